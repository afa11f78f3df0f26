/*
 * Toggles the workspace's issue filter kind through the system's workspace extension and passes
 * the OperationResult to the interaction. The command collects no input and cannot be undone.
 * Unlike a cancelable load, it checks no cancel flag, so every run reports its result.
 */
package com.landavex.sonargraph.core.command.system.workspace;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class ToggleIssueFilterKindCommand extends SoftwareSystemBasedCommand<ToggleIssueFilterKindCommand.IToggleInteraction>
{
    public ToggleIssueFilterKindCommand(final ISoftwareSystemProvider provider, final IToggleInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.TOGGLE_ISSUE_FILTER_KIND;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final IWorkspaceExtension extension = getSoftwareSystem().getExtension(IWorkspaceExtension.class);
        // The worker context is handed straight to the extension, and whatever result comes back
        // is forwarded unchanged.
        final OperationResult result = extension.toggleIssueFilterKind(workerContext);
        getInteraction().processToggleResult(result);
    }

    public interface IToggleInteraction extends ICommandInteraction
    {
        /**
         * Called exactly once at the end of each run, with the result the extension returned.
         */
        void processToggleResult(OperationResult result);
    }
}
