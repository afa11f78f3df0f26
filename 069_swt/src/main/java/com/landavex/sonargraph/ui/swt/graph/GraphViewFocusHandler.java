/*
 * Abstract base for the graph view focus handlers. It fixes the command to
 * FOCUS_GRAPH_REPRESENTATION and the view to GRAPH_VIEW, both final, so subclasses supply the
 * focus mode.
 */
package com.landavex.sonargraph.ui.swt.graph;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.FocusBaseHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public abstract class GraphViewFocusHandler extends FocusBaseHandler
{
    @Override
    public final ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.FOCUS_GRAPH_REPRESENTATION;
    }

    @Override
    protected final IViewId getSupportedViewId()
    {
        return ViewId.GRAPH_VIEW;
    }
}
