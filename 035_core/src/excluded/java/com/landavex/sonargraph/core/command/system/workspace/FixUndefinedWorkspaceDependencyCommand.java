/*
 * Creates workspace dependencies that issues report as not defined. The interaction fills a fresh
 * WorkspaceDependencyData with WorkspaceDependencyNotDefined issues through provideData, or
 * cancels. The WorkspaceController extension of the software system then creates the missing
 * dependencies for those issues, and the interaction's showResult reports what happened. Calls
 * always run in that order: provideData, then the controller, then showResult.
 */
package com.landavex.sonargraph.core.command.system.workspace;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.WorkspaceController;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyNotDefined;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class FixUndefinedWorkspaceDependencyCommand extends SoftwareSystemBasedCommand<WorkspaceDependencyInteraction<WorkspaceDependencyNotDefined>>
{
    public FixUndefinedWorkspaceDependencyCommand(ISoftwareSystemProvider softwareSystemProvider, WorkspaceDependencyInteraction<WorkspaceDependencyNotDefined> provider)
    {
        super(softwareSystemProvider, provider);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.FIX_UNDEFINED_WORKSPACE_DEPENDENCY_ISSUE;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        // A new data object per run, so issues from an earlier run never carry over.
        final WorkspaceDependencyInteraction.WorkspaceDependencyData<WorkspaceDependencyNotDefined> data = new WorkspaceDependencyInteraction.WorkspaceDependencyData<>();

        // A false return cancels quietly; neither the controller nor showResult is called.
        if (!getInteraction().provideData(data))
        {
            return;
        }

        final WorkspaceController controller = getSoftwareSystem().getExtension(WorkspaceController.class);
        // getIssues returns the list passed to setIssues as it is, or null if provideData returned
        // true without calling setIssues.
        final OperationResult result = controller.createNotDefinedDependencies(workerContext, data.getIssues());

        getInteraction().showResult(result);
    }
}
