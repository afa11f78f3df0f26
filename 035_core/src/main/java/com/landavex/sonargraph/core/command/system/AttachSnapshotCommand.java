/*
 * Attaches a snapshot file to the current software system. The interaction supplies a file path,
 * and the snapshot extension loads that file into a software system. If the save command is
 * enabled, it runs first and can cancel. If a parser model is loaded, it is cleared, with
 * confirmation when the system is clearable. Only after that is the loaded snapshot attached.
 * Messages from loading, clearing and attaching gather in one result, which is handed back to the
 * interaction.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ISnapshotExtension;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

public final class AttachSnapshotCommand extends SoftwareSystemBasedCommand<AttachSnapshotCommand.IAttachSnapshotInteraction>
{
    /**
     * Holds the path chosen by the interaction; getFilePath asserts a path was set, so collect
     * must set one whenever it returns true.
     */
    public static final class SnapshotData implements ICommandInteractionData
    {
        private String m_filePath;

        public void setFilePath(String filePath)
        {
            assert filePath != null : "Parameter 'filePath' of method 'setFilePath' must not be null";
            m_filePath = filePath;
        }

        public String getFilePath()
        {
            assert m_filePath != null : "'m_filePath' of method 'getFilePath' must not be null";
            return m_filePath;
        }
    }

    /**
     * Extends the save interaction so the same object can be handed to the prerequisite
     * SaveSoftwareSystemCommand.
     */
    public interface IAttachSnapshotInteraction extends SaveSoftwareSystemCommand.ISaveInteraction
    {
        boolean collect(SnapshotData data);

        boolean confirm(String message);

        void processAttachResult(OperationResult result);
    }

    public AttachSnapshotCommand(ISoftwareSystemProvider provider, IAttachSnapshotInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.ATTACH_SNAPSHOT;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final SnapshotData data = new SnapshotData();
        // When collect returns false the command ends at once and processAttachResult is not
        // called.
        if (getInteraction().collect(data))
        {
            final SoftwareSystem softwareSystem = getSoftwareSystem();
            final ISnapshotExtension extension = softwareSystem.getExtension(ISnapshotExtension.class);
            // This result carries the loaded system as its outcome and also collects the messages
            // of the clear and attach steps below.
            final OperationResultWithOutcome<SoftwareSystem> result = extension.loadSnapshot(workerContext, new TFile(
                    data.getFilePath()));

            if (result.isSuccess())
            {
                final SaveSoftwareSystemCommand saveSoftwareSystemCommand = new SaveSoftwareSystemCommand(getController(),
                        getInteraction());

                // The save runs only when enabled; if it is canceled the attach is abandoned
                // silently, with the loaded snapshot left unattached and no result reported.
                if (saveSoftwareSystemCommand.isEnabled().isSuccess())
                {
                    runPrerequisiteCommand(saveSoftwareSystemCommand, workerContext);
                    if (saveSoftwareSystemCommand.canceled())
                    {
                        return;
                    }
                }

                // Only a system in MODEL_LOADED state is cleared; a system that is not clearable
                // skips the confirmation but is still cleared.
                if (softwareSystem.getState() == SoftwareSystemState.MODEL_LOADED)
                {
                    if (softwareSystem.isClearable()
                            && !getInteraction()
                                    .confirm(
                                            "The currently loaded parser model will be discared.\nWorkspace modifying commands will be disabled.\n\nContinue?"))
                    {
                        return;
                    }

                    final ISoftwareSystemController controller = softwareSystem.getExtension(ISoftwareSystemController.class);
                    result.addMessagesFrom(controller.clear(workerContext));
                }

                // Checked again because the clear step may have added failure messages; the attach
                // runs only if both loading and clearing succeeded.
                if (result.isSuccess())
                {
                    result.addMessagesFrom(extension.attachSnapshot(workerContext, result.getOutcome()));
                }
            }

            // Also reached when loading failed, so the interaction sees load errors as well as
            // attach errors.
            getInteraction().processAttachResult(result);
        }
    }
}
