/*
 * Serves as a content filter for the navigation view. It reports a match only for parser log
 * containers, module settings and signature elements.
 */
package com.landavex.sonargraph.ui.standalone.application;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.ParserLogEntryContainer;
import com.landavex.sonargraph.core.model.system.SignatureElement;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.ui.swt.base.view.IViewBasedContentFilter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

final class CSharpStandardFilter implements IViewBasedContentFilter
{
    public CSharpStandardFilter()
    {
    }

    @Override
    public IViewId getViewId()
    {
        return ViewId.NAVIGATION_VIEW;
    }

    @Override
    public boolean match(Element element)
    {
        assert element != null : "Parameter 'element' of method 'match' must not be null";
        // The three types are tested with instanceof, so subclasses of each also match. Any other
        // element, such as a plain Element, returns false.
        if (element instanceof ParserLogEntryContainer || element instanceof ModuleSettings || element instanceof SignatureElement)
        {
            return true;
        }
        return false;
    }
}
