/*
 * Closes the current software system through a chain of interaction steps, any of which can stop
 * the close and set m_canceled. First the interaction confirms the close, then an enabled save
 * command runs with the same interaction. A system extracted and attached to a snapshot also
 * collects save-to and delete choices, confirms overwriting an existing snapshot file and asks the
 * controller to prepare the close. Only when all of these pass does the controller close the
 * system, and that result goes to the interaction.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

public final class CloseSoftwareSystemCommand extends SoftwareSystemBasedCommand<CloseSoftwareSystemCommand.ICloseInteraction>
{
    /**
     * Set on every early return of internalRun and read through canceled(); it is never reset to
     * false in this class.
     */
    private boolean m_canceled;

    public interface ICloseInteraction extends SaveSoftwareSystemCommand.ISaveInteraction
    {
        boolean closeSoftwareSystem();

        /**
         * Default behaviour accepts without asking: the data keeps its initial values, overwriting
         * is confirmed and close results are ignored.
         */
        default boolean collectCloseExtractedAndAttachedSystemData(CloseExtractedAndAttachedSystemData data)
        {
            assert data != null : "Parameter 'data' of method 'collectCloseExtractedAndAttachedSystenData' must not be null";
            return true;
        }

        default boolean confirmUpdateOfExistingSnapshot(String message)
        {
            assert message != null && message.length() > 0 : "Parameter 'message' of method 'confirmUpdateOfExistingSnapshot' must not be empty";
            return true;
        }

        default void processCloseSoftwareSystemResult(OperationResult result)
        {
            assert result != null : "Parameter 'result' of method 'processCloseSoftwareSystemResult' must not be null";
        }

    }

    /**
     * Choices for closing an extracted system attached to a snapshot: whether and where to save
     * the snapshot, plus a delete flag that is passed on unchanged to the controller.
     */
    public final static class CloseExtractedAndAttachedSystemData implements ICommandInteractionData
    {
        private final IPathValidator m_pathValidator;
        private TFile m_saveToFile;
        private boolean m_saveTo;
        private boolean m_delete;

        /**
         * Package-private, so interaction implementations outside this package receive the data
         * but cannot create it; the file starts as the system's current snapshot.
         */
        CloseExtractedAndAttachedSystemData(IPathValidator pathValidator, TFile saveToFile, boolean saveTo)
        {
            assert pathValidator != null : "Parameter 'pathValidator' of method 'CloseExtractedAndAttachedSystenData' must not be null";
            assert saveToFile != null : "Parameter 'saveToFile' of method 'CloseExtractedAndAttachedSystenData' must not be null";

            m_pathValidator = pathValidator;
            m_saveTo = saveTo;
            m_saveToFile = saveToFile;
        }

        public IPathValidator getPathValidator()
        {
            return m_pathValidator;
        }

        public boolean saveTo()
        {
            return m_saveTo;
        }

        public void setSaveTo(boolean saveTo)
        {
            m_saveTo = saveTo;
        }

        public TFile saveToFile()
        {
            return m_saveToFile;
        }

        public void setSaveToFile(TFile saveToFile)
        {
            assert saveToFile != null : "Parameter 'saveToFile' of method 'setSaveToFile' must not be null";
            m_saveToFile = saveToFile;
        }

        public boolean delete()
        {
            return m_delete;
        }

        public void setDelete(boolean delete)
        {
            m_delete = delete;
        }
    }

    public CloseSoftwareSystemCommand(ISoftwareSystemProvider provider, ICloseInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CLOSE_SOFTWARE_SYSTEM;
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
        // A false answer cancels before anything is saved or closed.
        if (!getInteraction().closeSoftwareSystem())
        {
            m_canceled = true;
            return;
        }

        // The save shares this interaction and runs only when enabled; canceling it cancels the
        // close as well.
        final SaveSoftwareSystemCommand saveSoftwareSystemCommand = new SaveSoftwareSystemCommand(getController(), getInteraction());
        if (saveSoftwareSystemCommand.isEnabled().isSuccess())
        {
            runPrerequisiteCommand(saveSoftwareSystemCommand, workerContext);
            if (saveSoftwareSystemCommand.canceled())
            {
                m_canceled = true;
                return;
            }
        }

        final SoftwareSystem softwareSystem = getSoftwareSystem();
        // The extra steps apply only to this mode; in every other mode the close goes straight to
        // the controller.
        if (softwareSystem.getMode() == SoftwareSystemMode.SYSTEM_EXTRACTED_AND_ATTACHED_TO_SNAPSHOT)
        {
            final CloseExtractedAndAttachedSystemData data = new CloseExtractedAndAttachedSystemData(getController()
                    .getPathValidatorOnExtractedAndAttachedSoftwareSystemClose(), softwareSystem.getSnapshot(), getController()
                    .offerSaveToOnExtractedAndAttachedSoftwareSystemClose());

            if (!getInteraction().collectCloseExtractedAndAttachedSystemData(data))
            {
                m_canceled = true;
                return;
            }

            // Null means no save target; for example, saveTo false gives null, skips the existence
            // check and passes null to the prepare step.
            final TFile saveToFile = data.saveTo() ? data.saveToFile() : null;

            // Only an existing file needs an overwrite confirmation; a new file path is accepted
            // without asking.
            if (saveToFile != null && saveToFile.exists())
            {
                if (!getInteraction().confirmUpdateOfExistingSnapshot(
                        "Overwrite content of existing snapshot file '" + saveToFile.getAbsolutePath() + "' ?"))
                {
                    m_canceled = true;
                    return;
                }
            }

            final OperationResult prepareResult = getController().prepareExtractedAndAttachedSoftwareSystemClose(workerContext,
                    saveToFile, data.delete());

            // A failed preparation is reported and counted as a cancel, and closeSoftwareSystem is
            // not called.
            if (prepareResult.isFailure())
            {
                getInteraction().processCloseSoftwareSystemResult(prepareResult);
                m_canceled = true;
                return;
            }
        }

        // From here the close result is always passed to the interaction, whether it succeeds or
        // fails, and m_canceled stays false.
        workerContext.working("Close", true);
        final OperationResult result = getController().closeSoftwareSystem();
        getInteraction().processCloseSoftwareSystemResult(result);
    }

    public boolean canceled()
    {
        return m_canceled;
    }
}
