/*
 * Provides default undo and redo bookkeeping for modifiable files, built on one
 * ModifiableFileHistory per file. Each transaction gets an entry carrying the saved state file's
 * path and a needs-save flag, and updateState keeps an entry's flag in line with the file. A
 * revert takes two calls: startRevertOperation records the last saved entry in a RestoreStateDto,
 * and finishRevertOperation, given that dto, clears the history and returns its former entries.
 * Subclasses may override the non-final methods.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.core.foundation.common.history.FileHistoryOperation;
import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory;
import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory.FileHistoryEntry;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.transaction.IUndoRedoProvider;
import com.landavex.sonargraph.core.model.transaction.TransactionContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractUndoRedoProvider implements IUndoRedoProvider
{
    protected AbstractUndoRedoProvider()
    {
    }

    @Override
    public void updateState(IModifiableFile file, FileHistoryEntry currentEntry, boolean invalidatesParserModel)
    {
        assert file != null : "Parameter 'file' of method 'updateState' must not be null";
        assert currentEntry != null : "Parameter 'currentEntry' of method 'updateState' must not be null";
        // The flag is written only when it differs, so an entry that already agrees with the file
        // is left untouched.
        if (currentEntry.needsSave() != file.needsSave())
        {
            currentEntry.setNeedsSave(file.needsSave(), true);
        }
    }

    @Override
    public ModifiableFileHistory createFileHistory(String name, String fileId)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createFileHistory' must not be empty";
        assert fileId != null && fileId.length() > 0 : "Parameter 'fileId' of method 'createFileHistory' must not be empty";

        return new ModifiableFileHistory(name, fileId);
    }

    /**
     * Adds a new entry to the history and passes back the entries the history reports as to be
     * deleted; the entry's state file path and needs-save flag are set only after it has been
     * added.
     */
    protected final List<ModifiableFileHistory.FileHistoryEntry> createEntry(String commandName, long transactionId, IModifiableFile file, ModifiableFileHistory history,
            boolean needsSave, TFile stateFile)
    {
        assert commandName != null && commandName.length() > 0 : "Parameter 'commandName' of method 'createEntry' must not be empty";
        assert file != null : "Parameter 'file' of method 'createEntry' must not be null";
        assert history != null : "Parameter 'history' of method 'createEntry' must not be null";
        assert stateFile != null : "Parameter 'stateFile' of method 'createEntry' must not be null";

        final ModifiableFileHistory.FileHistoryEntry fileEntry = history.createEntry(transactionId, commandName, file.getIdentifyingPath());
        final List<ModifiableFileHistory.FileHistoryEntry> toBeDeleted = history.addEntry(fileEntry);
        fileEntry.setPath(stateFile.getAbsolutePath());
        fileEntry.setNeedsSave(needsSave, true);
        return toBeDeleted;
    }

    @Override
    public final RestoreStateDto startRevertOperation(ModifiableFileHistory history, IModifiableFile file)
    {
        assert history != null : "Parameter 'history' of method 'createRevertEntry' must not be null";
        assert file != null : "Parameter 'file' of method 'createRevertEntry' must not be null";

        final RestoreStateDto dto = new RestoreStateDto(FileHistoryOperation.REVERT);
        dto.setModifiableFileId(file.getFileId());
        dto.setModifiableFilePath(file.getAbsolutePath());
        // The last saved entry becomes the state reverted to; finishRevertOperation reads it back
        // from this dto, so the two calls must run in that order on the same dto.
        dto.setCurrentStateFileEntry(history.getLastSavedEntry());
        return dto;
    }

    @Override
    public final List<FileHistoryEntry> finishRevertOperation(ModifiableFileHistory history, RestoreStateDto dto)
    {
        assert history != null : "Parameter 'history' of method 'finishRevertOperation' must not be null";
        assert dto != null : "Parameter 'dto' of method 'finishRevertOperation' must not be null";

        // Marks the reverted-to entry as not needing a save before the history is emptied.
        dto.getCurrentStateFileEntry().setNeedsSave(false, false);
        // Copying before clear keeps the entries available to the caller even if getEntries
        // exposes the live list, and the copy is returned read-only.
        final List<FileHistoryEntry> entries = new ArrayList<FileHistoryEntry>(history.getEntries());
        history.clear();
        return Collections.unmodifiableList(entries);
    }

    @Override
    public List<FileHistoryEntry> createEntry(TransactionContext context, IModifiableFile file, ModifiableFileHistory history, boolean needsSave, TFile stateFile)
    {
        assert context != null : "Parameter 'context' of method 'createEntry' must not be null";
        assert file != null : "Parameter 'file' of method 'createEntry' must not be null";
        assert history != null : "Parameter 'history' of method 'createEntry' must not be null";
        assert stateFile != null : "Parameter 'stateFile' of method 'createEntry' must not be null";

        // The transaction's name becomes the command name and its id the transaction id; the other
        // overload requires the name to be non-empty.
        return createEntry(context.getName(), context.getId(), file, history, needsSave, stateFile);
    }

    @Override
    public String getConfirmationMessageForNextRestore(RestoreStateDto dto)
    {
        // Null by default; subclasses may return a message to show before a restore.
        return null;
    }

    @Override
    public OperationResult updatePreviousEntry(ModifiableFileHistory fileHistory, IModifiableFile file)
    {
        assert fileHistory != null : "Parameter 'fileHistory' of method 'updatePreviousEntry' must not be null";
        assert file != null : "Parameter 'file' of method 'updatePreviousEntry' must not be null";

        //default implementation does nothing
        return new OperationResult("Updating previous entry of '" + file.getIdentifyingPath() + "' with file content prior of last modification");
    }
}
