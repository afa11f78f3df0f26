/*
 * Common base for the graph view focus handlers: it fixes the command and the view, so each
 * subclass only picks a focus mode.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.FocusBaseHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public abstract class GraphViewFocusHandler extends FocusBaseHandler
{
    @Override
    public final ICommandId getCommandId()
    {
        return CoreCommandId.FOCUS_GRAPH_REPRESENTATION;
    }

    @Override
    protected final IViewId getViewId()
    {
        return ViewId.GRAPH_VIEW;
    }
}
