/*
 * Reverts modified modifiable files of the software system through the undo/redo extension.
 * internalRun reads the files needing save from the system's unique Files child. It wraps them,
 * together with their conflict states, in a data object whose to-be-reverted list starts as all of
 * those files. The interaction's collect may then change that list. Only if collect succeeds and
 * the final list is non-empty is revert called and its OperationResult handed to
 * processModifiableFilesRevertedResult. isEnabled requires the base checks to pass and the
 * extension to report revert as available.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IUndoRedoExtension;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.Result;

import java.util.List;

/**
 * Revert all modified modifiable files.
 */
public final class RevertModifiedModifiableFilesCommand extends SoftwareSystemBasedCommand<RevertModifiedModifiableFilesCommand.IInteraction>
{
    /**
     * Exposes the base's generic processed-files accessors under reverted-files names. The
     * constructor's list pairs each file with its conflict state.
     */
    public static final class ModifiableFilesToBeRevertedData extends ModifiableFilesToBeProcessedData
    {
        public ModifiableFilesToBeRevertedData(List<Pair<IModifiableFile, Files.ConflictState>> needingSave)
        {
            super(needingSave);
        }

        public List<IModifiableFile> getToBeReverted()
        {
            return getToBeProcessed();
        }

        public void setToBeReverted(List<IModifiableFile> toBeReverted)
        {
            setToBeProcessed(toBeReverted);
        }
    }

    public interface IInteraction extends ICommandInteraction
    {
        /**
         * @return true if input was collected successfully
         */
        boolean collect(ModifiableFilesToBeRevertedData data);

        boolean processModifiableFilesRevertedResult(OperationResult result);
    }

    public RevertModifiedModifiableFilesCommand(IInteraction interaction, ISoftwareSystemProvider provider)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.REVERT;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        Files files = getController().getSoftwareSystem().getUniqueExistingChild(Files.class);
        List<IModifiableFile> modifiableFilesNeedingSave = files.getModifiableFilesNeedingSave();
        // The command is expected to be enabled only when files need saving. With assertions on,
        // an empty list fails here.
        assert modifiableFilesNeedingSave.size() > 0 : "There must be files available for revert if this command is enabled";

        ModifiableFilesToBeRevertedData modifiableFilesToBeRevertedData = new ModifiableFilesToBeRevertedData(
                files.getConflictStates(modifiableFilesNeedingSave));
        // Preselects every file needing save, so an interaction that leaves the list unchanged
        // reverts all of them.
        modifiableFilesToBeRevertedData.setToBeReverted(modifiableFilesNeedingSave);
        if (!getInteraction().collect(modifiableFilesToBeRevertedData))
        {
            return;
        }

        List<IModifiableFile> toBeReverted = modifiableFilesToBeRevertedData.getToBeReverted();
        // The interaction may deselect every file. In that case revert is not called and no result
        // is reported.
        if (toBeReverted.isEmpty())
        {
            return;
        }

        IUndoRedoExtension undoRedoExtension = getController().getSoftwareSystem().getExtension(IUndoRedoExtension.class);
        OperationResult revertResult = undoRedoExtension.revert(workerContext, toBeReverted);

        // The boolean returned by the interaction is not used here.
        getInteraction().processModifiableFilesRevertedResult(revertResult);
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected boolean canBeQueued()
    {
        return false;
    }

    @Override
    public Result isEnabled()
    {
        Result result = super.isEnabled();
        // A base failure is returned as is, before the extension is consulted.
        if (result.isFailure())
        {
            return result;
        }

        // Fresh Result: once the base checks pass, the returned result holds only the revert
        // availability message, if any, and nothing from the base result.
        Result revertAvailability = new Result();
        IUndoRedoExtension undoRedoExtension = getController().getSoftwareSystem().getExtension(IUndoRedoExtension.class);
        if (!undoRedoExtension.isRevertAvailable())
        {
            revertAvailability.addErrorMessage("Revert is unavailable");
        }
        return revertAvailability;
    }
}
