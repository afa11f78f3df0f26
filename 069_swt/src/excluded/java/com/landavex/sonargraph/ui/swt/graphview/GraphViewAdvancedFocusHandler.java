/*
 * Supplies the advanced focus handling with the graph view as its view and
 * focus-graph-representation as the command it answers to.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.AdvancedFocusHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class GraphViewAdvancedFocusHandler extends AdvancedFocusHandler
{
    @Override
    protected IViewId getViewId()
    {
        return ViewId.GRAPH_VIEW;
    }

    @Override
    public ICommandId getCommandId()
    {
        // GraphViewFocusHandler and its subclasses answer to this same command id.
        return CoreCommandId.FOCUS_GRAPH_REPRESENTATION;
    }
}
