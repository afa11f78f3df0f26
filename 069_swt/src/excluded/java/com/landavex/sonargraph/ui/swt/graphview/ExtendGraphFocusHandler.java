/*
 * Binds the extend-graph-focus command to the shared extend-focus handling, with the only-visible
 * flag switched off and no particular view named.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.ExtendFocusHandler;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ExtendGraphFocusHandler extends ExtendFocusHandler
{

    @Override
    protected boolean isOnlyVisible()
    {
        return false;
    }

    @Override
    protected IViewId getViewId()
    {
        // Null means this handler names no view to the base handler.
        return null;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CoreCommandId.EXTEND_GRAPH_FOCUS;
    }

}
