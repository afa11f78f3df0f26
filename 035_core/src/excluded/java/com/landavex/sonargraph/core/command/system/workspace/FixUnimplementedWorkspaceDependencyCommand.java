/*
 * Creates workspace dependencies for issues of type WorkspaceDependencyNotImplemented. provideData
 * lets the interaction fill a fresh WorkspaceDependencyData with such issues, or cancel by
 * returning false. The WorkspaceController extension then receives the worker context and the
 * issue list through createNotImplementedDependencies, and the interaction's showResult displays
 * the returned OperationResult. The steps always run in that order.
 */
package com.landavex.sonargraph.core.command.system.workspace;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.WorkspaceController;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyNotImplemented;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class FixUnimplementedWorkspaceDependencyCommand extends SoftwareSystemBasedCommand<WorkspaceDependencyInteraction<WorkspaceDependencyNotImplemented>>
{
    public FixUnimplementedWorkspaceDependencyCommand(ISoftwareSystemProvider softwareSystemProvider, WorkspaceDependencyInteraction<WorkspaceDependencyNotImplemented> provider)
    {
        super(softwareSystemProvider, provider);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.FIX_UNIMPLEMENTED_WORKSPACE_DEPENDENCY_ISSUE;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        final WorkspaceDependencyInteraction.WorkspaceDependencyData<WorkspaceDependencyNotImplemented> data = new WorkspaceDependencyInteraction.WorkspaceDependencyData<>();

        // Cancelling at this point leaves the workspace untouched and reports nothing.
        if (!getInteraction().provideData(data))
        {
            return;
        }

        final WorkspaceController controller = getSoftwareSystem().getExtension(WorkspaceController.class);
        // The issue list is passed on exactly as the interaction stored it, without a copy or any
        // filtering.
        final OperationResult result = controller.createNotImplementedDependencies(workerContext, data.getIssues());

        // The result is shown whether the operation succeeded or not.
        getInteraction().showResult(result);
    }
}
