/*
 * Runs a modal, non-undoable command. It asks its interaction to fill an
 * UpdatePythonPreferencesData, then passes the collected interpreter path and
 * skeleton-regeneration flag to the installation's IPythonSettingsExtension. It hands the
 * resulting OperationResult back to the same interaction. Each run calls the interaction twice,
 * collect first and then processUpdatePythonPreferencesResult, and the second call happens only
 * when collect returned true.
 */
package com.landavex.sonargraph.languageprovider.python.command.settings;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.python.controllerinterface.IPythonSettingsExtension;

public final class UpdatePythonPreferencesCommand extends SonargraphCommand
{
    /**
     * Set once in the constructor and used both to gather input and to report the outcome of the
     * update.
     */
    private final UpdatePythonPreferencesInteraction m_interaction;

    public UpdatePythonPreferencesCommand(final ISoftwareSystemProvider provider, final UpdatePythonPreferencesInteraction interaction)
    {
        super(provider);
        assert interaction != null : "Parameter 'interaction' of method 'UpdatePythonPreferencesCommand' must not be null";

        m_interaction = interaction;

    }

    @Override
    public ICommandId getId()
    {
        return PythonCommandId.UPDATE_PYTHON_PREFERENCES;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        // The extension is looked up before input is collected, so the lookup runs even when
        // collect later returns false.
        final IPythonSettingsExtension extension = getController().getInstallation()
                .getExtension(IPythonSettingsExtension.class);

        final UpdatePythonPreferencesData data = new UpdatePythonPreferencesData();
        // A false return ends the run without changing any setting and without calling
        // processUpdatePythonPreferencesResult.
        if (!m_interaction.collect(data))
        {
            return;
        }

        // Only the path, the regeneration flag and this run's worker context are passed; no
        // software system is given, unlike in setSystemInterpreterPath.
        final OperationResult result = extension.setInterpreterPath(workerContext, data.getInterpreterPath(),
                data.isForceSkeletonRegeneration());
        m_interaction.processUpdatePythonPreferencesResult(result);

    }

}
