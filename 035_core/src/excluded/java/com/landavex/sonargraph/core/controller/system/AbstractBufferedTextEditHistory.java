/*
 * Groups single text edits of buffered text files into undo/redo history entries, so that a run of
 * small nearby edits becomes one history step. Each file id has its own
 * BufferedTextEditModification. It is registered in createFileHistory and collects the command
 * name, transaction id, navigation state, a modification count and the before-edit and after-edit
 * text ranges. persistLastModification updates that buffer on each edit and returns true when a
 * history entry should be written now. createEntry and createEntryFromBuffer copy the buffered
 * ranges into history entries as undo and redo ranges and reset the count. On restore, the entry's
 * undo or redo range is handed to the restored file and the file's buffer is replaced by an empty
 * one.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.file.TextModificationInformation;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.history.BufferedTextEditFileHistory;
import com.landavex.sonargraph.core.foundation.common.history.FileHistoryOperation;
import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.common.INavigationState;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.BufferedTextEditModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.transaction.BufferedTextEditModification;
import com.landavex.sonargraph.core.model.transaction.TransactionContext;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply how the concrete file is built and how its content is read back; all buffer
 * bookkeeping is done here in final methods.
 */
abstract class AbstractBufferedTextEditHistory<T extends BufferedTextEditModifiableFile> extends ModifiableFileUndoRedoProvider<T>
{
    /**
     * Number of buffered small edits after which persistLastModification asks for a history entry;
     * a value of 1 makes every edit return true.
     */
    private int modificationThreshold = DEFAULT_MODIFICATION_THRESHOLD;
    public static final int DEFAULT_MODIFICATION_THRESHOLD = 20;
    /**
     * One buffer per file id, created in createFileHistory and replaced by an empty one after each
     * restore; looking up an id that was never registered yields null.
     */
    protected final Map<String, BufferedTextEditModification> modificationsByFileId = new HashMap<>();

    public final int getCurrentBufferSize(String fileId)
    {
        assert fileId != null && fileId.length() > 0 : "Parameter 'fileId' of method 'getCurrentBufferSize' must not be empty";
        assert modificationsByFileId.containsKey(fileId) : "Parameter 'fileId' is not present in 'm_fileIdToModificationCounterMap";

        // Returns the count of small edits buffered since the last reset; with assertions disabled
        // an unknown id makes get return null and this line throws NullPointerException.
        return modificationsByFileId.get(fileId).getModificationCount();
    }

    public final BufferedTextEditModification getCurrentBufferEntry(IModifiableFile file)
    {
        assert file != null : "Parameter 'file' of method 'getCurrentBufferEntry' must not be null";

        // Returns null when no history was created for the file's id.
        return modificationsByFileId.get(file.getFileId());
    }

    @Override
    public final ModifiableFileHistory createFileHistory(String identifyingPath, String fileId)
    {
        // Any earlier buffer for the same id is replaced, so edits buffered for it are dropped.
        modificationsByFileId.put(fileId, new BufferedTextEditModification());
        return new BufferedTextEditFileHistory(identifyingPath, fileId);
    }

    public final void setModificationThreshold(int threshold)
    {
        // Only positive thresholds are accepted; 1 makes persistLastModification request a history
        // entry for every edit.
        assert threshold > 0 : "Parameter 'threshold' of method 'setModificationThreshold' must not be negative";
        modificationThreshold = threshold;
    }

    /**
     * Adds the entry via the base implementation and sets the redo text modification info of the
     * last added {@link BufferedTextEditFileHistory.BufferedTextEditFileHistoryEntry} from the buffer.<br>
     * {@inheritDoc}
     */
    @SuppressWarnings("boxing")
    @Override
    public final List<ModifiableFileHistory.FileHistoryEntry> createEntry(TransactionContext context, IModifiableFile historyFile, ModifiableFileHistory history,
            boolean needsSave, TFile stateFile)
    {
        assert context != null : "Parameter 'context' of method 'createEntry' must not be null";
        assert historyFile != null : "Parameter 'historyFile' of method 'createEntry' must not be null";
        assert historyFile instanceof BufferedTextEditModifiableFile : "Unexpected class: " + historyFile.getClass().getName();
        assert history != null : "Parameter 'history' of method 'createEntry' must not be null";
        assert history instanceof BufferedTextEditFileHistory : "Unexpected class: " + history.getClass().getName();
        assert stateFile != null : "Parameter 'stateFile' of method 'createEntry' must not be null";

        // The base class adds the entry first, so getLastAddedEntry below returns the entry just
        // created and receives the buffer's after-edit range as its redo range.
        List<ModifiableFileHistory.FileHistoryEntry> toBeRemoved = super.createEntry(context, historyFile, history, needsSave, stateFile);

        //After the current entry has been added to the history, we need to update the text modification infos for redo. 
        BufferedTextEditFileHistory.BufferedTextEditFileHistoryEntry entry = (BufferedTextEditFileHistory.BufferedTextEditFileHistoryEntry) history
                .getLastAddedEntry();

        BufferedTextEditModifiableFile file = (BufferedTextEditModifiableFile) historyFile;
        BufferedTextEditModification textBufferEntry = modificationsByFileId.get(file.getFileId());
        entry.setTextModificationInfoForRedo(textBufferEntry.getTextModificationInfoAfterEdit());
        // A count of -1 marks a buffer that has not yet seen its first edit, so it is left as is;
        // any other count is reset so buffering starts over after this entry.
        if (textBufferEntry.getModificationCount() != -1)
        {
            textBufferEntry.resetModificationCount();
        }
        return toBeRemoved;
    }

    @SuppressWarnings("boxing")
    public final void createEntryFromBuffer(IModifiableFile file, ModifiableFileHistory fileHistory, boolean needsSave, TFile historyStateFile)
    {
        assert file != null : "Parameter 'file' of method 'createEntryFromBuffer' must not be null";
        assert file instanceof BufferedTextEditModifiableFile : "Unexpected class: " + file.getClass().getName();
        assert fileHistory != null : "Parameter 'fileHistory' of method 'createEntryFromBuffer' must not be null";
        assert fileHistory instanceof BufferedTextEditFileHistory : "Unexpected class: " + fileHistory.getClass().getName();
        assert historyStateFile != null : "Parameter 'historyStateFile' of method 'createEntryFromBuffer' must not be null";

        BufferedTextEditModification bufferEntry = modificationsByFileId.get(file.getFileId());
        assert bufferEntry != null : "No buffer entry available for file '" + file.getFileId() + "'";

        //Update the previous history entry first with the script for redo.
        ModifiableFileHistory.FileHistoryEntry previous = fileHistory.getLastAddedEntry();

        //pre-buffer type check
        BufferedTextEditFileHistory.BufferedTextEditFileHistoryEntry previousScriptEntry = (BufferedTextEditFileHistory.BufferedTextEditFileHistoryEntry) previous;

        //Add a new entry
        addHistoryEntry(bufferEntry.getLastCommandName(), bufferEntry.getLastTransactionId(), file, fileHistory, needsSave, historyStateFile);
        // previousScriptEntry was read before addHistoryEntry because from then on
        // getLastAddedEntry returns the new entry; the new entry takes the command name and
        // transaction id stored by persistLastModification.
        BufferedTextEditFileHistory.BufferedTextEditFileHistoryEntry currentEntry = (BufferedTextEditFileHistory.BufferedTextEditFileHistoryEntry) fileHistory
                .getLastAddedEntry();

        TextModificationInformation afterEditInfo = bufferEntry.getTextModificationInfoAfterEdit();
        currentEntry.setTextModificationInfoForRedo(afterEditInfo);

        //Set undo to before edit
        TextModificationInformation beforeEditInfo = bufferEntry.getTextModificationInfoBeforeEdit();
        // The previous entry gets the range the buffered edits covered before they were made, and
        // the new entry the range after them, so undo and redo each know which text the whole run
        // touched.
        previousScriptEntry.setTextModificationInfoForUndo(beforeEditInfo);

        // Unlike createEntry, the count is reset here unconditionally, even from -1.
        bufferEntry.resetModificationCount();
    }

    @Override
    public final OperationResult updatePreviousEntry(ModifiableFileHistory fileHistory, IModifiableFile file)
    {
        assert fileHistory != null : "Parameter 'fileHistory' of method 'updatePreviousEntry' must not be null";
        assert file != null : "Parameter 'file' of method 'updatePreviousEntry' must not be null";
        assert fileHistory instanceof BufferedTextEditFileHistory : "Unexpected class: " + fileHistory.getClass().getName();
        assert file instanceof BufferedTextEditModifiableFile : "Unexpected class: " + file.getClass().getName();

        // Updates whichever entry getLastAddedEntry returns at call time, so calling this after a
        // new entry is added changes that new entry instead.
        ModifiableFileHistory.FileHistoryEntry previous = fileHistory.getLastAddedEntry();

        //pre-buffer type check
        BufferedTextEditFileHistory.BufferedTextEditFileHistoryEntry previousScriptEntry = (BufferedTextEditFileHistory.BufferedTextEditFileHistoryEntry) previous;

        BufferedTextEditModifiableFile bufferedFile = (BufferedTextEditModifiableFile) file;
        // Relies on createFileHistory having registered a buffer for this id; otherwise get
        // returns null and the following call throws NullPointerException.
        BufferedTextEditModification bufferEntry = modificationsByFileId.get(bufferedFile.getFileId());

        //Use the text modification info, it is always needed
        TextModificationInformation modificationInfo = bufferEntry.getTextModificationInfoBeforeEdit();
        previousScriptEntry.setTextModificationInfoForUndo(modificationInfo);

        OperationResult result = new OperationResult("Updating previous entry of '" + file.getIdentifyingPath() + "' with file content prior of last modification");

        // For a rename the previous entry also gets the after-edit range, and its state file at
        // previous.getPath() is overwritten with the file's current content; write failures are
        // recorded in the result as WRITE_ERROR rather than thrown.
        if (bufferEntry.isRenameOperation())
        {
            previousScriptEntry.setTextModificationInfoForRedo(bufferEntry.getTextModificationInfoAfterEdit());
            try (TFileOutputStream out = new TFileOutputStream(previous.getPath());)
            {
                writeModifiableFileToStream(bufferedFile, out, result);
            }
            catch (IOException ex)
            {
                result.addError(IOMessageCause.WRITE_ERROR, ex);
            }
        }

        return result;
    }

    /**
     * Records one edit in the file's buffer and returns true when a history entry should be
     * written now, false while edits are still being collected. The checks run in this order:
     * rename, forced write or threshold 1, first edit at count -1, block edit, then ordinary
     * buffering against the threshold.
     */
    @SuppressWarnings("boxing")
    public final boolean persistLastModification(IModifiableFile file, String commandName, long transactionId, ModifiableFileHistory fileHistory,
            INavigationState navigationState)
    {
        assert file != null : "Parameter 'file' of method 'persistLastModification' must not be null";
        assert file instanceof BufferedTextEditModifiableFile : "Unexpected class: " + file.getClass().getName();

        assert fileHistory != null : "Parameter 'fileHistory' of method 'persistLastModification' must not be null";
        assert modificationsByFileId.containsKey(file.getFileId()) : "Parameter 'fileId' is not present in 'm_fileIdToModificationCounterMap";

        BufferedTextEditModification entry = modificationsByFileId.get(file.getFileId());

        //Set the values for the transaction metadata, if available
        if (commandName != null)
        {
            // A null command name or a transaction id of Long.MIN_VALUE leaves the stored value
            // unchanged, so the buffer keeps the metadata of the last edit that supplied it.
            entry.setLastCommandName(commandName);
        }

        if (transactionId != Long.MIN_VALUE)
        {
            entry.setLastTransactionId(transactionId);
        }

        BufferedTextEditModifiableFile bufferedFile = (BufferedTextEditModifiableFile) file;

        //Update the navigation state at every modification
        if (navigationState != null)
        {
            entry.setNavigationState(navigationState);
        }

        //A rename operation requires the previous history content to be updated
        entry.setRenameOperation(bufferedFile.doOneTimeCheckToUpdatePreviousHistoryContent());
        // The rename flag is recomputed on every call and read later by updatePreviousEntry; a
        // rename returns true without touching the buffered ranges or the count.
        if (entry.isRenameOperation())
        {
            return true;
        }

        //Stops buffering and forces an immediate disk write
        if (bufferedFile.isForceHistoryStateFileCreation() || modificationThreshold == 1)
        {
            // The force flag is cleared so only this one edit bypasses buffering; the ranges are
            // overwritten with this edit's alone and the count is left unchanged.
            bufferedFile.setForceHistoryStateFileCreation(false);

            entry.setTextModificationInfoBeforeEdit(bufferedFile.getTextModificationInfoBeforeEdit());
            entry.setTextModificationInfoAfterEdit(bufferedFile.getTextModificationInfoAfterEdit());
            return true;
        }

        // A count of -1 means the buffer has seen no edit yet; that first edit is persisted right
        // away and the count is moved off -1, so later edits reach the buffering checks.
        if (entry.getModificationCount() == -1)
        {
            //This is the first creation of the entry --> return true, start buffering
            entry.setTextModificationInfoBeforeEdit(bufferedFile.getTextModificationInfoBeforeEdit());
            entry.setTextModificationInfoAfterEdit(bufferedFile.getTextModificationInfoAfterEdit());
            entry.incrementModificationCount();
            return true;
        }

        //Check whether an edit covers a block of more than two characters
        if (isBlockInsertion(bufferedFile.getTextModificationInfoAfterEdit()) || isBlockDeletion(bufferedFile.getTextModificationInfoBeforeEdit(),
                bufferedFile.getTextModificationInfoAfterEdit()))
        {
            //Set all values from the concrete edit, and force immediate write to disk
            if (entry.getModificationCount() == 0)
            {
                entry.setTextModificationInfoBeforeEdit(bufferedFile.getTextModificationInfoBeforeEdit());
                entry.setTextModificationInfoAfterEdit(bufferedFile.getTextModificationInfoAfterEdit());
            }
            else
            {
                // When small edits are already buffered, the block is merged into their after-edit
                // range, so the entry written now also covers them.
                adjustAfterEditInfo(entry, bufferedFile);
            }
            // Block edits return true without incrementing the count. Example: deleting four
            // characters gives a before-edit range of [5,9], size 4, and an after-edit range of
            // [5,5], so isBlockDeletion is true.
            return true;
        }

        //No buffered modifications yet --> set the values of the current edit
        if (entry.getModificationCount() == 0)
        {
            entry.setTextModificationInfoBeforeEdit(bufferedFile.getTextModificationInfoBeforeEdit());
            entry.setTextModificationInfoAfterEdit(bufferedFile.getTextModificationInfoAfterEdit());
        }
        else
        {
            //Already existing modifications --> adjust after-edit-info only
            adjustAfterEditInfo(entry, bufferedFile);
        }
        //Increment and check whether to persist the buffered values
        entry.incrementModificationCount();
        // With the default threshold of 20 and a count reset to 0, calls return false until the
        // one whose increment brings the count to 20, which returns true.
        if (entry.getModificationCount() == modificationThreshold)
        {
            //After incrementing the counter, the threshold is hit --> persist
            return true;
        }

        return false;
    }

    @SuppressWarnings("boxing")
    private void adjustAfterEditInfo(BufferedTextEditModification entry, BufferedTextEditModifiableFile bufferedFile)
    {
        assert entry != null : "Parameter 'entry' of method 'adjustAfterEditInfo' must not be null";
        assert bufferedFile != null : "Parameter 'bufferedFile' of method 'adjustAfterEditInfo' must not be null";

        //Retrieve the information which was written after the last modification, and the before modification information from the file
        TextModificationInformation bufferedAfterEditInfo = entry.getTextModificationInfoAfterEdit();
        // Only the after-edit range is changed; the before-edit range of the first buffered edit
        // is kept, so undo goes back to where the whole run started.
        int previousStartPosition = bufferedAfterEditInfo.getStart();
        int previousEndPosition = bufferedAfterEditInfo.getEnd();
        int currentStartPosition = bufferedFile.getTextModificationInfoBeforeEdit().getStart();
        int currentEndPosition = bufferedFile.getTextModificationInfoAfterEdit().getEnd();

        // Example: buffered after-edit [10,12] and a new edit starting at 13 and ending at 14
        // after the edit give |12-13| = 1, so the range becomes [10,14]. A new edit starting at 30
        // gives 18, so the range is replaced by the new edit's.
        if (Math.abs(previousEndPosition - currentStartPosition) <= 2)
        {
            //the difference is two or less --> merge
            entry.setTextModificationInfoAfterEdit(new TextModificationInformation(Math.min(previousStartPosition, currentStartPosition), Math.max(previousEndPosition,
                    currentEndPosition)));
        }
        else
        {
            //the difference is larger than 2 --> simply set current
            entry.setTextModificationInfoAfterEdit(bufferedFile.getTextModificationInfoAfterEdit());
        }
    }

    private boolean isBlockDeletion(TextModificationInformation textModificationInfoBeforeEdit, TextModificationInformation textModificationInfoAfterEdit)
    {
        assert textModificationInfoBeforeEdit != null : "Parameter 'textModificationInfoBeforeEdit' of method 'isBlockDeletion' must not be null";
        assert textModificationInfoAfterEdit != null : "Parameter 'textModificationInfoAfterEdit' of method 'isBlockDeletion' must not be null";

        // A deletion leaves an empty range, with start equal to end, after the edit; only then is
        // the size of the removed range checked.
        if (textModificationInfoAfterEdit.getStart() != textModificationInfoAfterEdit.getEnd())
        {
            return false;
        }

        return isLargeBlock(textModificationInfoBeforeEdit);
    }

    private boolean isLargeBlock(TextModificationInformation textModificationInfo)
    {
        // Size is the distance between start and end regardless of their order: [5,8] gives 3 and
        // counts as a block, [5,7] gives 2 and does not.
        int blockSize = Math.abs(textModificationInfo.getStart() - textModificationInfo.getEnd());

        //We consider everything larger than two characters a block
        if (blockSize > 2)
        {
            return true;
        }
        return false;
    }

    private boolean isBlockInsertion(TextModificationInformation textModificationInfoAfterEdit)
    {
        assert textModificationInfoAfterEdit != null : "Parameter 'textModificationInfoAfterEdit' of method 'isBlockInsertion' must not be null";

        // Only the after-edit range is measured, so any edit that leaves more than two characters
        // in its range counts as an insertion, including a replacement.
        return isLargeBlock(textModificationInfoAfterEdit);
    }

    @SuppressWarnings("boxing")
    @Override
    public final OperationResultWithOutcome<? extends IModifiableFile> restoreModifiableFileFromStream(InputStream inputStream, RestoreStateDto dto,
            EnumSet<Modification> determinedModifications, List<String> otherFilesOfTx) throws IOException
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'restoreModifiableFileFromStream' must not be null";
        assert dto != null : "Parameter 'dto' of method 'restoreModifiableFileFromStream' must not be null";
        assert determinedModifications != null : "Parameter 'determinedModifications' of method 'restoreModifiableFileFromStream' must not be null";

        // The subclass reads the content; its outcome must be a non-null file of type T.
        OperationResultWithOutcome<T> result = restoreFileContent(inputStream, dto, determinedModifications, otherFilesOfTx);
        T file = result.getOutcome();
        assert file != null && file instanceof BufferedTextEditModifiableFile : "Unexpected class in method 'restoreModifiableFileFromStream': "
                + file.getClass().getName();

        ModifiableFileHistory.FileHistoryEntry current = dto.getCurrentStateFileEntry();
        assert current instanceof BufferedTextEditFileHistory.BufferedTextEditFileHistoryEntry : "Unexpected class: " + current.getClass().getName();
        BufferedTextEditFileHistory.BufferedTextEditFileHistoryEntry entry = (BufferedTextEditFileHistory.BufferedTextEditFileHistoryEntry) current;
        // The restored file gets the range stored on the current state entry for the direction of
        // the restore: the undo range for UNDO and the redo range for REDO.
        if (dto.getOperation() == FileHistoryOperation.UNDO)
        {
            file.setTextModificationInfoAfterRestore(entry.getTextModificationInfoForUndo());
        }
        else if (dto.getOperation() == FileHistoryOperation.REDO)
        {
            file.setTextModificationInfoAfterRestore(entry.getTextModificationInfoForRedo());
        }
        else
        {
            //Nothing to be restored for initial update of files
            file.setTextModificationInfoAfterRestore(new TextModificationInformation(0, 0));
        }
        //Create a new, empty one
        modificationsByFileId.put(file.getFileId(), new BufferedTextEditModification());
        // The file's buffer was replaced just before this with a new one, so no edit buffered
        // before the restore is merged into later history entries.
        return result;
    }

    /**
     * Builds the concrete file for the given restore data.
     */
    protected abstract T createModifiableFile(RestoreStateDto dto);

    /**
     * Reads the file content from the stream for the given restore data;
     * restoreModifiableFileFromStream uses the outcome as the restored file and expects it to be
     * non-null.
     */
    protected abstract OperationResultWithOutcome<T> restoreFileContent(InputStream inputStream, RestoreStateDto dto, EnumSet<Modification> determinedModifications,
            List<String> otherFilesOfTx);

}
