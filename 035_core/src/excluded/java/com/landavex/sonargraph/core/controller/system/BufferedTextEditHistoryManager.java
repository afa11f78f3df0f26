/*
 * Decides when text edits to a file become undo/redo history entries and which text ranges those
 * entries carry. Each file id has one BufferedTextEditModification in bufferEntries.
 * createFileHistory registers it, and a restore replaces it. It holds the last command name, the
 * transaction id, the before-edit and after-edit ranges and an edit counter.
 * persistLastModification records each edit and returns true when the caller should write an entry
 * now. Small edits are merged and counted until modificationThreshold is reached, while block
 * edits, forced creation and rename operations ask for an entry at once. createEntry and
 * createEntryFromBuffer then give the new entry its redo range and the preceding entry its undo
 * range, and updatePreviousEntry can rewrite the preceding entry's state file.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.history.BufferedTextEditFileHistory;
import com.landavex.sonargraph.core.foundation.common.history.BufferedTextEditFileHistory.BufferedTextEditFileHistoryEntry;
import com.landavex.sonargraph.core.foundation.common.history.FileHistoryOperation;
import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory;
import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory.FileHistoryEntry;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.foundation.common.history.TextModificationInformation;
import com.landavex.sonargraph.core.model.element.INavigationState;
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
 * Subclasses decide how a buffered file is built and how its content is read back from a state
 * stream; the buffering policy lives here.
 */
abstract class BufferedTextEditHistoryManager extends AbstractModifiableFileUndoRedoProvider
{
    /**
     * With this default, twenty small edits are counted before persistLastModification asks for a
     * history entry.
     */
    final static public int defaultModificationThreshold = 20;

    /**
     * The count of small edits at which persistLastModification returns true; a value of 1 makes
     * every edit request an entry immediately.
     */
    private int modificationThreshold;
    /**
     * Keyed by file id; callers below assume createFileHistory or a restore has already registered
     * the id, since a missing key yields null.
     */
    protected final Map<String, BufferedTextEditModification> bufferEntries;

    public BufferedTextEditHistoryManager()
    {
        modificationThreshold = defaultModificationThreshold;
        bufferEntries = new HashMap<String, BufferedTextEditModification>();
    }

    /**
     * Returns the counter of the file's buffer, which can also hold -1, a state tested separately
     * in createEntry and persistLastModification; the file must already have a buffer entry.
     */
    public final int getCurrentBufferSize(String fileId)
    {
        assert fileId != null && fileId.length() > 0 : "Parameter 'fileId' of method 'getCurrentBufferSize' must not be empty";
        assert bufferEntries.containsKey(fileId) : "Parameter 'fileId' is not present in 'm_fileIdToModificationCounterMap";
        return bufferEntries.get(fileId).getModificationCount();
    }

    public final BufferedTextEditModification getCurrentBufferEntry(IModifiableFile file)
    {
        assert file != null : "Parameter 'file' of method 'getCurrentBufferEntry' must not be null";
        // Returns null when no buffer has been registered for this file id.
        return bufferEntries.get(file.getFileId());
    }

    @Override
    public final ModifiableFileHistory createFileHistory(String rootPath, String fileId)
    {
        BufferedTextEditModification entry = new BufferedTextEditModification();
        // Replaces any earlier buffer for the same id, so edits still pending for it are dropped.
        bufferEntries.put(fileId, entry);
        return new BufferedTextEditFileHistory(rootPath, fileId);
    }

    public final void setModificationThreshold(int threshold)
    {
        // Zero is rejected too, because the counter is compared after being incremented and can
        // never equal 0 at that point.
        assert threshold > 0 : "Parameter 'threshold' of method 'setModificationThreshold' must not be negative";
        modificationThreshold = threshold;
    }

    @Override
    public final List<FileHistoryEntry> createEntry(TransactionContext context, IModifiableFile historyFile,
            ModifiableFileHistory history, boolean needsSave, TFile stateFile)
    {
        assert context != null : "Parameter 'context' of method 'createEntry' must not be null";
        assert historyFile != null : "Parameter 'historyFile' of method 'createEntry' must not be null";
        assert historyFile instanceof BufferedTextEditModifiableFile : "Unexpected class: " + historyFile.getClass().getName();
        assert history != null : "Parameter 'history' of method 'createEntry' must not be null";
        assert history instanceof BufferedTextEditFileHistory : "Unexpected class: " + history.getClass().getName();
        assert stateFile != null : "Parameter 'stateFile' of method 'createEntry' must not be null";

        // The superclass adds the new entry, which is why getLastAddedEntry below returns it; its
        // list of entries to remove is passed back unchanged.
        List<FileHistoryEntry> toBeRemoved = super.createEntry(context, historyFile, history, needsSave, stateFile);

        BufferedTextEditFileHistoryEntry entry = (BufferedTextEditFileHistoryEntry) history.getLastAddedEntry();
        BufferedTextEditModifiableFile file = (BufferedTextEditModifiableFile) historyFile;
        BufferedTextEditModification textBufferEntry = bufferEntries.get(file.getFileId());
        // The new entry keeps the range where the buffered edits ended, which
        // restoreModifiableFileFromStream hands to the file on redo.
        entry.setTextModificationInfoForRedo(textBufferEntry.getTextModificationInfoAfterEdit());
        // A counter of -1 is left as it is; any other value is reset so the next small edit starts
        // a new buffer.
        if (textBufferEntry.getModificationCount() != -1)
        {
            textBufferEntry.resetModificationCount();
        }
        return toBeRemoved;
    }

    public final BufferedTextEditModification createEntryFromBuffer(IModifiableFile file, ModifiableFileHistory fileHistory,
            boolean needsSave, TFile historyStateFile)
    {
        assert file != null : "Parameter 'file' of method 'createEntryFromBuffer' must not be null";
        assert file instanceof BufferedTextEditModifiableFile : "Unexpected class: " + file.getClass().getName();
        assert fileHistory != null : "Parameter 'fileHistory' of method 'createEntryFromBuffer' must not be null";
        assert fileHistory instanceof BufferedTextEditFileHistory : "Unexpected class: " + fileHistory.getClass().getName();
        assert historyStateFile != null : "Parameter 'historyStateFile' of method 'createEntryFromBuffer' must not be null";
        final BufferedTextEditModification bufferEntry = bufferEntries.get(file.getFileId());
        assert bufferEntry != null : "No buffer entry available for file '" + file.getFileId() + "'";
        // Read before addHistoryEntry, because afterwards getLastAddedEntry returns the newly
        // added entry; null when the history was empty.
        final FileHistoryEntry previous = fileHistory.getLastAddedEntry();
        final BufferedTextEditFileHistoryEntry previousScriptEntry = (BufferedTextEditFileHistoryEntry) previous;

        // Uses the command name and transaction id recorded by persistLastModification for the
        // buffered edits.
        addHistoryEntry(bufferEntry.getLastCommandName(), bufferEntry.getLastTransactionId(), file, fileHistory, needsSave,
                historyStateFile);

        final BufferedTextEditFileHistoryEntry currentEntry = (BufferedTextEditFileHistoryEntry) fileHistory.getLastAddedEntry();
        final TextModificationInformation afterEditInfo = bufferEntry.getTextModificationInfoAfterEdit();
        // The new entry's redo range is where the buffered edits ended, and the preceding entry's
        // undo range is where they began.
        currentEntry.setTextModificationInfoForRedo(afterEditInfo);
        final TextModificationInformation beforeEditInfo = bufferEntry.getTextModificationInfoBeforeEdit();
        if (previousScriptEntry != null)
        {
            previousScriptEntry.setTextModificationInfoForUndo(beforeEditInfo);
        }
        // Starts the counter over now that the buffer has been turned into an entry.
        bufferEntry.initModificationCount();
        return bufferEntry;
    }

    @Override
    public final OperationResult updatePreviousEntry(ModifiableFileHistory fileHistory, IModifiableFile file)
    {
        assert fileHistory != null : "Parameter 'fileHistory' of method 'updatePreviousEntry' must not be null";
        assert file != null : "Parameter 'file' of method 'updatePreviousEntry' must not be null";
        assert fileHistory instanceof BufferedTextEditFileHistory : "Unexpected class: " + fileHistory.getClass().getName();
        assert file instanceof BufferedTextEditModifiableFile : "Unexpected class: " + file.getClass().getName();

        // Assumes the history already holds an entry; it receives the undo range even when the
        // method returns early below.
        final FileHistoryEntry previous = fileHistory.getLastAddedEntry();
        final BufferedTextEditFileHistoryEntry previousScriptEntry = (BufferedTextEditFileHistoryEntry) previous;

        final BufferedTextEditModifiableFile bufferedFile = (BufferedTextEditModifiableFile) file;

        final BufferedTextEditModification bufferEntry = bufferEntries.get(bufferedFile.getFileId());

        final TextModificationInformation modificationInfo = bufferEntry.getTextModificationInfoBeforeEdit();
        previousScriptEntry.setTextModificationInfoForUndo(modificationInfo);

        final OperationResult result = new OperationResult("Updating previous entry of '" + file.getIdentifyingPath()
                + "' with file content prior of last modification");

        // A rename always rewrites the preceding state file; otherwise the file's one-time check
        // decides, and when it declines, only the undo range has been updated.
        if (!bufferEntry.isRenameOperation())
        {
            //check for one time mode
            if (!bufferedFile.doOneTimeCheckToUpdatePreviousHistoryContent())
            {
                return result;
            }
        }

        previousScriptEntry.setTextModificationInfoForRedo(bufferEntry.getTextModificationInfoAfterEdit());

        // Overwrites the preceding entry's state file with the file's current content;
        // try-with-resources closes the stream even when writing fails.
        try (TFileOutputStream out = new TFileOutputStream(previous.getPath()))
        {
            writeModifiableFileToStream(bufferedFile, out, result);
        }
        catch (final IOException ex)
        {
            // Write failures are added to the result rather than thrown, so callers must inspect
            // it.
            result.addError(IOMessageCause.WRITE_ERROR, ex);
        }
        return result;
    }

    /**
     * Records the latest edit in the file's buffer and returns true when an entry should be
     * created now, false while edits are still being buffered; checks run in this order: rename,
     * forced or threshold 1, counter -1, small edit, block edit.
     */
    public final boolean persistLastModification(IModifiableFile file, final String commandName, final long transactionId,
            ModifiableFileHistory fileHistory, final INavigationState navigationState)
    {
        assert file != null : "Parameter 'file' of method 'persistLastModification' must not be null";
        assert file instanceof BufferedTextEditModifiableFile : "Unexpected class: " + file.getClass().getName();
        assert fileHistory != null : "Parameter 'fileHistory' of method 'persistLastModification' must not be null";
        assert bufferEntries.containsKey(file.getFileId()) : "Parameter 'fileId' is not present in 'm_fileIdToModificationCounterMap";

        final BufferedTextEditModification entry = bufferEntries.get(file.getFileId());

        // A null command name keeps the one recorded earlier.
        if (commandName != null)
        {
            entry.setLastCommandName(commandName);
        }
        // Long.MIN_VALUE stands for no transaction id and keeps the one recorded earlier.
        if (transactionId != Long.MIN_VALUE)
        {
            entry.setLastTransactionId(transactionId);
        }

        final BufferedTextEditModifiableFile bufferedFile = (BufferedTextEditModifiableFile) file;
        if (null != navigationState)
        {
            entry.setNavigationState(navigationState);
        }
        // Stores the outcome of the file's one-time check so updatePreviousEntry later knows
        // whether to rewrite the preceding state file.
        entry.setRenameOperation(bufferedFile.doOneTimeCheckToUpdatePreviousHistoryContent());

        if (entry.isRenameOperation())
        {
            return true;
        }

        if (bufferedFile.isForceHistoryStateFileCreation() || modificationThreshold == 1)
        {
            // Forced creation is cleared so it applies once; the buffer is set to just this edit's
            // ranges and the counter is left unchanged.
            bufferedFile.setForceHistoryStateFileCreation(false);
            entry.setTextModificationInfoBeforeEdit(bufferedFile.getTextModificationInfoBeforeEdit());
            entry.setTextModificationInfoAfterEdit(bufferedFile.getTextModificationInfoAfterEdit());
            return true;
        }

        // A counter of -1 is handled like a first edit: the ranges are stored, the counter is
        // incremented and an entry is requested at once.
        if (entry.getModificationCount() == -1)
        {
            entry.setTextModificationInfoBeforeEdit(bufferedFile.getTextModificationInfoBeforeEdit());
            entry.setTextModificationInfoAfterEdit(bufferedFile.getTextModificationInfoAfterEdit());
            entry.incrementModificationCount();
            return true;
        }

        // Small edit, meaning the new text spans at most two positions and it is not a deletion of
        // more than two. Example with threshold 20 and counter 0: the first small edit stores its
        // ranges and counts 1. Edits 1 to 19 return false, and the twentieth makes the count 20
        // and returns true.
        if (!isBlockInsertion(bufferedFile.getTextModificationInfoAfterEdit()) && !isBlockDeletion(
                bufferedFile.getTextModificationInfoBeforeEdit(), bufferedFile.getTextModificationInfoAfterEdit()))
        {
            if (entry.getModificationCount() == 0)
            {
                entry.setTextModificationInfoBeforeEdit(bufferedFile.getTextModificationInfoBeforeEdit());
                entry.setTextModificationInfoAfterEdit(bufferedFile.getTextModificationInfoAfterEdit());
            }
            else
            {
                adjustAfterEditInfo(entry, bufferedFile);
            }
            entry.incrementModificationCount();

            // Only a count exactly equal to the threshold requests an entry.
            if (entry.getModificationCount() == modificationThreshold)
            {
                return true;
            }
            return false;
        }

        // Block insertion or deletion: merged into the buffer like a small edit but not counted,
        // and an entry is always requested.
        if (entry.getModificationCount() == 0)
        {
            entry.setTextModificationInfoBeforeEdit(bufferedFile.getTextModificationInfoBeforeEdit());
            entry.setTextModificationInfoAfterEdit(bufferedFile.getTextModificationInfoAfterEdit());
        }
        else
        {
            adjustAfterEditInfo(entry, bufferedFile);
        }
        return true;
    }

    @Override
    public final OperationResultWithOutcome<? extends IModifiableFile> restoreModifiableFileFromStream(InputStream inputStream,
            RestoreStateDto dto, EnumSet<Modification> determinedModifications, List<String> otherFilesOfTx) throws IOException
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'restoreModifiableFileFromStream' must not be null";
        assert dto != null : "Parameter 'dto' of method 'restoreModifiableFileFromStream' must not be null";
        assert determinedModifications != null : "Parameter 'determinedModifications' of method 'restoreModifiableFileFromStream' must not be null";

        // The subclass builds the file object that receives the restored text range below.
        final BufferedTextEditModifiableFile file = createBufferedFile(dto);

        assert file != null : "'file' of method 'restoreModifiableFileFromStream' must not be null";

        // The subclass reads the stream; its result is returned unchanged.
        final OperationResultWithOutcome<IModifiableFile> result = restoreModifiableFile(inputStream, dto, determinedModifications,
                otherFilesOfTx);

        final FileHistoryEntry current = dto.getCurrentStateFileEntry();
        assert current instanceof BufferedTextEditFileHistoryEntry : "Unexpected class: " + current.getClass().getName();
        final BufferedTextEditFileHistoryEntry entry = (BufferedTextEditFileHistoryEntry) current;

        // Undo takes the range stored on the target entry for undo and redo the one stored for
        // redo; any other operation gets the range (0, 0).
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
            file.setTextModificationInfoAfterRestore(new TextModificationInformation(0, 0));
        }

        // A fresh buffer is registered so edits buffered before the restore are not merged with
        // later ones.
        bufferEntries.put(file.getFileId(), new BufferedTextEditModification());

        return result;
    }

    /**
     * Supplies the file object for a restore; it must not return null.
     */
    protected abstract BufferedTextEditModifiableFile createBufferedFile(RestoreStateDto dto);

    /**
     * Reads the file content from the stream for the given restore state.
     */
    protected abstract OperationResultWithOutcome<IModifiableFile> restoreModifiableFile(InputStream inputStream,
            RestoreStateDto dto, EnumSet<Modification> determinedModifications, List<String> otherFilesOfTx);

    /**
     * Merges the current edit into the buffered after-edit range when it starts within two
     * positions of the buffered end, otherwise replaces that range. Example: buffered 5..8 and a
     * current edit from 9 to 10 give |8 - 9| = 1, so the range becomes 5..10. A start of 12 gives
     * 4, and the current after-edit range is taken instead. Returns whether a merge happened; the
     * callers here ignore it.
     */
    private boolean adjustAfterEditInfo(final BufferedTextEditModification entry, final BufferedTextEditModifiableFile bufferedFile)
    {
        assert entry != null : "Parameter 'entry' of method 'adjustAfterEditInfo' must not be null";
        assert bufferedFile != null : "Parameter 'bufferedFile' of method 'adjustAfterEditInfo' must not be null";

        final TextModificationInformation bufferedAfterEditInfo = entry.getTextModificationInfoAfterEdit();
        final int previousStartPosition = bufferedAfterEditInfo.getStart();
        final int previousEndPosition = bufferedAfterEditInfo.getEnd();
        final int currentStartPosition = bufferedFile.getTextModificationInfoBeforeEdit().getStart();
        final int currentEndPosition = bufferedFile.getTextModificationInfoAfterEdit().getEnd();
        if (isNearby(previousEndPosition, currentStartPosition))
        {
            entry.setTextModificationInfoAfterEdit(new TextModificationInformation(Math.min(previousStartPosition,
                    currentStartPosition), Math.max(previousEndPosition, currentEndPosition)));
            return true;
        }
        entry.setTextModificationInfoAfterEdit(bufferedFile.getTextModificationInfoAfterEdit());
        return false;
    }

    /**
     * Returns true only when the buffer already counts small edits and the new edit starts more
     * than two positions from the buffered end, for example buffered end 8 and new start 11; the
     * file must have a buffer entry.
     */
    boolean isConsecutiveEdit(final BufferedTextEditModifiableFile bufferedFile,
            final TextModificationInformation modificationInfoBeforeCurrentEdit)
    {
        assert bufferedFile != null : "Parameter 'bufferedFile' of method 'isConsecutiveEdit' must not be null";
        final BufferedTextEditModification entry = bufferEntries.get(bufferedFile.getFileId());
        final TextModificationInformation bufferedAfterEditInfo = entry.getTextModificationInfoAfterEdit();
        final int previousEndPosition = bufferedAfterEditInfo.getEnd();
        final int currentStartPosition = modificationInfoBeforeCurrentEdit.getStart();
        if (entry.getModificationCount() > 0 && !isNearby(previousEndPosition, currentStartPosition))
        {
            return true;
        }
        return false;
    }

    private boolean isNearby(final int previousEndPosition, final int currentStartPosition)
    {
        // Inclusive tolerance: distances 0, 1 and 2 all count as nearby.
        if (Math.abs(previousEndPosition - currentStartPosition) <= 2)
        {
            return true;
        }
        return false;
    }

    private boolean isBlockDeletion(final TextModificationInformation textModificationInfoBeforeEdit,
            final TextModificationInformation textModificationInfoAfterEdit)
    {
        assert textModificationInfoBeforeEdit != null : "Parameter 'textModificationInfoBeforeEdit' of method 'isBlockDeletion' must not be null";
        assert textModificationInfoAfterEdit != null : "Parameter 'textModificationInfoAfterEdit' of method 'isBlockDeletion' must not be null";

        // A deletion leaves an empty range after the edit; it counts as a block deletion only if
        // the removed range spanned more than two positions.
        if (textModificationInfoAfterEdit.getStart() != textModificationInfoAfterEdit.getEnd())
        {
            return false;
        }
        return isLargeBlock(textModificationInfoBeforeEdit);
    }

    private boolean isLargeBlock(final TextModificationInformation textModificationInfo)
    {
        // abs makes the order of start and end irrelevant; 10..13 gives 3 and is a block, 10..12
        // gives 2 and is not.
        final int blockSize = Math.abs(textModificationInfo.getStart() - textModificationInfo.getEnd());
        if (blockSize > 2)
        {
            return true;
        }
        return false;
    }

    private boolean isBlockInsertion(final TextModificationInformation textModificationInfoAfterEdit)
    {
        assert textModificationInfoAfterEdit != null : "Parameter 'textModificationInfoAfterEdit' of method 'isBlockInsertion' must not be null";
        // Any after-edit range wider than two positions qualifies, including a replacement that
        // inserts a block.
        return isLargeBlock(textModificationInfoAfterEdit);
    }

}
