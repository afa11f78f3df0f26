/*
 * Ties the exploration view and the focus-exploration-tree command to the inherited advanced focus
 * handler logic. It also answers true to the enabled-by-default hook; the command id is the same
 * one used by the focus handlers in this package.
 */
package com.landavex.sonargraph.ui.standalone.explorationview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.AdvancedFocusHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ExplorationViewAdvanceFocusHandler extends AdvancedFocusHandler
{
    @Override
    protected IViewId getViewId()
    {
        return ViewId.EXPLORATION_VIEW;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CoreCommandId.FOCUS_EXPLORATION_TREE;
    }

    @Override
    protected boolean isEnabledByDefault()
    {
        return true;
    }
}
