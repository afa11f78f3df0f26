/*
 * Removes the system's local baseline configuration through the diff extension, as a modal,
 * non-undoable command that reports progress. There is no data collection step. internalRun calls
 * deleteLocalBaselineConfiguration with the worker context and passes the OperationResult straight
 * to the interaction's processResult. processResult is the interaction's only method of its own.
 */
package com.landavex.sonargraph.core.command.system.diff;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ISystemDiffExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class DeleteLocalBaselineConfigurationCommand
        extends SoftwareSystemBasedCommand<DeleteLocalBaselineConfigurationCommand.DeleteBaselineConfigurationCommandInteraction>
{
    public interface DeleteBaselineConfigurationCommandInteraction extends ICommandInteraction
    {
        /**
         * Called after the deletion attempt with the extension's result; as there is no collect
         * step, the user cannot cancel before this point.
         */
        void processResult(OperationResult result);
    }

    public DeleteLocalBaselineConfigurationCommand(final ISoftwareSystemProvider provider,
            final DeleteBaselineConfigurationCommandInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.DELETE_LOCAL_BASELINE_CONFIGURATION;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    public boolean providesProgress()
    {
        return true;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        // The check runs only with assertions enabled; otherwise a null context reaches the
        // extension unchanged.
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final DeleteBaselineConfigurationCommandInteraction interaction = getInteraction();
        final OperationResult result = getController().getSoftwareSystem().getExtension(ISystemDiffExtension.class)
                .deleteLocalBaselineConfiguration(workerContext);
        interaction.processResult(result);
    }
}
