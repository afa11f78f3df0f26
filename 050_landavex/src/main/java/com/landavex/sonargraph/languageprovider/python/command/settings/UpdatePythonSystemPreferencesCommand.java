/*
 * Runs the same modal, non-undoable collect-then-apply flow as UpdatePythonPreferencesCommand.
 * Here the SoftwareSystemBasedCommand base class keeps the interaction, and the path is applied
 * through setSystemInterpreterPath together with the software system the command is based on. The
 * interaction first fills an UpdatePythonPreferencesData. Only if collect returns true is the
 * extension called, and its OperationResult then goes back to
 * processUpdatePythonPreferencesResult.
 */
package com.landavex.sonargraph.languageprovider.python.command.settings;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.python.controllerinterface.IPythonSettingsExtension;

public final class UpdatePythonSystemPreferencesCommand extends SoftwareSystemBasedCommand<UpdatePythonPreferencesInteraction>
{
    public UpdatePythonSystemPreferencesCommand(final ISoftwareSystemProvider provider, final UpdatePythonPreferencesInteraction interaction)
    {
        // The interaction is handed to the base class, and internalRun reads it back through
        // getInteraction() instead of a field of its own.
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return PythonCommandId.UPDATE_PYTHON_SYSTEM_PREFERENCES;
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
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final IPythonSettingsExtension extension = getController().getInstallation()
                .getExtension(IPythonSettingsExtension.class);
        final UpdatePythonPreferencesData data = new UpdatePythonPreferencesData();
        // On false the run stops before any setting is changed, so no result is reported to the
        // interaction.
        if (!getInteraction().collect(data))
        {
            return;
        }

        // Unlike setInterpreterPath, this call also receives getSoftwareSystem(), so the update
        // carries the system this command works on, along with the collected path and regeneration
        // flag.
        final OperationResult result = extension.setSystemInterpreterPath(workerContext, getSoftwareSystem(), data.getInterpreterPath(),
                data.isForceSkeletonRegeneration());
        getInteraction().processUpdatePythonPreferencesResult(result);
    }

}
