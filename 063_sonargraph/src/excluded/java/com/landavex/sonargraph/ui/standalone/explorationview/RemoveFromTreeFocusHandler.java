/*
 * Connects the remove-from-tree-focus command to the exploration view. The inherited
 * remove-from-focus logic supplies the behavior; this class only fixes which view and which
 * command id it uses.
 */
package com.landavex.sonargraph.ui.standalone.explorationview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.RemoveFromFocusHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class RemoveFromTreeFocusHandler extends RemoveFromFocusHandler
{
    @Override
    protected IViewId getViewId()
    {
        return ViewId.EXPLORATION_VIEW;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CoreCommandId.REMOVE_FROM_TREE_FOCUS;
    }
}
