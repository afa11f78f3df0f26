/*
 * Hooks the extend-tree-focus command to the exploration view through the inherited extend focus
 * logic, with the only-visible switch off. The only-visible handler in this package differs only
 * in that flag and in its command id.
 */
package com.landavex.sonargraph.ui.standalone.explorationview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.ExtendFocusHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ExtendTreeFocusHandler extends ExtendFocusHandler
{
    @Override
    public ICommandId getCommandId()
    {
        return CoreCommandId.EXTEND_TREE_FOCUS;
    }

    @Override
    protected boolean isOnlyVisible()
    {
        return false;
    }

    @Override
    protected IViewId getViewId()
    {
        return ViewId.EXPLORATION_VIEW;
    }
}
