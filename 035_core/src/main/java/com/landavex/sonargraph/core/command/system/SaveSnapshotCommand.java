/*
 * Saves the open software system as a snapshot file, modal and not undoable. internalRun first
 * asks the system diff extension for a warning about saving a full snapshot and lets the
 * interaction veto it. When modified files are pending, it then runs SaveSoftwareSystemCommand as
 * a prerequisite and stops if that save was canceled. Next the interaction fills a
 * SaveSnapshotData, an existing target file needs overwrite confirmation, and the snapshot
 * extension writes the file in the chosen mode, its OperationResult handed back to the
 * interaction. One interaction object serves both commands, because ISaveSnapshotInteraction
 * extends the save interaction.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ISnapshotExtension;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Result;

import de.schlichtherle.truezip.file.TFile;

/**
 * Collect a file name and save the snapshot
 */
public final class SaveSnapshotCommand extends SoftwareSystemBasedCommand<SaveSnapshotCommand.ISaveSnapshotInteraction>
{
    /**
     * Carries what the interaction collected; the getters are package-private, so only code in
     * this package reads the values back.
     */
    public static final class SaveSnapshotData implements ICommandInteractionData
    {
        /**
         * Stays null until collect calls setFilePath; getFilePath asserts it was set to a
         * non-empty value.
         */
        private String m_filePath;
        /**
         * Defaults to false, so sources are left out unless the interaction sets the flag.
         */
        private boolean m_includeSources;

        public void setFilePath(String filePath)
        {
            assert filePath != null && filePath.length() > 0 : "Parameter 'filePath' of method 'setFilePath' must not be empty";
            m_filePath = filePath;
        }

        public void setIncludeSources(boolean includeSources)
        {
            m_includeSources = includeSources;
        }

        String getFilePath()
        {
            assert m_filePath != null && m_filePath.length() > 0 : "'m_filePath' of method 'getFilePath' must not be empty";
            return m_filePath;
        }

        boolean includeSources()
        {
            return m_includeSources;
        }
    }

    public interface ISaveSnapshotInteraction extends SaveSoftwareSystemCommand.ISaveInteraction
    {
        /**
         * Collects the snapshot file path and whether sources are included.
         * @param saveSnapshotData the data to be filled.
         * @return false if saving the snapshot must be canceled.
         */
        boolean collect(SaveSnapshotData saveSnapshotData);

        boolean confirmSnapshotOverwrite(String filePath);

        void processSaveSnapshotResult(OperationResult result);

        /**
         * The default accepts every warning, so implementations that do not override it never stop
         * at the baseline step.
         */
        default boolean confirmActiveBaselineWarning(String message)
        {
            return true;
        }
    }

    public SaveSnapshotCommand(ISoftwareSystemProvider provider, ISaveSnapshotInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.SAVE_SYSTEM_AS_SNAPSHOT;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    public Result isEnabled()
    {
        final Result enabled = super.isEnabled();

        // The system check runs only when the base class already enabled the command, so
        // getSoftwareSystem is reached only in that case; a system that is not clearable is
        // reported as empty.
        if (enabled.isSuccess() && !getController().getSoftwareSystem().isClearable())
        {
            enabled.addErrorMessage("System is empty"); //$NON-NLS-1$
        }
        return enabled;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null"; //$NON-NLS-1$
        final SoftwareSystem softwareSystem = getController().getSoftwareSystem();
        assert softwareSystem != null : "'softwareSystem' of method 'internalRun' must not be null"; //$NON-NLS-1$

        final String warning = softwareSystem.getExtension(ISystemDiffProvider.class).aboutToSaveFullSnapshot();
        // A null or empty warning means there is nothing to confirm, and the run continues.
        if (warning != null && !warning.isEmpty())
        {
            if (!getInteraction().confirmActiveBaselineWarning(warning))
            {
                return;
            }
        }

        // Reuses this command's controller and interaction, which fits because
        // ISaveSnapshotInteraction extends ISaveInteraction.
        final SaveSoftwareSystemCommand saveSoftwareSystemCommand = new SaveSoftwareSystemCommand(getController(), getInteraction());
        // isEnabled fails when no modifiable file needs saving; the prerequisite is then skipped
        // and the snapshot is written directly.
        if (saveSoftwareSystemCommand.isEnabled().isSuccess())
        {
            runPrerequisiteCommand(saveSoftwareSystemCommand, workerContext);
            // Set when the user declined in collectSaveData or processSaveResult returned false;
            // the snapshot is then not written.
            if (saveSoftwareSystemCommand.canceled())
            {
                return;
            }
        }

        final SaveSnapshotData data = new SaveSnapshotData();
        // A false return from collect ends the run without writing anything.
        if (getInteraction().collect(data))
        {
            final TFile snapshotFile = new TFile(data.getFilePath());
            // The overwrite prompt appears only for an existing file; declining it stops the run.
            if (snapshotFile.exists() && !getInteraction().confirmSnapshotOverwrite(data.getFilePath()))
            {
                return;
            }

            // For example, includeSources true gives FULL_WITH_SOURCECODE and false gives FULL.
            ISnapshotProcessor.Mode mode = data.includeSources() ? ISnapshotProcessor.Mode.FULL_WITH_SOURCECODE : ISnapshotProcessor.Mode.FULL;
            final OperationResult result = softwareSystem.getExtension(ISnapshotExtension.class).saveSnapshot(workerContext, mode, snapshotFile);
            getInteraction().processSaveSnapshotResult(result);
        }
    }
}
