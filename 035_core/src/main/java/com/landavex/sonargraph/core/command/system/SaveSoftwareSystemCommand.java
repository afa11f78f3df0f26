/*
 * Saves the current software system's modified files as one modal command that cannot be undone
 * and runs under a save transaction. The command is enabled only when the system's Files child
 * reports that some modifiable file needs saving. When run, it collects the files needing save and
 * their conflict states, and lets the interaction confirm or narrow that selection. It then asks
 * the interaction for per-file modifications and hands both to the controller's save. The result
 * goes back to the interaction, and declining at confirmation or rejecting the result marks the
 * command canceled.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModificationOnSave;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.transaction.TransactionType;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.Result;

import java.util.List;
import java.util.Map;

public final class SaveSoftwareSystemCommand extends SoftwareSystemBasedCommand<SaveSoftwareSystemCommand.ISaveInteraction>
{

    /**
     * Pairs each file needing save with its conflict state; the to-be-saved list is the editable
     * selection that the interaction may change before saving.
     */
    public static final class ModifiableFilesToBeSavedData extends ModifiableFilesToBeProcessedData
    {
        public ModifiableFilesToBeSavedData(List<Pair<IModifiableFile, Files.ConflictState>> needingSave)
        {
            super(needingSave);
        }

        public List<IModifiableFile> getToBeSaved()
        {
            return getToBeProcessed();
        }

        public void setToBeSaved(List<IModifiableFile> toBeSaved)
        {
            setToBeProcessed(toBeSaved);
        }

    }

    /**
     * internalRun calls these in order: collectSaveData, then aboutToSave only for a non-empty
     * selection, then processSaveResult with the controller's outcome.
     */
    public interface ISaveInteraction extends ICommandInteraction
    {
        /**
         * Asks the user to confirm and potentially modify changes that need
         * to be kept when saving.
         * @param modifiableFilesToBeSavedData the data about the choices that the user can make.
         * @return false if save must be canceled.
         */
        boolean collectSaveData(ModifiableFilesToBeSavedData modifiableFilesToBeSavedData);

        Map<IModifiableFile, IModificationOnSave> aboutToSave(SoftwareSystem softwareSystem, List<IModifiableFile> toBeSaved);

        default boolean processSaveResult(OperationResult result)
        {
            //Some systems don't need to process the result, so it can be ignored.
            assert result != null : "Parameter 'result' of method 'processSaveResult' must not be null";
            return true;
        }
    }

    /**
     * Only internalRun sets this to true; it stays false when nothing needed saving or the
     * selection was emptied.
     */
    private boolean m_canceled;

    public SaveSoftwareSystemCommand(ISoftwareSystemProvider provider, ISaveInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.SAVE_SOFTWARE_SYSTEM;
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
    protected TransactionType getTransactionType()
    {
        return TransactionType.SAVE;
    }

    @Override
    public Result isEnabled()
    {
        // The base result is extended rather than replaced, so an already failing result keeps its
        // messages and the files check is skipped.
        final Result enabled = super.isEnabled();

        if (enabled.isSuccess() && !getController().getSoftwareSystem().getUniqueExistingChild(Files.class).modifiableFilesNeedSave())
        {
            enabled.addErrorMessage("No modified files"); //$NON-NLS-1$
        }
        return enabled;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null"; //$NON-NLS-1$

        final ISoftwareSystemController controller = getController();

        final SoftwareSystem softwareSystem = controller.getSoftwareSystem();
        final Files files = softwareSystem.getUniqueExistingChild(Files.class);

        // An empty list makes the run a no-op that leaves m_canceled unchanged.
        List<IModifiableFile> modifiableFilesNeedingSave = files.getModifiableFilesNeedingSave();

        if (!modifiableFilesNeedingSave.isEmpty())
        {
            final ModifiableFilesToBeSavedData modifiableFilesToBeSavedData = new ModifiableFilesToBeSavedData(files
                    .getConflictStates(modifiableFilesNeedingSave));
            // The selection starts as every file needing save, and collectSaveData may shrink it
            // through setToBeSaved.
            modifiableFilesToBeSavedData.setToBeSaved(modifiableFilesNeedingSave);

            if (getInteraction().collectSaveData(modifiableFilesToBeSavedData))
            {
                final List<IModifiableFile> toBeSaved = modifiableFilesToBeSavedData.getToBeSaved();
                // An emptied selection skips saving without counting as a cancel.
                if (!toBeSaved.isEmpty())
                {
                    final Map<IModifiableFile, IModificationOnSave> modificationsOnSave = getInteraction()
                            .aboutToSave(softwareSystem, toBeSaved);
                    final OperationResult result = controller.save(workerContext, modifiableFilesToBeSavedData.getToBeSaved(),
                            modificationsOnSave);
                    // The default processSaveResult returns true, so only an interaction that
                    // overrides it can mark the command canceled here.
                    if (!getInteraction().processSaveResult(result))
                    {
                        m_canceled = true;
                    }
                }
            }
            else
            {
                m_canceled = true;
            }
        }
    }

    /**
     * Read after the run: true when collectSaveData declined or processSaveResult returned false.
     */
    public boolean canceled()
    {
        return m_canceled;
    }
}
