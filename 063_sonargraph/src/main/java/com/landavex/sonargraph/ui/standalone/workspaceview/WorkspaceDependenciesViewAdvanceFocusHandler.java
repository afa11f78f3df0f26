/*
 * Binds the advanced focus handler to the workspace dependencies view and to the command id that
 * focuses its graph representation, the same command id the plain workspace focus handlers use.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.AdvancedFocusHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

/**
 * Command handler for advanced focus in workspace dependencies view.
 */
public final class WorkspaceDependenciesViewAdvanceFocusHandler extends AdvancedFocusHandler
{
    @Override
    protected IViewId getSupportedViewId()
    {
        return ViewId.WORKSPACE_DEPENDENCIES_VIEW;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.FOCUS_WORKSPACE_DEPENDENCIES_GRAPH_REPRESENTATION;
    }
}
