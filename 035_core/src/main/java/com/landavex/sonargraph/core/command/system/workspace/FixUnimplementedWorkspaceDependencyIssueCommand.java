/*
 * Command that handles issues of type WorkspaceDependencyNotImplemented. On run it fills an
 * InteractionData through the interaction's collect, passes the collected list with the worker
 * context to the workspace extension's removeUnimplementedWorkspaceDependencies, and reports the
 * OperationResult through the interaction's process. It differs from the undefined-dependency
 * command only in the issue type, the command id and the extension method called.
 */
package com.landavex.sonargraph.core.command.system.workspace;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyNotImplemented;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class FixUnimplementedWorkspaceDependencyIssueCommand
        extends SoftwareSystemBasedCommand<IFixWorkspaceDependencyIssueInteraction<WorkspaceDependencyNotImplemented>>
{
    public FixUnimplementedWorkspaceDependencyIssueCommand(ISoftwareSystemProvider softwareSystemProvider,
            IFixWorkspaceDependencyIssueInteraction<WorkspaceDependencyNotImplemented> interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.FIX_UNIMPLEMENTED_WORKSPACE_DEPENDENCY_ISSUE;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        final IFixWorkspaceDependencyIssueInteraction.InteractionData<WorkspaceDependencyNotImplemented> data = new IFixWorkspaceDependencyIssueInteraction.InteractionData<>();
        // A false result stops the run early, so neither the extension nor process is reached.
        if (!getInteraction().collect(data))
        {
            return;
        }

        final IWorkspaceExtension workspaceExtension = getSoftwareSystem().getExtension(IWorkspaceExtension.class);
        // The issue list must have been set by collect, because an unset InteractionData yields
        // null from getIssues.
        final OperationResult result = workspaceExtension.removeUnimplementedWorkspaceDependencies(context, data.getIssues());
        getInteraction().process(result);
    }
}
