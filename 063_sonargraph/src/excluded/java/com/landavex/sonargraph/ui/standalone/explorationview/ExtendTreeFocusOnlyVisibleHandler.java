/*
 * Variant of the exploration view extend focus handler that answers true to isOnlyVisible and
 * registers under its own command id. Otherwise it matches the handler for the plain
 * extend-tree-focus command and reuses the inherited extend focus logic.
 */
package com.landavex.sonargraph.ui.standalone.explorationview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.ExtendFocusHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ExtendTreeFocusOnlyVisibleHandler extends ExtendFocusHandler
{
    @Override
    protected boolean isOnlyVisible()
    {
        return true;
    }

    @Override
    protected IViewId getViewId()
    {
        return ViewId.EXPLORATION_VIEW;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CoreCommandId.EXTEND_TREE_FOCUS_WITH_ONLY_VISIBLE;
    }
}
