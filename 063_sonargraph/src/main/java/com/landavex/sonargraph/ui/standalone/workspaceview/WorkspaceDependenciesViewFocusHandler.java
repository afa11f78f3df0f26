/*
 * Base for the workspace dependencies view's focus handlers; it fixes the command id and the view
 * id as final, so subclasses only choose the focus mode.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.FocusBaseHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

/**
 * Abstract command handler for focusing in workspace dependencies view.
 */
public abstract class WorkspaceDependenciesViewFocusHandler extends FocusBaseHandler
{
    @Override
    public final ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.FOCUS_WORKSPACE_DEPENDENCIES_GRAPH_REPRESENTATION;
    }

    @Override
    protected final IViewId getSupportedViewId()
    {
        return ViewId.WORKSPACE_DEPENDENCIES_VIEW;
    }
}
