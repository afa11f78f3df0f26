/*
 * Command handler for FOCUS_GRAPH_REPRESENTATION in the graph view. It uses the advanced focus
 * behavior of its base class and supplies only the view and command identifiers.
 */
package com.landavex.sonargraph.ui.swt.graph;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.AdvancedFocusHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class GraphViewAdvancedFocusHandler extends AdvancedFocusHandler
{
    @Override
    protected IViewId getSupportedViewId()
    {
        return ViewId.GRAPH_VIEW;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.FOCUS_GRAPH_REPRESENTATION;
    }
}
