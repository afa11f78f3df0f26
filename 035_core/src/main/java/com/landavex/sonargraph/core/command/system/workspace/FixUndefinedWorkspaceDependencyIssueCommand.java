/*
 * Command that handles issues of type WorkspaceDependencyNotDefined. On run it asks the
 * interaction to fill an InteractionData with the issues to fix, passes them to the workspace
 * extension's addMissingWorkspaceDependencies, and hands the resulting OperationResult back to the
 * same interaction. So collect always comes before process, and process runs only when collect
 * returned true.
 */
package com.landavex.sonargraph.core.command.system.workspace;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyNotDefined;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class FixUndefinedWorkspaceDependencyIssueCommand extends SoftwareSystemBasedCommand<IFixWorkspaceDependencyIssueInteraction<WorkspaceDependencyNotDefined>>
{
    public FixUndefinedWorkspaceDependencyIssueCommand(ISoftwareSystemProvider softwareSystemProvider,
            IFixWorkspaceDependencyIssueInteraction<WorkspaceDependencyNotDefined> interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.FIX_UNDEFINED_WORKSPACE_DEPENDENCY_ISSUE;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        final IFixWorkspaceDependencyIssueInteraction.InteractionData<WorkspaceDependencyNotDefined> data = new IFixWorkspaceDependencyIssueInteraction.InteractionData<>();
        // A false result ends the run before the software system is touched, so process is never
        // called for that run.
        if (!getInteraction().collect(data))
        {
            return;
        }

        final IWorkspaceExtension workspaceExtension = getSoftwareSystem().getExtension(IWorkspaceExtension.class);
        // This relies on collect having called setIssues, because getIssues otherwise yields null
        // here. The worker context is passed through so the extension does its work under this
        // command's context.
        final OperationResult result = workspaceExtension.addMissingWorkspaceDependencies(context, data.getIssues());
        getInteraction().process(result);
    }
}
