/*
 * Undo/redo support for modifiable files that keeps a per-file history of entries, each holding a
 * state file path and a needs-save flag. createEntry turns a transaction's name and id into a new
 * entry through addHistoryEntry, which hands back the entries the history drops on adding. A
 * revert takes two calls: startRevertOperation captures the file's id, path and last saved entry
 * in a RestoreStateDto, and finishRevertOperation marks that entry as not needing save, empties
 * the history and returns every former entry. updateState keeps the current entry's needs-save
 * flag in line with the file.
 */
package com.landavex.sonargraph.core.controller.system;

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

abstract class ModifiableFileUndoRedoProvider<T extends IModifiableFile> implements IUndoRedoProvider<T>
{
    @Override
    public void updateState(IModifiableFile file, FileHistoryEntry currentEntry, boolean invalidatesParserModel)
    {
        assert file != null : "Parameter 'file' of method 'updateState' must not be null";
        assert currentEntry != null : "Parameter 'currentEntry' of method 'updateState' must not be null";

        // The flag is written only on a mismatch, so an entry that already matches the file is
        // left untouched.
        if (currentEntry.needsSave() != file.needsSave())
        {
            currentEntry.setNeedsSave(file.needsSave(), true);
        }
    }

    @Override
    public ModifiableFileHistory createFileHistory(String identifyingPath, String fileId)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'name' of method 'createFileHistory' must not be empty";
        assert fileId != null && fileId.length() > 0 : "Parameter 'fileId' of method 'createFileHistory' must not be empty";

        return new ModifiableFileHistory(identifyingPath, fileId);
    }

    protected final List<FileHistoryEntry> addHistoryEntry(final String commandName, final long transactionId, final IModifiableFile file,
            final ModifiableFileHistory history, final boolean needsSave, final TFile stateFile)
    {
        assert commandName != null && commandName.length() > 0 : "Parameter 'commandName' of method 'createEntry' must not be empty";
        assert file != null : "Parameter 'file' of method 'createEntry' must not be null";
        assert history != null : "Parameter 'history' of method 'createEntry' must not be null";
        assert stateFile != null : "Parameter 'stateFile' of method 'createEntry' must not be null";

        // The entry is added to the history first and only then given its path and flag; the list
        // returned by addEntry is passed straight back to the caller as the entries to delete.
        final FileHistoryEntry fileEntry = history.createEntry(transactionId, commandName, file.getIdentifyingPath());
        final List<FileHistoryEntry> toBeDeleted = history.addEntry(fileEntry);

        // The absolute path is stored so the entry does not depend on the current working
        // directory.
        fileEntry.setPath(stateFile.getAbsolutePath());
        fileEntry.setNeedsSave(needsSave, true);
        return toBeDeleted;
    }

    @Override
    public RestoreStateDto startRevertOperation(ModifiableFileHistory history, IModifiableFile file)
    {
        assert history != null : "Parameter 'history' of method 'createRevertEntry' must not be null";
        assert file != null : "Parameter 'file' of method 'createRevertEntry' must not be null";

        final RestoreStateDto dto = new RestoreStateDto(FileHistoryOperation.REVERT);
        dto.setModifiableFileId(file.getFileId());
        dto.setModifiableFilePath(file.getAbsolutePath());
        // The last saved entry is read here, before the history is changed, and
        // finishRevertOperation later works on exactly this captured entry.
        dto.setCurrentStateFileEntry(history.getLastSavedEntry());

        return dto;
    }

    @Override
    public List<FileHistoryEntry> finishRevertOperation(ModifiableFileHistory history, RestoreStateDto dto)
    {
        assert history != null : "Parameter 'history' of method 'finishRevertOperation' must not be null";
        assert dto != null : "Parameter 'dto' of method 'finishRevertOperation' must not be null";

        //Set last saved entry to "needs save = false"
        dto.getCurrentStateFileEntry().setNeedsSave(false, false);

        //All entries need to be deleted
        final List<FileHistoryEntry> entries = new ArrayList<>(history.getEntries());
        // The copy is taken before clear so the returned list still holds every entry, and
        // wrapping it keeps callers from changing it.
        history.clear();
        return Collections.unmodifiableList(entries);
    }

    @Override
    public List<FileHistoryEntry> createEntry(final TransactionContext tx, final IModifiableFile file, final ModifiableFileHistory history,
            boolean needsSave, final TFile stateFile)
    {
        assert tx != null : "Parameter 'context' of method 'createEntry' must not be null";
        assert file != null : "Parameter 'file' of method 'createEntry' must not be null";
        assert history != null : "Parameter 'history' of method 'createEntry' must not be null";
        assert stateFile != null : "Parameter 'stateFile' of method 'createEntry' must not be null";

        // The transaction name becomes the command name, which addHistoryEntry asserts is
        // non-empty, and the transaction id is stored on the new entry.
        return addHistoryEntry(tx.getName(), tx.getId(), file, history, needsSave, stateFile);
    }

    @Override
    public String getConfirmationMessageForNextRestore(RestoreStateDto dto)
    {
        // Always null here; as the class is abstract and the method not final, a subclass can
        // supply a message.
        return null;
    }
}
