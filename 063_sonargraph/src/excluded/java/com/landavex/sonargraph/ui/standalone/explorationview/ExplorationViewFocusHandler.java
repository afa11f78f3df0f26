/*
 * Parent of the exploration view focus handlers that differ by focus mode. It fixes the command id
 * and view id as final, so subclasses mainly supply getFocusMode.
 */
package com.landavex.sonargraph.ui.standalone.explorationview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.FocusBaseHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public abstract class ExplorationViewFocusHandler extends FocusBaseHandler
{
    @Override
    public final ICommandId getCommandId()
    {
        return CoreCommandId.FOCUS_EXPLORATION_TREE;
    }

    @Override
    protected final IViewId getViewId()
    {
        return ViewId.EXPLORATION_VIEW;
    }
}
