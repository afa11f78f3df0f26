/*
 * Gives the parser dependencies view its outgoing variant. It reports a fixed view id and builds a
 * CollectOutgoingParserDependenciesCommand from the inherited software system provider and the
 * given context and element.
 */
package com.landavex.sonargraph.ui.standalone.parserdependenciesview;

import com.landavex.sonargraph.core.command.system.CollectOutgoingParserDependenciesCommand;
import com.landavex.sonargraph.core.command.system.CollectParserDependenciesCommand;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class OutgoingParserDependenciesView extends ParserDependenciesView
{
    @Override
    public IViewId getViewId()
    {
        // This id is what tells this view apart from the incoming variant, which extends the same
        // base class.
        return ViewId.OUTGOING_PARSER_DEPENDENCIES_VIEW;
    }

    @Override
    protected CollectParserDependenciesCommand createCollectionCommand(IContext context, Element element)
    {
        // Both arguments must be non-null. These checks run only when assertions are enabled;
        // otherwise a null reaches the command constructor unchecked.
        assert context != null : "Parameter 'context' of method 'createCollectionCommand' must not be null";
        assert element != null : "Parameter 'element' of method 'createCollectionCommand' must not be null";
        return new CollectOutgoingParserDependenciesCommand(getSoftwareSystemProvider(), context, element);
    }
}
