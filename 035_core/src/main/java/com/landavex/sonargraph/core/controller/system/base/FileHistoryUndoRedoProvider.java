/*
 * Keeps a per-file history of saved states for undo, redo and revert, as a base class for concrete
 * providers. createEntry turns a transaction context into a command name and id and hands off to
 * createHistoryEntry, which adds a new entry to the history and records the state file path and
 * save flag on it. A revert is split into two calls: startRevertOperation builds a RestoreStateDto
 * that points at the history's last saved entry, and finishRevertOperation later uses that DTO to
 * clear the entry's save flag and empty the history. updateState keeps the save flag of the
 * current entry in line with the file's own flag.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.foundation.common.history.FileHistoryOperation;
import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory;
import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory.FileHistoryEntry;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.transaction.IUndoRedoProvider;
import com.landavex.sonargraph.core.model.transaction.TransactionContext;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class
    FileHistoryUndoRedoProvider implements IUndoRedoProvider
{
    protected
        FileHistoryUndoRedoProvider ()
    {
    }

    @Override
    public void
        updateState (final IModifiableFile file, final FileHistoryEntry currentEntry, final boolean invalidatesParserModel)
    {
        assert file != null : "Parameter 'file' of method 'updateState' must not be null";
        assert currentEntry != null : "Parameter 'currentEntry' of method 'updateState' must not be null";

        // The entry's flag is written only when it differs from the file's flag, so an entry that
        // already matches is left untouched.
        if (currentEntry.needsSave() != file.needsSave())
        {
            currentEntry.setNeedsSave(file.needsSave(), true);
        }
    }

    @Override
    public ModifiableFileHistory
        createFileHistory (final String name, final String fileId)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createFileHistory' must not be empty";
        assert fileId != null && fileId.length() > 0 : "Parameter 'fileId' of method 'createFileHistory' must not be empty";

        // Each call builds a new, separate history for the given name and file id.
        return new ModifiableFileHistory(name, fileId);
    }

    protected final List<FileHistoryEntry>
        createHistoryEntry (final String commandName, final long transactionId, final IModifiableFile file, final ModifiableFileHistory history,
                final boolean needsSave, final TFile stateFile)
    {
        assert commandName != null && commandName.length() > 0 : "Parameter 'commandName' of method 'createEntry' must not be empty";
        assert file != null : "Parameter 'file' of method 'createEntry' must not be null";
        assert history != null : "Parameter 'history' of method 'createEntry' must not be null";
        assert stateFile != null : "Parameter 'stateFile' of method 'createEntry' must not be null";

        // The entry is tied to the transaction id, to the command name and to the file's
        // identifying path, not to its absolute path.
        final FileHistoryEntry fileEntry = history.createEntry(transactionId, commandName, file.getIdentifyingPath());
        // The list that addEntry returns is what this method hands back to the caller as entries
        // to be deleted.
        final List<FileHistoryEntry> toBeDeleted = history.addEntry(fileEntry);
        // The state file path and the save flag are set on the entry after it has already been
        // added to the history.
        fileEntry.setPath(stateFile.getAbsolutePath());
        fileEntry.setNeedsSave(needsSave, true);

        return toBeDeleted;
    }

    @Override
    public final RestoreStateDto
        startRevertOperation (final ModifiableFileHistory history, final IModifiableFile file)
    {
        assert history != null : "Parameter 'history' of method 'createRevertEntry' must not be null";
        assert file != null : "Parameter 'file' of method 'createRevertEntry' must not be null";

        final RestoreStateDto dto = new RestoreStateDto(FileHistoryOperation.REVERT);
        dto.setModifiableFileId(file.getFileId());
        dto.setModifiableFilePath(file.getAbsolutePath());
        dto.setCurrentStateFileEntry(history.getLastSavedEntry());

        return dto;
    }

    @Override
    public final List<FileHistoryEntry>
        finishRevertOperation (final ModifiableFileHistory history, final RestoreStateDto dto)
    {
        assert history != null : "Parameter 'history' of method 'finishRevertOperation' must not be null";
        assert dto != null : "Parameter 'dto' of method 'finishRevertOperation' must not be null";

        // The entry chosen in startRevertOperation is marked as not needing a save, because the
        // revert brings the file back to that saved state.
        dto.getCurrentStateFileEntry().setNeedsSave(false, false);
        // The entries are copied before clear() so the returned list still holds them after the
        // history is emptied; the unmodifiable wrapper stops callers from changing the copy.
        final List<FileHistoryEntry> entries = new ArrayList<>(history.getEntries());
        history.clear();
        return Collections.unmodifiableList(entries);
    }

    @Override
    public String
        getConfirmationMessageForNextRestore (final RestoreStateDto dto)
    {
        // Returns null for every DTO; subclasses can override this to supply a message.
        return null;
    }

    @Override
    public List<FileHistoryEntry>
        createEntry (final TransactionContext context, final IModifiableFile file, final ModifiableFileHistory history, final boolean needsSave,
                final TFile stateFile)
    {
        assert context != null : "Parameter 'context' of method 'createEntry' must not be null";
        assert file != null : "Parameter 'file' of method 'createEntry' must not be null";
        assert history != null : "Parameter 'history' of method 'createEntry' must not be null";
        assert stateFile != null : "Parameter 'stateFile' of method 'createEntry' must not be null";

        // The context's name becomes the command name and its id becomes the transaction id of the
        // new entry.
        return createHistoryEntry(context.getName(), context.getId(), file, history, needsSave, stateFile);
    }

    @Override
    public OperationResult
        updatePreviousEntry (final ModifiableFileHistory fileHistory, final IModifiableFile file)
    {
        assert fileHistory != null : "Parameter 'fileHistory' of method 'updatePreviousEntry' must not be null";
        assert file != null : "Parameter 'file' of method 'updatePreviousEntry' must not be null";

        // Only builds a result whose description names the file's identifying path; the history
        // itself is not changed here.
        return new OperationResult("Updating previous entry of '" + file.getIdentifyingPath() + "' with file content prior of last modification");
    }
}
