/*
 * Keeps undo and redo history for the modifiable files of one software system: a global history
 * that orders entries by transaction across all files, and one history per file whose entries
 * point at state files written to a "history" directory. After each transaction, recordTransaction
 * updates these histories for deleted, created, modified, reloaded and saved files, in that order,
 * and then dispatches an availability event. The undo, redo and recordFiles methods restore saved
 * states through the provider registered for each file class and through
 * HistoryStateFilePersistence. Around each restore they cancel and rerun the affected analyzers
 * and hand the result to the finish-model processor. finishInitialization must run before any
 * state is saved, because it sets the persistence and directory fields, and reportResult then
 * seeds the first entry of every file.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.controller.system.analysis.ResetMode;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemController;
import com.landavex.sonargraph.core.foundation.common.history.FileHistoryOperation;
import com.landavex.sonargraph.core.foundation.common.history.IFileHistoryEntry;
import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory;
import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory.FileHistoryEntry;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.common.INavigationState;
import com.landavex.sonargraph.core.model.element.IAnalyzerGroup;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.UndoRedoAvailabilityEvent;
import com.landavex.sonargraph.core.model.history.GlobalHistory;
import com.landavex.sonargraph.core.model.history.GlobalHistory.Entry;
import com.landavex.sonargraph.core.model.path.BufferedTextEditModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.ModifiableFileIdFilter;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.transaction.BufferedTextEditModification;
import com.landavex.sonargraph.core.model.transaction.IUndoRedoProvider;
import com.landavex.sonargraph.core.model.transaction.TransactionContext;
import com.landavex.sonargraph.core.model.transaction.UndoRedoMessageCause;
import com.landavex.sonargraph.core.persistence.history.HistoryStateFilePersistence;
import com.landavex.sonargraph.core.persistence.history.HistoryTablePersistence;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the undo/redo contract of UndoRedoExtension with two linked histories: global entries
 * hold the file id, class, command name, transaction id, modifications and navigation state, while
 * per-file entries hold the path and needs-save flag of each saved state file.
 */
public final class UndoRedoExtension2 extends UndoRedoExtension
{
    /**
     * Besides logging, the debug level decides whether the history table is created and written on
     * each saved state.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(UndoRedoExtension2.class);
    /**
     * Subdirectory of the system's hidden data directory; finishInitialization wipes and recreates
     * it, so state files live for one session only.
     */
    private static final String HISTORY_DIRECTORY_NAME = "history";
    /**
     * Joins the zero-padded transaction id and the file id in state file names.
     */
    private static final String SEPARATOR = "_";

    /**
     * One provider per concrete modifiable file class; every lookup uses getClass() exactly, so a
     * subclass gets no provider unless it was registered itself.
     */
    private final Map<Class<? extends IModifiableFile>, IUndoRedoProvider<?>> undoRedoProviders;
    /**
     * Its undo and redo position answers canUndo and canRedo and picks the entries that undo and
     * redo restore.
     */
    private final GlobalHistory globalHistory;
    /**
     * Keyed by file id; a history is created when a file is created, reloaded or seeded at
     * start-up, and removed when the file is deleted or its history is reset.
     */
    private final Map<String, ModifiableFileHistory> fileHistories;
    /**
     * Supplies the context used to seed histories, and finishes the model after every restore or
     * revert.
     */
    private final IFinishModelProcessor finishModelProcessor;
    private final Installation installation;
    private final SoftwareSystem softwareSystem;

    /**
     * These three fields stay null until finishInitialization succeeds; historyTablePersistence is
     * created only if debug logging is on at that moment.
     */
    private HistoryStateFilePersistence historyStatePersistence;
    private TFile historyDirectory;
    private HistoryTablePersistence historyTablePersistence;

    /**
     * Only stores collaborators and creates empty maps; no disk work happens until
     * finishInitialization.
     */
    public UndoRedoExtension2(final Installation installation, final SoftwareSystem system, IFinishModelProcessor finishModelProcessor)
    {
        assert installation != null : "Parameter 'installation' of method 'UndoRedoFunctionalExtension' must not be null";
        assert system != null : "Parameter 'system' of method 'UndoRedoExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'UndoRedoExtension' must not be null";
        this.installation = installation;
        softwareSystem = system;
        this.finishModelProcessor = finishModelProcessor;
        undoRedoProviders = new HashMap<Class<? extends IModifiableFile>, IUndoRedoProvider<?>>();
        globalHistory = new GlobalHistory();
        fileHistories = new HashMap<String, ModifiableFileHistory>();
    }

    /**
     * Deletes any history directory left in the hidden data directory, recreates it and builds the
     * persistence objects on it. A failed delete is only logged and start-up goes on; a failed
     * create is logged and returns early, leaving the persistence fields null.
     */
    @Override
    public void finishInitialization(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'finishInitialization' must not be null";

        final TFile hiddenDataDirectory = softwareSystem.getUniqueExistingChild(Files.class).getHiddenDataDirectory();
        final TFile historyDir = new TFile(hiddenDataDirectory, HISTORY_DIRECTORY_NAME);

        // rm_r is TrueZIP's recursive delete, so stale state files and subfolders go together.
        if (historyDir.exists() && historyDir.isDirectory())
        {
            try
            {
                historyDir.rm_r();
            }
            catch (final IOException ex)
            {
                LOGGER.error("Failed to delete history directory '" + historyDir.getAbsolutePath() + "'");
            }
        }

        // getOrCreateDirectory reports problems through the shared result, which is why the
        // failure check reads result rather than the return value.
        historyDirectory = FileUtility.getOrCreateDirectory(historyDir, result);
        if (result.isFailure())
        {
            LOGGER.error("Unable to create history directory: " + result.toString());
            return;
        }

        historyStatePersistence = new HistoryStateFilePersistence(historyDirectory);
        // The history table is only a debug aid, so it is built only while debug logging is on.
        if (LOGGER.isDebugEnabled())
        {
            historyTablePersistence = new HistoryTablePersistence(historyDirectory, installation.getVersion(), UndoRedoExtension2.class.getClassLoader());
        }
    }

    /**
     * Providers are keyed by the file class they declare. The assertion catches a second provider
     * for the same class, which put would otherwise replace without notice.
     */
    @Override
    void registerProvider(IUndoRedoProvider<?> provider)
    {
        assert provider != null : "Parameter 'provider' of method 'addUndoRedoProvider' must not be null";
        assert undoRedoProviders.get(provider.getModifiableFileClass()) == null : "Provider already added to map";

        undoRedoProviders.put(provider.getModifiableFileClass(), provider);
    }

    /**
     * Returns null for a class with no registered provider; no lookup by superclass is made.
     */
    @Override
    public IUndoRedoProvider<?> getProvider(Class<? extends IModifiableFile> clazz)
    {
        return undoRedoProviders.get(clazz);
    }

    /**
     * Called after each transaction; a read-only system records nothing. Deleted histories go
     * first, then created files get fresh histories. Modified files then get a new entry if the
     * transaction is undoable, or have their history restarted if it is not. Reloaded files
     * restart as well. Saved files refresh their last entry. The system file's state comes next,
     * followed by the debug dump and the availability event.
     */
    @Override
    void recordTransaction(final TransactionContext context, final OperationResult result)
    {
        assert context != null : "Parameter 'context' of method 'saveState' must not be null";
        assert result != null : "Parameter 'result' of method 'saveState' must not be null";

        if (softwareSystem.isReadOnly())
        {
            return;
        }

        removeDeletedFileHistories(context, result);
        processCreatedFiles(context, result);
        if (context.isUndoable())
        {
            processModifiedFiles(context, result);
        }
        else
        {
            resetHistoryForModifiedFiles(context, result);
        }
        handleReloadedFiles(context, result);
        updateLastStateForSavedFiles(context, result);
        final SoftwareSystemFile systemFile = softwareSystem.getUniqueExistingChild(Files.class).getSystemFile();
        // The system file's last entry is refreshed here when the transaction cannot be undone, or
        // when the system file is in none of the created, modified, saved or reloaded sets; if it
        // is in one of them, an earlier step has already saved or updated its state.
        if (!context.isUndoable() || (!context.getCreatedFiles().contains(systemFile)
                && !(context.getModifiedFiles().contains(systemFile)) && !context.getSavedFiles().contains(systemFile)
                && !context.getReloadedFiles().contains(systemFile)))
        {
            updateSystemFileState(context);
        }
        logHistoryState(context);
        dispatchUndoRedoAvailability();
    }

    /**
     * Hands the system file's last added history entry to its provider, together with whether the
     * transaction invalidates the parser model. This relies on the system file having a history,
     * which reportResult creates at start-up.
     */
    private void updateSystemFileState(final TransactionContext context)
    {
        final SoftwareSystemFile systemFile = softwareSystem.getUniqueExistingChild(Files.class).getSystemFile();
        @SuppressWarnings("unchecked")
        IUndoRedoProvider<SoftwareSystemFile> undoRedoProvider = (IUndoRedoProvider<SoftwareSystemFile>)getProvider(SoftwareSystemFile.class);
        final ModifiableFileHistory fileHistory = fileHistories.get(systemFile.getFileId());
        FileHistoryEntry entry = fileHistory.getLastAddedEntry();
        undoRedoProvider.updateState(systemFile, entry, context.invalidatesParserModel());
    }

    /**
     * Writes the file's current state under entryName. On success, the provider turns the written
     * file into a history entry and returns the entries it removed from the file history, and the
     * caller has to clean those up. On failure the error is logged, its messages are copied into
     * result, and an empty list comes back. needsSave is false for seeded entries and true for
     * recorded modifications.
     */
    private List<FileHistoryEntry> saveFileState(final TransactionContext context, final OperationResult result,
            final IModifiableFile modifiableFile, IUndoRedoProvider<?> undoRedoProvider, ModifiableFileHistory fileHistory, final String entryName,
            boolean needsSave)
    {
        List<FileHistoryEntry> removedEntries = new ArrayList<>();
        final OperationResultWithOutcome<TFile> saveStateResult = historyStatePersistence.saveState(modifiableFile, entryName, undoRedoProvider);
        if (saveStateResult.isSuccess())
        {
            removedEntries = undoRedoProvider.createEntry(context, modifiableFile, fileHistory, needsSave, saveStateResult.getOutcome());
            if (LOGGER.isDebugEnabled())
            {
                result.addMessagesFrom(historyTablePersistence.persist(globalHistory));
            }
        }
        else
        {
            LOGGER.error(String.format("Failed to save state for '%s', command '%s'", modifiableFile.getAbsolutePath(), context.getName()));
            result.addMessagesFrom(saveStateResult);
        }
        return removedEntries;
    }

    /**
     * Starts a new history for each file and saves its current content as the first entry under
     * the context's transaction id. A file whose class has no provider adds an
     * UNDO_PROVIDER_MISSING error and is skipped, while the other files go on. Callers that reset
     * or reload must remove the old history first, as the assertions require.
     */
    private void createInitialFileHistoryEntries(Collection<IModifiableFile> modifiableFiles, TransactionContext context, OperationResult result)
    {
        assert modifiableFiles != null : "Parameter 'modifiableFiles' of method 'createInitialFileHistoryEntries' must not be null";
        assert context != null : "Parameter 'context' of method 'createInitialFileHistoryEntries' must not be null";
        assert result != null : "Parameter 'result' of method 'createInitialFileHistoryEntries' must not be null";

        for (final IModifiableFile nextFile : modifiableFiles)
        {
            @SuppressWarnings("unchecked")
            final IUndoRedoProvider<IModifiableFile> undoRedoProvider = (IUndoRedoProvider<IModifiableFile>)undoRedoProviders.get(nextFile.getClass());
            if (undoRedoProvider == null)
            {
                result.addError(UndoRedoMessageCause.UNDO_PROVIDER_MISSING, "No UndoRedoProvider defined for class '%s'",
                        nextFile.getClass().getCanonicalName());
                LOGGER.debug(String.format("No UndoRedoProvider defined for class '%s'", nextFile.getClass().getCanonicalName()));
                continue;
            }
            assert !fileHistories.containsKey(nextFile.getFileId()) : "Added file '" + nextFile.getIdentifyingPath()
                    + "' must not be present in file history.";

            // The provider creates the history from the file's plain name and its id; the id is
            // the key used in fileHistories and in global entries.
            final ModifiableFileHistory fileHistory = undoRedoProvider.createFileHistory(nextFile.getFile().getName(), nextFile.getFileId());

            final ModifiableFileHistory previousHistory = fileHistories.put(nextFile.getFileId(), fileHistory);
            assert previousHistory == null : "No history expected for created file " + nextFile.getIdentifyingPath();

            // For example, transaction 42 and file id "abc" give "000042_abc".
            final String entryName = createStateFileName(nextFile, context.getId());
            // Seeded entries are saved with needsSave false, and any entries the provider reports
            // as removed are not processed here.
            saveFileState(context, result, nextFile, undoRedoProvider, fileHistory, entryName, false);
        }
    }

    /**
     * Seeds every modifiable file of the system with a first history entry. The context comes from
     * the finish-model processor, and the system's pending needs-reparse modification is consumed
     * into it, so that flag is handed over once. This must follow finishInitialization, because
     * saving states uses historyStatePersistence.
     */
    @Override
    void reportResult(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'refreshFiles' must not be null";

        final TransactionContext context = finishModelProcessor.createTxContextForFileHistoryInitialization();

        context.setNeedsReparseFlagModification(softwareSystem.consumeNeedsReparseModification());
        //@formatter:off
        createInitialFileHistoryEntries(softwareSystem.
                                            getUniqueExistingChild(Files.class).getModifiableFiles(), 
                                        context, 
                                        result);
        //@formatter:on
    }

    /**
     * Deleted files lose their whole history, global entries and state files.
     */
    private void removeDeletedFileHistories(final TransactionContext context, final OperationResult result)
    {
        removeHistoryEntries(result, context.getDeletedFiles());
    }

    /**
     * For each file, this drops its per-file history, every global entry with the same file id,
     * each state file still on disk, and any explicitly added last saved state. Precondition:
     * every file passed here has a history, as the assertion states.
     */
    private void removeHistoryEntries(OperationResult result, Collection<IModifiableFile> toDelete)
    {
        assert result != null : "Parameter 'result' of method 'removeHistoryEntries' must not be null";
        assert toDelete != null : "Parameter 'toDelete' of method 'removeHistoryEntries' must not be null";

        for (final IModifiableFile nextToDelete : toDelete)
        {
            final String fileId = nextToDelete.getFileId();
            final ModifiableFileHistory fileHistory = fileHistories.remove(fileId);
            assert fileHistory != null : "fileHistory for file '" + nextToDelete.getAbsolutePath() + "', id=" + nextToDelete.getFileId()
                    + " must exist";

            // Matching global entries are gathered first and removed in a second loop, so the loop
            // over getEntries() sees no removals while it runs.
            final List<GlobalHistory.Entry> toRemove = new ArrayList<>();
            for (final GlobalHistory.Entry entry : globalHistory.getEntries())
            {
                if (entry.getFileId().equals(fileId))
                {
                    toRemove.add(entry);
                }
            }

            for (final GlobalHistory.Entry entry : toRemove)
            {
                final boolean removed = globalHistory.removeEntry(entry);
                assert removed : "Entry '" + entry.toString() + "' already removed";
            }
            for (final FileHistoryEntry nextState : fileHistory.getEntries())
            {
                final TFile stateFile = new TFile(nextState.getPath());
                if (stateFile.exists())
                {
                    try
                    {
                        stateFile.rm();
                    }
                    catch (final IOException ex)
                    {
                        // A state file that cannot be deleted only adds a warning, and the loop
                        // goes on with the next file.
                        result.addWarning(IOMessageCause.FAILED_TO_DELETE, "Failed to delete history state file '" + nextState.getPath() + "'");
                    }
                }
            }

            removeExplicitlyAddedLastSavedState(fileHistory, result);
        }
    }

    /**
     * Asks the history to invalidate its explicitly added last saved entry and deletes that
     * entry's state file if it exists. deleteHistoryStateFile registers such entries instead of
     * deleting their files, so this is where those files go. A failed delete adds an error, and no
     * entry means nothing is done.
     */
    private void removeExplicitlyAddedLastSavedState(final ModifiableFileHistory fileHistory, OperationResult result)
    {
        assert fileHistory != null : "Parameter 'fileHistory' of method 'removeExplicitlyAddedLastSavedStateIfExists' must not be null";
        assert result != null : "Parameter 'result' of method 'removeExplicitlyAddedLastSavedStateIfExists' must not be null";

        final FileHistoryEntry explicitlyAddedLastSavedEntry = fileHistory.invalidateExplicitlyAddedLastSavedEntry();
        if (explicitlyAddedLastSavedEntry != null)
        {
            try
            {
                final TFile file = new TFile(explicitlyAddedLastSavedEntry.getPath());
                if (file.exists())
                {
                    TFile.rm(file);
                }
            }
            catch (IOException e)
            {
                result.addError(IOMessageCause.FAILED_TO_DELETE, e);
            }
        }
    }

    /**
     * A reloaded file loses its whole history and starts again with its reloaded content as the
     * only entry, so undo cannot step back past the reload.
     */
    private void handleReloadedFiles(final TransactionContext context, final OperationResult result)
    {
        removeHistoryEntries(result, context.getReloadedFiles());
        createInitialFileHistoryEntries(context.getReloadedFiles(), context, result);
    }

    /**
     * Created files get a new history whose single entry is their content at creation.
     */
    private void processCreatedFiles(final TransactionContext context, final OperationResult result)
    {
        assert context != null : "Parameter 'context' of method 'processCreatedFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'processCreatedFiles' must not be null";

        createInitialFileHistoryEntries(context.getCreatedFiles(), context, result);
    }

    /**
     * Records one global entry and one saved state per modified file of an undoable transaction.
     * Files whose class has no provider are skipped with only a debug line. For buffered text-edit
     * providers, persistLastModification decides first: when it returns false, the file gets no
     * global entry and no state file for this transaction, and handleModificationBuffering later
     * records the pending buffer before an undo.
     */
    private void processModifiedFiles(final TransactionContext context, final OperationResult result)
    {
        assert context != null : "Parameter 'context' of method 'processModifiedFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'processModifiedFiles' must not be null";

        for (final IModifiableFile nextFile : context.getModifiedFiles())
        {
            @SuppressWarnings("unchecked")
            IUndoRedoProvider<IModifiableFile> undoRedoProvider = (IUndoRedoProvider<IModifiableFile>)undoRedoProviders.get(nextFile.getClass());
            if (undoRedoProvider == null)
            {
                LOGGER.debug(String.format("No UndoRedoProvider defined for class '%s'", nextFile.getClass().getCanonicalName()));
                continue;
            }

            final ModifiableFileHistory fileHistory = fileHistories.get(nextFile.getFileId());
            if (undoRedoProvider instanceof AbstractBufferedTextEditHistory)
            {
                final boolean persisted = ((AbstractBufferedTextEditHistory<IModifiableFile>)undoRedoProvider)
                        .persistLastModification(nextFile, context.getName(), context.getId(), fileHistory,
                                context.getNavigationState());
                if (!persisted)
                {
                    continue;
                }
            }

            assert fileHistory != null : "History for file '" + nextFile.getAbsolutePath() + "' with fileId '" + nextFile.getFileId()
                    + "' must exist";

            // addEntry returns the global entries it discarded; their matching per-file entries
            // and state files are removed next.
            final List<GlobalHistory.Entry> obsoleteEntries = globalHistory
                    .addEntry(new GlobalHistory.Entry(nextFile, context.getName(), context.getId(), context.getModifications()));
            removeObsoleteEntries(obsoleteEntries, result);

            Entry addedEntry = globalHistory.getLastAddedEntry();
            // The navigation state is stored on the entry so that undo and redo can pass it to
            // finishRestore.
            addedEntry.setNavigationState(context.getNavigationState());

            final String entryName = createStateFileName(nextFile, context.getId());
            // The provider updates the previous entry only when the history already has one; an
            // empty history skips this step.
            if (fileHistory.getSize() > 0)
            {
                undoRedoProvider.updatePreviousEntry(fileHistory, nextFile);
            }

            // needsSave true marks a modification entry. Entries the provider drops while creating
            // it are removed from disk and, by transaction id, from the global history.
            List<FileHistoryEntry> removedEntries = saveFileState(context, result, nextFile, undoRedoProvider, fileHistory, entryName, true);
            removeRemovedEntries(removedEntries, fileHistory);
        }
    }

    /**
     * The six-digit padding keeps names of ids up to 999999 the same length and in numeric order;
     * for example, 7 and "f1" give "000007_f1". Longer ids simply print more digits.
     */
    private String createStateFileName(IModifiableFile file, final long txId)
    {
        assert file != null : "Parameter 'file' of method 'createStateFileName' must not be null";

        return new StringBuilder(String.format("%06d", txId)).append(SEPARATOR).append(file.getFileId()).toString();
    }

    /**
     * For a transaction that cannot be undone, each modified file's history is discarded and
     * restarted from its current content. An empty set skips both steps.
     */
    private void resetHistoryForModifiedFiles(TransactionContext context, OperationResult result)
    {
        assert context != null : "Parameter 'context' of method 'resetHistoryForModifiedFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'resetHistoryForModifiedFiles' must not be null";
        Set<IModifiableFile> modifiedFiles = context.getModifiedFiles();
        if (!modifiedFiles.isEmpty())
        {
            removeHistoryEntries(result, modifiedFiles);
            createInitialFileHistoryEntries(context.getModifiedFiles(), context, result);
        }
    }

    /**
     * After a save, the provider updates the state of each saved file's last added entry, and any
     * explicitly added last saved state of that history is invalidated and its file deleted. Every
     * saved file must have a provider and a history. The returned result is the one passed in.
     */
    private OperationResult updateLastStateForSavedFiles(final TransactionContext context, final OperationResult result)
    {
        assert context != null : "Parameter 'context' of method 'updateLastStateForSavedFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'updateLastStateForSavedFiles' must not be null";

        for (final IModifiableFile nextFile : context.getSavedFiles())
        {
            final IModifiableFile file = nextFile;
            LOGGER.debug("Update history state for " + file.getAbsolutePath());
            @SuppressWarnings("unchecked")
            final IUndoRedoProvider<IModifiableFile> undoRedoProvider = (IUndoRedoProvider<IModifiableFile>)undoRedoProviders.get(file.getClass());
            assert undoRedoProvider != null : "'undoRedoProvider' must not be null";

            final ModifiableFileHistory fileHistory = fileHistories.get(file.getFileId());

            final FileHistoryEntry entry = fileHistory.getLastAddedEntry();
            undoRedoProvider.updateState(file, entry, context.invalidatesParserModel());

            removeExplicitlyAddedLastSavedState(fileHistory, result);
        }
        return result;
    }

    /**
     * Dumps both histories at debug level and does nothing otherwise. Undo entries whose
     * transaction id is not below that of the last added entry are marked as the last executed
     * operation. For each of those, the file history is then printed with its undo entries, last
     * entry and redo entries.
     */
    public void logHistoryState(TransactionContext context)
    {
        if (!LOGGER.isDebugEnabled())
        {
            return;
        }

        LOGGER.debug("**********************  Undo / redo history state ******************");

        // The label nextPositionToAddEntry shows the number of undo entries.
        LOGGER.debug(
                String.format("GlobalHistory[size=%d; nextPositionToAddEntry=%d]", globalHistory.getSize(), globalHistory.getUndoEntriesSize()));

        int index = 0;
        final List<Entry> currentEntries = new ArrayList<>();
        final Entry currentEntry = globalHistory.getLastAddedEntry();
        LOGGER.debug("  Entries for undo:");
        if (currentEntry != null)
        {
            for (final Entry nextEntry : globalHistory.getUndoEntries())
            {
                // Entries of one transaction share its id, so a transaction that touched two files
                // prints two "last executed operation" lines and lists both file histories.
                if (nextEntry.getTransactionId() < currentEntry.getTransactionId())
                {
                    LOGGER.debug("    " + logGlobalEntry(context, 0, nextEntry));
                }
                else
                {
                    LOGGER.debug("last executed operation: " + logGlobalEntry(context, 0, nextEntry));
                    currentEntries.add(nextEntry);
                }
            }
        }

        LOGGER.debug("  Entries for redo:");
        for (final Entry nextEntry : globalHistory.getRedoEntries())
        {
            LOGGER.debug("    " + logGlobalEntry(context, 0, nextEntry));
        }

        LOGGER.debug("");
        for (final Entry nextCurrentEntry : currentEntries)
        {
            final ModifiableFileHistory fileHistory = fileHistories.get(nextCurrentEntry.getFileId());
            LOGGER.debug("  File history for files involved in last operation: " + fileHistory.toString());
            // The last entry is printed on its own line, so the header and the loop cover one
            // entry fewer. With 3 undo entries, the header says 2, the loop prints [00] and [01]
            // and stops when entryIndex reaches 2, and the last operation line shows index 3.
            int currentPos = fileHistory.getUndoEntriesSize();

            LOGGER.debug(String.format("     %d Entries for undo: ", currentPos - 1));
            int entryIndex = 0;
            for (final IFileHistoryEntry nextEntry : fileHistory.getUndoEntries())
            {
                LOGGER.debug("       " + logFileHistoryEntry(entryIndex++, nextEntry));
                if (entryIndex == fileHistory.getUndoEntriesSize() - 1)
                {
                    break;
                }
            }

            LOGGER.debug("       Last operation:" + logFileHistoryEntry(currentPos, fileHistory.getLastAddedEntry()));

            LOGGER.debug(String.format("     %d Entries for redo: ", fileHistory.getRedoEntriesSize()));

            entryIndex = 0;
            for (final IFileHistoryEntry nextEntry : fileHistory.getRedoEntries())
            {
                LOGGER.debug("       " + logFileHistoryEntry(entryIndex++, nextEntry));
            }
        }
        LOGGER.debug("*************************************************************");
    }

    /**
     * Gives the index as two digits, followed by the entry's own text.
     */
    private String logFileHistoryEntry(int index, IFileHistoryEntry entry)
    {
        return String.format("[%02d] command '%s'", index, entry.toString());
    }

    /**
     * Uses the context's id when a context is given, otherwise the entry's own transaction id;
     * undo and redo pass null, so their dumps show stored ids.
     */
    private String logGlobalEntry(TransactionContext context, int index, GlobalHistory.Entry entry)
    {
        assert entry != null : "Parameter 'entry' of method 'logGlobalEntry' must not be null";
        assert index >= 0 : "Parameter 'index' of method 'logGlobalEntry' must be >= 0";
        return String.format("[%02d] Transaction '%d', command '%s', modifications '%s', file '%s'", index,
                context != null ? context.getId() : entry.getTransactionId(), entry.getCommandName(), entry.getModifications(), entry.getPath());
    }

    /**
     * For each global entry discarded by addEntry, the file's entry with the same transaction id
     * is removed, and its state file is deleted or kept by deleteHistoryStateFile. If the file
     * history has no entry for that id, nothing else happens.
     */
    private void removeObsoleteEntries(final List<GlobalHistory.Entry> obsoleteEntries, final OperationResult result)
    {
        assert obsoleteEntries != null : "Parameter 'obsoleteEntries' of method 'removeObsoleteEntries' must not be null";
        assert result != null : "Parameter 'result' of method 'removeObsoleteEntries' must not be null";

        if (obsoleteEntries.isEmpty())
        {
            return;
        }

        for (final GlobalHistory.Entry nextEntry : obsoleteEntries)
        {
            final ModifiableFileHistory fileHistory = fileHistories.get(nextEntry.getFileId());
            final FileHistoryEntry toRemoveState = fileHistory.removeEntry(nextEntry.getTransactionId());

            if (toRemoveState == null)
            {
                continue;
            }

            result.addMessagesFrom(deleteHistoryStateFile(toRemoveState, fileHistory));
        }
    }

    /**
     * An entry that does not need save keeps its state file and is registered as the history's
     * explicitly added last saved entry; removeExplicitlyAddedLastSavedState deletes that file
     * later. The state file of an entry that needs save is deleted if it exists. A failed delete
     * is only logged, so the returned result carries no messages from this method.
     */
    private OperationResult deleteHistoryStateFile(final FileHistoryEntry toRemoveState, ModifiableFileHistory history)
    {
        assert toRemoveState != null : "Parameter 'toRemoveState' of method 'deleteHistoryStateFile' must not be null";
        assert history != null : "Parameter 'history' of method 'deleteHistoryStateFile' must not be null";

        final OperationResult result = new OperationResult("Remove obsolete history state file");
        final String toRemovePath = toRemoveState.getPath();
        if (!toRemoveState.needsSave())
        {
            history.setExplicitlyAddedLastSavedEntry(toRemoveState);
        }
        else
        {
            final TFile file = new TFile(toRemovePath);
            if (!file.exists())
            {
                return result;
            }

            try
            {
                file.rm();
            }
            catch (final IOException ex)
            {
                LOGGER.error(String.format("Failed to delete state file '%s'", file.getAbsolutePath()), ex);
            }
        }
        return result;
    }

    /**
     * Each removed entry's state file is deleted or kept by deleteHistoryStateFile. All their
     * transaction ids are then dropped from the global history in one call, and an empty list
     * returns at once.
     */
    private void removeRemovedEntries(List<FileHistoryEntry> removedEntries, ModifiableFileHistory fileHistory)
    {
        if (removedEntries.size() == 0)
        {
            return;
        }
        List<Long> transactionIds = new ArrayList<>();
        for (FileHistoryEntry next : removedEntries)
        {
            transactionIds.add(next.getTransactionId());
            deleteHistoryStateFile(next, fileHistory);
        }
        globalHistory.removeTransactions(transactionIds);
    }

    /**
     * Clears both in-memory histories first, then deletes and recreates the directory. An I/O
     * failure is reported as an error, but the histories are already empty by then.
     */
    @Override
    OperationResult deleteUndoRedoFiles()
    {
        final OperationResult result = new OperationResult("Delete history directory '" + historyDirectory.getAbsolutePath() + "'");

        globalHistory.clear();
        fileHistories.clear();

        try
        {
            historyDirectory.rm_r();
            historyDirectory.mkdir();
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.FAILED_TO_DELETE, ex);
        }
        return result;
    }

    /**
     * Reports the global history's count of stored transactions.
     */
    @Override
    public int getEntryCount()
    {
        return globalHistory.getNumberOfStoredTransactions();
    }

    /**
     * Asks each file's provider for the analyzer mode of its identifying path. Any ALL mode wins:
     * every analyzer is cancelled and reset, and null is returned, which tells applyAnalyzerGroups
     * to rerun all automated analyzers. Otherwise the collected groups are cancelled and returned,
     * and an empty set means nothing to rerun. For example, modes NONE, AFFECTED_GROUP g1 and
     * AFFECTED_GROUP g1 give the set {g1}.
     */
    private Collection<IAnalyzerGroup> cancelAnalyzers(List<Pair<Class<? extends IModifiableFile>, String>> classAndIdentifyingPaths)
    {
        assert classAndIdentifyingPaths != null : "Parameter 'classAndIdentifyingPaths' of method 'cancelAnalyzers' must not be null";
        Collection<IAnalyzerGroup> analyzerGroups = new HashSet<>();
        boolean reRunAllAnalyzers = false;
        for (Pair<Class<? extends IModifiableFile>, String> next : classAndIdentifyingPaths)
        {
            final IUndoRedoProvider<?> nextUndoRedoProvider = undoRedoProviders.get(next.getFirst());
            assert nextUndoRedoProvider != null : "'nextUndoRedoProvider' of method 'redo' must not be null";
            final IUndoRedoProvider.AnalyzerMode mode = nextUndoRedoProvider.getAnalyzerMode(next.getSecond());
            switch (mode)
            {
            case ALL:
                reRunAllAnalyzers = true;
                break;

            case AFFECTED_GROUP:
                // The group is taken from the mode value by consumeGroup right after
                // getAnalyzerMode, before the next provider is asked.
                analyzerGroups.add(mode.consumeGroup());
                break;

            case NONE:
                break;

            default:
                assert false : "Unhandled mode: " + mode;
                break;
            }
        }
        if (reRunAllAnalyzers)
        {
            softwareSystem.getExtension(AnalyzerController.class).cancelAndResetAnalyzers(ResetMode.ALL_VIRTUAL_MODELS);
            // Null, not an empty set, is the signal for a full rerun.
            return null;
        }
        if (!analyzerGroups.isEmpty())
        {
            softwareSystem.getExtension(AnalyzerController.class).cancelAndResetAnalyzerGroups(analyzerGroups, ResetMode.ALL_VIRTUAL_MODELS);
            return analyzerGroups;
        }
        return analyzerGroups;
    }

    /**
     * Builds class and identifying-path pairs from live files and cancels their analyzers; used by
     * recordFiles.
     */
    private Collection<IAnalyzerGroup> collectAnalyzerGroupsForFiles(List<IModifiableFile> files)
    {
        assert files != null : "Parameter 'entries' of method 'checkAnalyzerMode' must not be null";
        List<Pair<Class<? extends IModifiableFile>, String>> classAndIdentifyingPaths = new ArrayList<>(files.size());
        for (IModifiableFile next : files)
        {
            classAndIdentifyingPaths.add(new Pair<Class<? extends IModifiableFile>, String>(next.getClass(), next.getIdentifyingPath()));
        }
        return cancelAnalyzers(classAndIdentifyingPaths);
    }

    /**
     * Builds class and identifying-path pairs from global entries and cancels their analyzers;
     * used by undo and redo.
     */
    private Collection<IAnalyzerGroup> collectAnalyzerGroupsForEntries(List<Entry> entries)
    {
        assert entries != null : "Parameter 'entries' of method 'cancelAnalyzers' must not be null";
        List<Pair<Class<? extends IModifiableFile>, String>> classAndIdentifyingPaths = new ArrayList<>(entries.size());
        for (Entry next : entries)
        {
            classAndIdentifyingPaths.add(new Pair<Class<? extends IModifiableFile>, String>(next.getClazz(), next.getIdentifyingPath()));
        }
        return cancelAnalyzers(classAndIdentifyingPaths);
    }

    /**
     * Expects the value returned by cancelAnalyzers: null reruns all automated analyzers, a
     * non-empty collection reruns those groups, and an empty one runs nothing.
     */
    private void applyAnalyzerGroups(Collection<IAnalyzerGroup> groups)
    {
        if (groups == null)
        {
            softwareSystem.getExtension(AnalyzerController.class).runAutomatedAnalyzers2();
        }
        else if (!groups.isEmpty())
        {
            softwareSystem.getExtension(AnalyzerController.class).runAnalyzerGroups(groups);
        }
    }

    /**
     * Returns a plain result when nothing can be redone. globalHistory.redo() returns the entries
     * of the next transaction, and their analyzers are cancelled before any state is restored.
     * Each entry is restored along with the ids of the transaction's other files. A
     * RESTORE_ABORTED error steps the global history back with undo and returns at once, without
     * finishRestore, an analyzer rerun or an availability event.
     */
    @Override
    public OperationResult redo()
    {
        if (!canRedo())
        {
            return new OperationResult("No redo available");
        }

        // The result is named after the first entry's command.
        OperationResult result = null;

        INavigationState navigationState = null;
        EnumSet<Modification> determinedModifications = EnumSet.noneOf(Modification.class);
        List<Entry> entries = globalHistory.redo();
        List<IModifiableFile> restoredFiles = new ArrayList<>();
        Collection<IAnalyzerGroup> groups = collectAnalyzerGroupsForEntries(entries);
        for (final Entry nextEntry : entries)
        {
            if (result == null)
            {
                result = new OperationResult(String.format("Redo operation '%s'", nextEntry.getCommandName()));
            }
            // For example, a transaction with entries for files A and B passes [B] while restoring
            // A and [A] while restoring B.
            List<String> otherEntriesOfTx = entries.stream().filter(e -> e != nextEntry).map(e -> e.getFileId()).collect(Collectors.toList());
            OperationResultWithOutcome<? extends IModifiableFile> restoreStateResult = restoreState(nextEntry, otherEntriesOfTx,
                    FileHistoryOperation.REDO, determinedModifications);

            if (restoreStateResult.getErrorCauses().contains(UndoRedoMessageCause.RESTORE_ABORTED))
            {
                globalHistory.undo();
                result.addMessagesFrom(restoreStateResult);
                return result;
            }

            result.addMessagesFrom(restoreStateResult);
            if (restoreStateResult.getOutcome() != null)
            {
                restoredFiles.add(restoreStateResult.getOutcome());
            }

            // The null cast picks this method's overload and makes the dump show each entry's
            // stored transaction id.
            logHistoryState((TransactionContext)null);
            // The navigation state of the last entry in the loop is the one handed to
            // finishRestore.
            navigationState = nextEntry.getNavigationState();
        }

        // The modifications gathered by all restores and the files actually restored are finished
        // in one pass, and analyzers are rerun afterwards.
        finishModelProcessor.finishRestore(DefaultWorkerContext.INSTANCE, softwareSystem, determinedModifications, restoredFiles, navigationState,
                result);
        applyAnalyzerGroups(groups);
        dispatchUndoRedoAvailability();
        return result;
    }

    /**
     * Mirrors redo. First, handleModificationBuffering records any pending buffered edit of the
     * entry's file, so it is in the history before globalHistory.undo() picks the entries. An
     * aborted restore steps forward again with redo and returns at once.
     */
    @Override
    public OperationResult undo()
    {
        if (!canUndo())
        {
            return new OperationResult("No undo available");
        }

        // The result is named after the entry fetched before buffering and undo.
        final Entry entry = globalHistory.getNextEntryForUndo();
        OperationResult result = new OperationResult(String.format("Undo operation '%s'", entry.getCommandName()));

        handleModificationBuffering(entry.getFileId(), entry.getClazz());

        final List<Entry> entries = globalHistory.undo();
        EnumSet<Modification> determinedModifications = EnumSet.noneOf(Modification.class);
        List<IModifiableFile> restoredFiles = new ArrayList<>();
        INavigationState restoreNavigationState = null;
        Collection<IAnalyzerGroup> groups = collectAnalyzerGroupsForEntries(entries);
        for (final Entry nextEntry : entries)
        {
            List<String> otherEntriesOfTx = entries.stream().filter(e -> e != nextEntry).map(e -> e.getFileId()).collect(Collectors.toList());

            final OperationResultWithOutcome<? extends IModifiableFile> restoreStateResult = restoreState(nextEntry, otherEntriesOfTx,
                    FileHistoryOperation.UNDO, determinedModifications);

            if (restoreStateResult.getErrorCauses().contains(UndoRedoMessageCause.RESTORE_ABORTED))
            {
                globalHistory.redo();
                result.addMessagesFrom(restoreStateResult);
                return result;
            }
            result.addMessagesFrom(restoreStateResult);
            if (restoreStateResult.getOutcome() != null)
            {
                restoredFiles.add(restoreStateResult.getOutcome());
            }
            logHistoryState((TransactionContext)null);
            restoreNavigationState = entry.getNavigationState();
        }
        finishModelProcessor.finishRestore(DefaultWorkerContext.INSTANCE, softwareSystem, determinedModifications, restoredFiles, restoreNavigationState,
                result);
        applyAnalyzerGroups(groups);
        dispatchUndoRedoAvailability();

        return result;
    }

    /**
     * Acts only for buffered text-edit providers whose buffer for this file is not empty. It finds
     * the file by id, adds a global entry carrying the buffer's last command name, transaction id,
     * navigation state and no modifications, and saves the file's state under that transaction id.
     * On success the provider links that state into the file history with the file's current
     * needs-save flag; a failed save is only logged.
     */
    private void handleModificationBuffering(String fileId, Class<? extends IModifiableFile> clazz)
    {
        final IUndoRedoProvider<? extends IModifiableFile> undoRedoProvider = undoRedoProviders.get(clazz);
        if (!(undoRedoProvider instanceof AbstractBufferedTextEditHistory))
        {
            return;
        }
        final AbstractBufferedTextEditHistory<? extends IModifiableFile> bufferedProvider = (AbstractBufferedTextEditHistory<? extends IModifiableFile>)undoRedoProvider;
        if (bufferedProvider.getCurrentBufferSize(fileId) <= 0)
        {
            return;
        }

        // The search is limited to the given class, so the file found must be a
        // BufferedTextEditModifiableFile for the cast below.
        IModifiableFile file = softwareSystem.getUniqueChild(Files.class).getFirstChildRecursively(new ModifiableFileIdFilter(fileId), clazz);
        assert file != null : "Modifiable file with id '" + fileId + "' not found";
        assert file != null && file instanceof BufferedTextEditModifiableFile : "Unexpected class in method 'handleModificationBuffering': " + file;
        BufferedTextEditModifiableFile bufferedFile = (BufferedTextEditModifiableFile)file;

        final BufferedTextEditModification bufferEntry = bufferedProvider.getCurrentBufferEntry(bufferedFile);
        globalHistory.addEntry(new GlobalHistory.Entry(bufferedFile, bufferEntry.getLastCommandName(), bufferEntry.getLastTransactionId(),
                EnumSet.noneOf(Modification.class)));
        Entry addedEntry = globalHistory.getLastAddedEntry();
        addedEntry.setNavigationState(bufferEntry.getNavigationState());

        final String entryName = createStateFileName(bufferedFile, bufferEntry.getLastTransactionId());
        final OperationResultWithOutcome<TFile> saveStateResult = historyStatePersistence.saveState(bufferedFile, entryName, undoRedoProvider);
        if (saveStateResult.isSuccess())
        {
            @SuppressWarnings("unchecked")
            final AbstractBufferedTextEditHistory<BufferedTextEditModifiableFile> textEditProvider = (AbstractBufferedTextEditHistory<BufferedTextEditModifiableFile>)undoRedoProvider;

            final ModifiableFileHistory fileHistory = fileHistories.get(fileId);
            textEditProvider.persistLastModification((BufferedTextEditModifiableFile)file, fileHistory, file.needsSave(), saveStateResult.getOutcome());
            if (LOGGER.isDebugEnabled())
            {
                historyTablePersistence.persist(globalHistory);
            }
        }
        else
        {
            LOGGER.error(String.format("Failed to save state for '%s' from buffer: %s", file.getAbsolutePath(), saveStateResult.toString()));
        }
    }

    /**
     * Builds a peek-only restore description for the next undo or redo entry, without moving any
     * history, and lets the entry's provider phrase the confirmation message. Any operation other
     * than UNDO is treated as redo. A matching entry must exist, which canUndo or canRedo
     * confirms.
     */
    @Override
    public String describe(FileHistoryOperation operation)
    {
        Entry entryForRestore = null;
        if (operation == FileHistoryOperation.UNDO)
        {
            entryForRestore = getUndoEntry();
        }
        else
        {
            entryForRestore = getRedoEntry();
        }
        assert entryForRestore != null : "no history available";
        @SuppressWarnings("unchecked")
        final IUndoRedoProvider<IModifiableFile> undoRedoProvider = (IUndoRedoProvider<IModifiableFile>)undoRedoProviders
                .get(entryForRestore.getClazz());
        final ModifiableFileHistory fileHistory = fileHistories.get(entryForRestore.getFileId());
        RestoreStateDto dto = initializeRestoreDto(entryForRestore, operation, fileHistory, true);
        return undoRedoProvider.getConfirmationMessageForNextRestore(dto);
    }

    /**
     * Moves the file's history one step through initializeRestoreDto and restores the state file
     * of that step. A null description means the file history cannot move, and the returned result
     * has no outcome, so callers add no restored file. If the restore fails or yields no file, the
     * step is reversed so the file history stays where it was, while the global history is left to
     * the caller.
     */
    private OperationResultWithOutcome<? extends IModifiableFile> restoreState(Entry entry, List<String> otherEntriesOfTx,
            FileHistoryOperation operation, EnumSet<Modification> determinedModifications)
    {
        assert entry != null : "Parameter 'entry' of method 'restoreState' must not be null";
        assert otherEntriesOfTx != null : "Parameter 'entry' of method 'restoreState' must not be null";
        assert operation != null : "Parameter 'operation' of method 'restoreState' must not be null";
        assert determinedModifications != null : "Parameter 'determinedModifications' of method 'restoreState' must not be null";

        @SuppressWarnings("unchecked")
        final IUndoRedoProvider<IModifiableFile> undoRedoProvider = (IUndoRedoProvider<IModifiableFile>)undoRedoProviders.get(entry.getClazz());

        assert undoRedoProvider != null : "'nextUndoRedoProvider' of method 'undo' must not be null";

        final ModifiableFileHistory fileHistory = fileHistories.get(entry.getFileId());

        final RestoreStateDto dto = initializeRestoreDto(entry, operation, fileHistory, false);
        if (dto == null)
        {
            return new OperationResultWithOutcome<>("Nothing to be done - still in initial state");
        }

        // The ids of the transaction's other files go to the persistence so it can restore this
        // file alongside them.
        final OperationResultWithOutcome<? extends IModifiableFile> result = historyStatePersistence.restoreState(undoRedoProvider, dto,
                determinedModifications, otherEntriesOfTx);

        assert result != null : "Returned result must not be null";

        final IModifiableFile restoredFile = result.getOutcome();

        if (restoredFile == null || result.isFailure())
        {
            if (operation == FileHistoryOperation.UNDO)
            {
                fileHistory.redoIt();
            }
            else if (operation == FileHistoryOperation.REDO)
            {
                fileHistory.undoIt();
            }
            else
            {
                assert false : "Unsupported operation: " + operation.name();
            }
            LOGGER.error(String.format("%s operation not successful for '%s'", operation.name(), dto.getCurrentStateFileEntry().toString()));
        }
        else
        {
            // For redo, the path is compared with getNextEntryForUndo(), read after redoIt has
            // moved the history.
            if ((operation == FileHistoryOperation.UNDO && !entry.getIdentifyingPath().equals(restoredFile.getIdentifyingPath()))
                    || (operation == FileHistoryOperation.REDO
                            && !fileHistory.getNextEntryForUndo().getIdentifyingPath().equals(restoredFile.getIdentifyingPath())))
            {
                //The restored file's identifying path differs from the one of the history entry
                dto.getCurrentStateFileEntry().setNeedsSave(false, true);
            }
            else
            {
                // When the paths match, the restored file takes the needs-save flag stored with
                // its history entry.
                restoredFile.setNeedsSave(dto.getCurrentStateFileEntry().needsSave());
            }

            // A mismatch between the stored timestamp and the file's last-modified time is only
            // logged; the restore still counts as successful.
            if (restoredFile.getTimestamp() != restoredFile.getFile().lastModified())
            {
                LOGGER.error("Timestamps don't match for file '" + restoredFile.getIdentifyingPath() + "'");
            }
        }

        return result;
    }

    /**
     * Returns null when the file history cannot move in the requested direction. With peekOnly,
     * the next entry is read without moving. Otherwise undoIt or redoIt moves the history and
     * returns the entry, and a caller must reverse that step if the restore then fails, as
     * restoreState does.
     */
    private RestoreStateDto initializeRestoreDto(Entry entry, FileHistoryOperation operation, ModifiableFileHistory fileHistory, boolean peekOnly)
    {
        assert entry != null : "Parameter 'entry' of method 'initializeRestoreDto' must not be null";
        assert operation != null : "Parameter 'operation' of method 'initializeRestoreDto' must not be null";
        assert fileHistory != null : "File history must exist for '" + entry.getClazz().getCanonicalName() + "', name '" + entry.getIdentifyingPath()
                + "'";

        if (operation == FileHistoryOperation.UNDO && !fileHistory.isUndoPossible())
        {
            return null;
        }
        if (operation == FileHistoryOperation.REDO && !fileHistory.isRedoPossible())
        {
            return null;
        }

        final RestoreStateDto dto = new RestoreStateDto(operation);
        dto.setModifiableFileId(entry.getFileId());
        dto.setModifiableFilePath(entry.getPath());
        FileHistoryEntry currentEntry = null;
        if (operation == FileHistoryOperation.UNDO)
        {
            if (peekOnly)
            {
                currentEntry = fileHistory.getNextEntryForUndo();
            }
            else
            {
                currentEntry = fileHistory.undoIt();
            }
        }
        else
        {
            if (peekOnly)
            {
                currentEntry = fileHistory.getNextEntryForRedo();
            }
            else
            {
                currentEntry = fileHistory.redoIt();
            }
        }
        dto.setCurrentStateFileEntry(currentEntry);
        return dto;
    }

    /**
     * Both availability checks read only the global history, not the per-file histories.
     */
    @Override
    public boolean canUndo()
    {
        return globalHistory.isUndoPossible();
    }

    @Override
    public boolean canRedo()
    {
        return globalHistory.isRedoPossible();
    }

    /**
     * Sent at the end of recordTransaction, undo and redo, carrying the two flags as they are
     * after the change.
     */
    private void dispatchUndoRedoAvailability()
    {
        final UndoRedoAvailabilityEvent event = new UndoRedoAvailabilityEvent(softwareSystem.getExtension(SoftwareSystemController.class), canUndo(),
                canRedo());
        EventManager.getInstance().dispatch(this, event);
    }

    /**
     * Returns null when nothing can be undone, otherwise copy() of the last added global entry.
     */
    @Override
    public GlobalHistory.Entry getUndoEntry()
    {
        if (!canUndo())
        {
            return null;
        }
        return globalHistory.getLastAddedEntry().copy();
    }

    /**
     * Returns null when nothing can be redone, otherwise copy() of the next global entry for redo.
     */
    @Override
    public GlobalHistory.Entry getRedoEntry()
    {
        if (!canRedo())
        {
            return null;
        }
        return globalHistory.getNextEntryForRedo().copy();
    }

    /**
     * The index of the file's last history entry: a history of 3 entries gives 2, and a file with
     * no history gives -1.
     */
    @Override
    public int indexOf(final IModifiableFile file)
    {
        final ModifiableFileHistory history = fileHistories.get(file.getFileId());
        if (history != null)
        {
            return history.getSize() - 1;
        }
        return -1;
    }

    /**
     * Reverts each listed file to the state its provider chooses, then drops the history entries
     * the provider releases. Files are first mapped to their providers in a HashMap, so a
     * duplicate file is handled once and the order is not the list's order. After the loop, all
     * released transaction ids are removed from the global history in one call, the model is
     * finished with the gathered modifications, and the cancelled analyzers are rerun.
     */
    @Override
    public OperationResult recordFiles(final IWorkerContext workerContext, final List<IModifiableFile> files)
    {
        assert files != null && !files.isEmpty() : "Parameter 'file' of method 'revert' must not be null or empty";

        OperationResult overallResult = new OperationResult("Revert");
        Map<IModifiableFile, IUndoRedoProvider<?>> fileToUndoProviderMap = new HashMap<>();
        for (IModifiableFile file : files)
        {
            final IUndoRedoProvider<?> undoRedoProvider = undoRedoProviders.get(file.getClass());
            assert undoRedoProvider != null : "Parameter 'undoRedoProvider' of method 'revert' must not be null";
            fileToUndoProviderMap.put(file, undoRedoProvider);
        }

        // Analyzers are cancelled for the whole list before any file is restored, and are rerun
        // once at the end.
        final Collection<IAnalyzerGroup> groups = collectAnalyzerGroupsForFiles(files);
        final EnumSet<Modification> determinedModifications = EnumSet.noneOf(Modification.class);
        final Set<Long> toBeRemovedTxIds = new HashSet<>();
        for (Map.Entry<IModifiableFile, IUndoRedoProvider<?>> next : fileToUndoProviderMap.entrySet())
        {
            final IModifiableFile file = next.getKey();
            @SuppressWarnings("unchecked")
            final IUndoRedoProvider<IModifiableFile> undoRedoProvider = (IUndoRedoProvider<IModifiableFile>)next.getValue();
            final ModifiableFileHistory history = fileHistories.get(file.getFileId());
            assert history != null : "history for file " + file.getIdentifyingPath() + " must not be null";
            final RestoreStateDto dto = undoRedoProvider.startRevertOperation(history, file);
            assert dto.getCurrentStateFileEntry().getPath() != null
                    && dto.getCurrentStateFileEntry().getPath().length() > 0 : "Path of entry to history state file must not be empty";

            final OperationResultWithOutcome<? extends IModifiableFile> result = historyStatePersistence.restoreState(undoRedoProvider, dto,
                    determinedModifications, Collections.emptyList());

            if (result.isSuccess())
            {
                //Set and then reset the needs-save flag of the reverted file
                file.setNeedsSave(true);
                file.setNeedsSave(false);

                // Only a successful restore releases entries: their transaction ids are collected
                // and their state files deleted or kept by deleteHistoryStateFile.
                for (FileHistoryEntry historyEntry : undoRedoProvider.finishRevertOperation(history, dto))
                {
                    toBeRemovedTxIds.add(historyEntry.getTransactionId());
                    deleteHistoryStateFile(historyEntry, history);
                }
            }
            // Messages from failed restores are collected as well, and the loop goes on with the
            // next file.
            overallResult.addMessagesFrom(result);
        }

        globalHistory.removeTransactions(toBeRemovedTxIds);

        finishModelProcessor.finishModification(workerContext, softwareSystem, determinedModifications, overallResult);
        applyAnalyzerGroups(groups);
        return overallResult;
    }

    /**
     * True when at least one modifiable file of the system needs save.
     */
    @Override
    public boolean isEnabled()
    {
        final Files files = softwareSystem.getUniqueExistingChild(Files.class);
        return !files.getModifiableFilesNeedingSave().isEmpty();
    }

    /**
     * Saves the current text of a buffered file into its history. It calls persistLastModification
     * with no command name, Long.MIN_VALUE as the id and no navigation state, and updates the
     * previous entry only when that call returns true. The file must already have a history and a
     * buffered text-edit provider.
     */
    @Override
    OperationResult performTextEdit(final BufferedTextEditModifiableFile file)
    {
        assert file != null : "Parameter 'file' of method 'updateLastHistoryEntry' must not be null";
        assert fileHistories.containsKey(file.getFileId()) : "No history available for file '" + file.getAbsolutePath() + "'";
        OperationResult result = new OperationResult("Updating last history state with current content");

        @SuppressWarnings("unchecked")
        final IUndoRedoProvider<IModifiableFile> undoProvider = (IUndoRedoProvider<IModifiableFile>)undoRedoProviders.get(file.getClass());
        assert undoProvider instanceof AbstractBufferedTextEditHistory : "Unexpected class: " + undoProvider.getClass().getName();
        final ModifiableFileHistory history = fileHistories.get(file.getFileId());
        final AbstractBufferedTextEditHistory<IModifiableFile> bufferedUndoProvider = (AbstractBufferedTextEditHistory<IModifiableFile>)undoProvider;
        if (bufferedUndoProvider.persistLastModification(file, null, Long.MIN_VALUE, history, null))
        {
            result.addMessagesFrom(undoProvider.updatePreviousEntry(history, file));
        }
        return result;
    }

    /**
     * Returns the last added entry of the file's history. The id must be non-empty and the file
     * must already have a history.
     */
    @Override
    public FileHistoryEntry getHistoryEntry(String fileId)
    {
        assert fileId != null && fileId.length() > 0 : "Parameter 'fileId' of method 'getLastAddedHistoryEntry' must not be empty";
        assert fileHistories.containsKey(fileId) : "No history available for file '" + fileId + "'";

        ModifiableFileHistory history = fileHistories.get(fileId);
        return history.getLastAddedEntry();
    }
}
