/*
 * Command that discards unsaved changes to the current system's modifiable files through the file
 * history controller. It collects the files needing save together with their conflict states and
 * preselects all of them. The interaction may then change the selection, the chosen files are
 * reverted, and the outcome goes to confirmRevert. checkPreconditions adds an error when file
 * history is disabled. The command is not undoable and does not run queued.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.Pair;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.FileHistoryController;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.List;

public final class RevertCommand extends SoftwareSystemBasedCommand<RevertCommand.Interaction>
{
    public interface Interaction extends CommandInteraction
    {
        boolean requestData(RevertData data);

        boolean confirmRevert(OperationResult result);
    }

    /**
     * Maps the base class's generic processed-files accessors onto revert terms. The constructor
     * list pairs each file with its conflict state.
     */
    public final static class RevertData extends ModifiableFilesToBeSavedData
    {
        public RevertData(List<Pair<IModifiableFile, Files.ConflictState>> needingSave)
        {
            super(needingSave);
        }

        public List<IModifiableFile> getFilesToBeReverted()
        {
            return getFilesToBeProcessed();
        }

        public void setFilesToBeReverted(List<IModifiableFile> toBeReverted)
        {
            setToBeProcessed(toBeReverted);
        }
    }

    public RevertCommand(RevertCommand.Interaction interaction, ISoftwareSystemProvider provider)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.REVERT;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final Files files = getProvider().getSoftwareSystem().getUniqueExistingChild(Files.class);

        final List<IModifiableFile> modifiableFilesNeedingSave = files.getModifiableFilesNeedingSave();
        // The command expects to be enabled only when unsaved files exist. With assertions off, an
        // empty list still reaches the interaction.
        assert modifiableFilesNeedingSave.size() > 0 : "There must be files available for revert if this command is enabled";
        final RevertData modifiableFilesToBeRevertedData = new RevertData(files.getConflictStates(modifiableFilesNeedingSave));
        // Every file needing save starts out selected, so if the interaction leaves the selection
        // unchanged, all of them are reverted.
        modifiableFilesToBeRevertedData.setFilesToBeReverted(modifiableFilesNeedingSave);

        final boolean hasData = getInteraction().requestData(modifiableFilesToBeRevertedData);
        if (!hasData)
        {
            return;
        }
        final List<IModifiableFile> toBeReverted = modifiableFilesToBeRevertedData.getFilesToBeReverted();
        // An empty selection ends the run without calling the controller or confirmRevert.
        if (toBeReverted.isEmpty())
        {
            return;
        }

        final FileHistoryController undoRedoExtension = getProvider().getSoftwareSystem().getExtension(FileHistoryController.class);

        final OperationResult revertResult = undoRedoExtension.revertFiles(workerContext, toBeReverted);
        // The boolean that confirmRevert returns is not used.
        getInteraction().confirmRevert(revertResult);
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected boolean shouldRunQueued()
    {
        return false;
    }

    @Override
    public Result checkPreconditions()
    {
        // A failure from the base checks is returned unchanged, so the history check runs only
        // when the base conditions hold.
        Result result = super.checkPreconditions();
        if (result.isFailure())
        {
            return result;
        }

        // A fresh Result replaces the successful base one, so none of the base result's messages
        // are carried over.
        result = new Result();

        final FileHistoryController undoRedoExtension = getProvider().getSoftwareSystem().getExtension(FileHistoryController.class);

        // With file history disabled, the returned result carries the message "Revert is
        // unavailable"; otherwise it has no messages.
        if (!undoRedoExtension.isFileHistoryEnabled())
        {
            result.addErrorMessage("Revert is unavailable");
        }

        return result;
    }
}
