/*
 * Keeps the undo/redo history of a software system's modifiable files: one global history of
 * entries, each tagged with a transaction id and file id, plus a per-file history keyed by file
 * id, with every recorded state written to a file under a "history" directory. After
 * finishSoftwareSystemInitialization prepares that directory, initialized seeds one entry per
 * modifiable file, and each later transactionFinished call records the created, deleted, modified,
 * reloaded and saved files of a command. undo, redo and revert move both histories and restore
 * state files through HistoryStateFilePersistence. Around each restore they cancel and then rerun
 * the affected analyzers, and the model is finished afterwards. Buffered text edits go through
 * BufferedTextEditHistoryManager, which can defer an entry until the buffer is flushed. savedAs
 * and released wipe both histories and the directory.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.controller.system.analysis.ResetMode;
import com.landavex.sonargraph.core.controller.system.base.BaselineDiffListener;
import com.landavex.sonargraph.core.controllerinterface.system.UndoRedoExtension;
import com.landavex.sonargraph.core.foundation.common.history.FileHistoryOperation;
import com.landavex.sonargraph.core.foundation.common.history.IFileHistoryEntry;
import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory;
import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory.FileHistoryEntry;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.foundation.common.history.TextModificationInformation;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.event.UndoRedoAvailabilityEvent;
import com.landavex.sonargraph.core.model.history.GlobalHistory;
import com.landavex.sonargraph.core.model.path.BufferedTextEditModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.ModifiableFileIdFilter;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.model.transaction.AnalyzerExecutionInfo;
import com.landavex.sonargraph.core.model.transaction.BufferedTextEditModification;
import com.landavex.sonargraph.core.model.transaction.IUndoRedoProvider;
import com.landavex.sonargraph.core.model.transaction.TransactionContext;
import com.landavex.sonargraph.core.model.transaction.UndoRedoMessageCause;
import com.landavex.sonargraph.core.persistence.history.HistoryStateFilePersistence;
import com.landavex.sonargraph.core.persistence.history.HistoryTablePersistence;
import com.landavex.sonargraph.integration.access.foundation.AggregatingClassLoader;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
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
 * Dispatches every history operation to the IUndoRedoProvider registered for the file's class. The
 * map and the two histories below are the shared state that the transaction callbacks, undo, redo
 * and revert all read and change, so they must stay consistent with each other.
 */
public final class UndoRedoManager extends AbstractUndoRedoManager implements BaselineDiffListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(UndoRedoManager.class);
    /**
     * Name of the subdirectory of the hidden data directory that holds the state files. It is
     * removed and recreated at initialization, and again by clearHistory.
     */
    private static final String HISTORY_DIR_NAME = "history";
    /**
     * Goes between the zero-padded transaction id and the file id in a state file name; see
     * createStateFileName.
     */
    private static final String SEPARATOR = "_";

    /**
     * Lookups use the file object's exact runtime class as the key, so a subclass of a registered
     * class finds no provider unless it is registered itself.
     */
    private final Map<Class<? extends IModifiableFile>, IUndoRedoProvider> undoRedoProviders;
    /**
     * Ordered global entries across all files; it decides whether undo or redo is possible and
     * which transaction comes next.
     */
    private final GlobalHistory globalHistory;
    /**
     * Per-file histories keyed by file id. A file's entries here and its entries in globalHistory
     * are added and removed together; removeHistoryEntries and resetHistoryForModifiedFiles drop
     * both sides.
     */
    private final Map<String, ModifiableFileHistory> fileHistories;
    private final IFinishModelProcessor finishModelProcessor;
    private final Installation installation;
    private final SoftwareSystem softwareSystem;
    /**
     * Stays null until finishSoftwareSystemInitialization succeeds in creating the history
     * directory.
     */
    private HistoryStateFilePersistence historyStatePersistence;
    private TFile historyDirectory;
    /**
     * Created only when debug logging is enabled during initialization; each use below sits behind
     * the same debug check.
     */
    private HistoryTablePersistence historyTablePersistence;

    /**
     * Only stores collaborators and creates empty maps; nothing is persisted until
     * finishSoftwareSystemInitialization runs.
     */
    public UndoRedoManager(final Installation installation, final SoftwareSystem system, final IFinishModelProcessor finishModelProcessor)
    {
        assert installation != null : "Parameter 'installation' of method 'UndoRedoFunctionalExtension' must not be null";
        assert system != null : "Parameter 'system' of method 'UndoRedoExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'UndoRedoExtension' must not be null";

        this.installation = installation;
        softwareSystem = system;
        this.finishModelProcessor = finishModelProcessor;

        undoRedoProviders = new HashMap<>();
        globalHistory = new GlobalHistory();
        fileHistories = new HashMap<String, ModifiableFileHistory>();
    }

    @Override
    public void finishSoftwareSystemInitialization(final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemInitialization' must not be null";
        final TFile hiddenDataDirectory = softwareSystem.getUniqueExistingChild(Files.class).getHiddenDataDirectory();
        final TFile historyDir = new TFile(hiddenDataDirectory, HISTORY_DIR_NAME);
        if (historyDir.exists() && historyDir.isDirectory())
        {
            try
            {
                // rm_r deletes the directory recursively, including state files left from an
                // earlier session.
                historyDir.rm_r();
            }
            catch (final IOException ex)
            {
                LOGGER.error(new StringBuilder("Failed to delete history directory '").append(historyDir.getAbsolutePath()).append("'").toString());
            }
        }
        historyDirectory = FileUtility.getOrCreateDirectory(historyDir, result);
        // The persistence helpers exist only when the directory could be created; on failure the
        // error is logged and they stay null.
        if (!result.isFailure())
        {
            historyStatePersistence = new HistoryStateFilePersistence(historyDirectory);
            if (LOGGER.isDebugEnabled())
            {
                // The table persistence gets the installation version and a class loader that
                // aggregates this class's own loader.
                historyTablePersistence = new HistoryTablePersistence(historyDirectory, installation.getVersion(),
                        new AggregatingClassLoader(Arrays.asList(UndoRedoManager.class.getClassLoader())));
            }
        }
        else
        {
            LOGGER.error(new StringBuilder("Unable to create history directory: ").append(result.toString()).toString());
        }
    }

    @Override
    void registerUndoRedoProvider(final IUndoRedoProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'addUndoRedoProvider' must not be null";

        for (final Class<? extends IModifiableFile> next : provider.getModifiableFileClasses())
        {
            final IUndoRedoProvider previous = undoRedoProviders.put(next, provider);
            assert previous == null : "'previous' of method 'addUndoRedoProvider' must  be null";
        }
    }

    @Override
    public IUndoRedoProvider getUndoRedoProvider(final Class<? extends IModifiableFile> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getUndoRedoProvider' must not be null";
        return undoRedoProviders.get(clazz);
    }

    /**
     * Records one finished, non-empty, non-restore transaction. Deleted files lose their histories
     * first and created files get fresh ones. Modified files then either get a new undoable entry
     * or, when the transaction is not undoable, have their history cut back to the current state.
     * Reloaded files are dropped and re-seeded like new files, and saved files have their latest
     * entry's state updated. After that the system file's state is refreshed if needed, the debug
     * dump is written and the availability event is sent.
     */
    private void saveState(final TransactionContext context, final OperationResult result)
    {
        assert context != null : "Parameter 'context' of method 'saveState' must not be null";
        assert result != null : "Parameter 'result' of method 'saveState' must not be null";

        // Systems loaded from a snapshot record no history, and no availability event is sent for
        // them.
        if (softwareSystem.getMode() == SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT)
        {
            return;
        }
        // Deleted files go first; removeHistoryEntries asserts that a history exists for each of
        // them.
        removeHistoryEntries(result, context.getDeletedFiles());
        createInitialFileHistoryEntries(context.getCreatedFiles(), context, result);
        if (context.isUndoable())
        {
            processModifiedFiles(context, result);
        }
        else
        {
            resetHistoryForModifiedFiles(context, result);
        }

        // Removing before re-creating keeps the assertion in createInitialFileHistoryEntries, that
        // no history exists yet for the file, true for reloaded files.
        removeHistoryEntries(result, context.getReloadedFiles());
        createInitialFileHistoryEntries(context.getReloadedFiles(), context, result);
        updateLastStateForSavedFiles(context, result);

        final SoftwareSystemFile systemFile = softwareSystem.getUniqueExistingChild(Files.class).getSoftwareSystemFile();
        // The system file counts as touched when it appears in any of the four sets. In each of
        // those cases the steps above already produced or updated its entry.
        final boolean currentCommandModifiedSystemFile = context.getCreatedFiles().contains(systemFile) || context.getModifiedFiles().contains(systemFile)
                || context.getSavedFiles().contains(systemFile) || context.getReloadedFiles().contains(systemFile);
        // The provider gets the system file's latest entry when the command was not undoable, or
        // when it did not touch the system file at all.
        if (!context.isUndoable() || !currentCommandModifiedSystemFile)
        {
            updateSystemFileState(context);
        }

        logHistoryState(context);
        dispatchAvailabilityEvent();
    }

    /**
     * A restore transaction comes from undo or redo, which move the histories themselves; only
     * files the restore created need an initial history here, and no global entries are added.
     */
    private void finishRestore(final TransactionContext context, final OperationResult result)
    {
        assert context != null : "Parameter 'context' of method 'finishRestore' must not be null";
        assert result != null : "Parameter 'result' of method 'finishRestore' must not be null";

        final Set<IModifiableFile> created = context.getCreatedFiles();
        if (!created.isEmpty())
        {
            createInitialFileHistoryEntries(created, context, result);
        }
    }

    /**
     * Hands the system file's latest history entry to its provider, together with whether the
     * transaction invalidates the parser model. Assumes that a provider is registered for
     * SoftwareSystemFile and that a history exists for the system file's id; neither is checked
     * here.
     */
    private void updateSystemFileState(final TransactionContext context)
    {
        final SoftwareSystemFile systemFile = softwareSystem.getUniqueExistingChild(Files.class).getSoftwareSystemFile();
        final IUndoRedoProvider undoRedoProvider = undoRedoProviders.get(SoftwareSystemFile.class);
        final ModifiableFileHistory fileHistory = fileHistories.get(systemFile.getFileId());
        final FileHistoryEntry entry = fileHistory.getLastAddedEntry();
        undoRedoProvider.updateState(systemFile, entry, context.invalidatesParserModel());
    }

    /**
     * Writes the file's current state under entryName, then lets the provider add an entry holding
     * the written state file to fileHistory. Returns the entries the provider reports as removed.
     * If the write fails, no entry is created, the failure messages go into result, and an empty
     * list is returned.
     */
    private List<FileHistoryEntry> saveFileState(final TransactionContext context, final OperationResult result, final IModifiableFile modifiableFile,
            final IUndoRedoProvider undoRedoProvider, final ModifiableFileHistory fileHistory, final String entryName, final boolean needsSave)
    {
        List<FileHistoryEntry> removedEntries = new ArrayList<>();
        final OperationResultWithOutcome<TFile> saveStateResult = historyStatePersistence.saveState(modifiableFile, entryName, undoRedoProvider);
        if (saveStateResult.isSuccess())
        {
            removedEntries = undoRedoProvider.createEntry(context, modifiableFile, fileHistory, needsSave, saveStateResult.getOutcome());
            if (LOGGER.isDebugEnabled())
            {
                // In debug mode the whole global history is also persisted as a table, and its
                // messages are merged into result.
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
     * Gives each file that has a registered provider a new history with one entry for its current
     * state, created with needsSave false. Files without a provider are skipped without any
     * message. The state file is named from the context's transaction id.
     */
    private void createInitialFileHistoryEntries(final Collection<IModifiableFile> modifiableFiles, final TransactionContext context,
            final OperationResult result)
    {
        assert modifiableFiles != null : "Parameter 'modifiableFiles' of method 'createInitialFileHistoryEntries' must not be null";
        assert context != null : "Parameter 'context' of method 'createInitialFileHistoryEntries' must not be null";
        assert result != null : "Parameter 'result' of method 'createInitialFileHistoryEntries' must not be null";

        for (final IModifiableFile nextFile : modifiableFiles)
        {
            final IUndoRedoProvider undoRedoProvider = undoRedoProviders.get(nextFile.getClass());
            if (undoRedoProvider != null)
            {
                assert !fileHistories.containsKey(nextFile.getFileId()) : new StringBuilder("Added file '").append(nextFile.getIdentifyingPath())
                        .append("' must not be present in file history.").toString();

                // The history is created by the provider and named after the file's name, but it
                // is stored under the file id.
                final ModifiableFileHistory fileHistory = undoRedoProvider.createFileHistory(nextFile.getFile().getName(), nextFile.getFileId());
                final ModifiableFileHistory previousHistory = fileHistories.put(nextFile.getFileId(), fileHistory);
                assert previousHistory == null : new StringBuilder("No history expected for created file ").append(nextFile.getIdentifyingPath())
                        .toString();

                //Save state of new file
                final String entryName = createStateFileName(nextFile, context.getId());
                saveFileState(context, result, nextFile, undoRedoProvider, fileHistory, entryName, false);
            }
        }
    }

    /**
     * Seeds histories for all modifiable files of the system. The context comes from
     * finishModelProcessor for history initialization and carries the reparse modification that
     * this call consumes from the system. The histories must be empty beforehand, as after
     * construction or clearHistory, or the per-file assertions fail.
     */
    private void refreshFiles(final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'refreshFiles' must not be null";
        final TransactionContext context = finishModelProcessor.createTxContextForFileHistoryInitialization();
        context.setNeedsReparseFlagModification(softwareSystem.consumeNeedsReparseModification());
        createInitialFileHistoryEntries(softwareSystem.getUniqueExistingChild(Files.class).getModifiableFiles(), context, result);
    }

    /**
     * For each given file: removes its per-file history from the map, removes every global entry
     * with its id, deletes each of its state files that still exists, and deletes any last-saved
     * state kept aside for it. A failed file delete is added as a warning, not an error.
     */
    private void removeHistoryEntries(final OperationResult result, final Collection<IModifiableFile> toDelete)
    {
        assert result != null : "Parameter 'result' of method 'removeHistoryEntries' must not be null";
        assert toDelete != null : "Parameter 'toDelete' of method 'removeHistoryEntries' must not be null";

        for (final IModifiableFile nextToDelete : toDelete)
        {
            final String fileId = nextToDelete.getFileId();
            final ModifiableFileHistory fileHistory = fileHistories.remove(fileId);
            assert fileHistory != null : new StringBuilder("fileHistory for file '").append(nextToDelete.getAbsolutePath()).append("', id=")
                    .append(nextToDelete.getFileId()).append(" must exist").toString();
            // Matching entries are collected first and removed in a second loop, so the global
            // collection is not changed while it is being iterated.
            final List<GlobalHistory.Entry> toRemove = new ArrayList<GlobalHistory.Entry>();
            final Collection<GlobalHistory.Entry> entries = globalHistory.getEntries();
            for (final GlobalHistory.Entry entry : entries)
            {
                if (!entry.getFileId().equals(fileId))
                {

                    continue;
                }
                toRemove.add(entry);
            }
            for (final GlobalHistory.Entry entry : toRemove)
            {
                final boolean removed = globalHistory.removeEntry(entry);
                assert removed : new StringBuilder("Entry '").append(entry.toString()).append("' already removed").toString();
            }
            //Delete all state files
            final List<FileHistoryEntry> fileHistoryEntries = fileHistory.getEntries();
            for (final FileHistoryEntry entry : fileHistoryEntries)
            {
                final TFile stateFile = new TFile(entry.getPath());
                if (stateFile.exists())
                {
                    try
                    {
                        stateFile.rm();
                    }
                    catch (final IOException ex)
                    {
                        result.addWarning(IOMessageCause.FAILED_TO_DELETE, new StringBuilder().append("Failed to delete history state file '")
                                .append(entry.getPath()).append("'").toString());
                    }
                }
            }
            // A last-saved state kept aside by resetHistoryForModifiedFiles or
            // deleteHistoryStateFile is deleted separately here.
            removeExplicitlyAddedLastSavedState(fileHistory, result);

            fileHistory.clear();
        }
    }

    /**
     * Takes back the history's explicitly added last-saved entry through
     * invalidateExplicitlyAddedLastSavedEntry and deletes its state file if one exists. Does
     * nothing when no such entry is set. A failed delete is added as an error, while other delete
     * failures in this class are warnings or log lines.
     */
    private void removeExplicitlyAddedLastSavedState(final ModifiableFileHistory fileHistory, final OperationResult result)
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
            catch (final IOException e)
            {
                result.addError(IOMessageCause.FAILED_TO_DELETE, e);
            }
        }
    }

    /**
     * For each modified file that has a provider, this adds a global entry for the transaction and
     * drops whatever the global history reports as obsolete. It then updates the file's previous
     * entry, saves the new state, and discards the entries the provider removed as a result. Files
     * without a provider are only logged at debug level.
     */
    private void processModifiedFiles(final TransactionContext context, final OperationResult result)
    {
        assert context != null : "Parameter 'context' of method 'processModifiedFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'processModifiedFiles' must not be null";

        final Set<IModifiableFile> modifiedFiles = context.getModifiedFiles();
        for (final IModifiableFile nextFile : modifiedFiles)
        {
            final IUndoRedoProvider undoRedoProvider = undoRedoProviders.get(nextFile.getClass());
            if (undoRedoProvider == null)
            {
                LOGGER.debug(String.format("No UndoRedoProvider defined for class '%s'", nextFile.getClass().getCanonicalName()));
                continue;
            }
            final ModifiableFileHistory fileHistory = fileHistories.get(nextFile.getFileId());

            // A buffered text-edit provider can decline to persist now by returning false. The
            // file then gets neither a global entry nor a state file in this transaction; its
            // buffer is written later by handleBufferedModification or
            // persistPreviousBufferEntryIfCurrentChangeRequiresIt.
            if (undoRedoProvider instanceof BufferedTextEditHistoryManager)
            {
                if (!((BufferedTextEditHistoryManager) undoRedoProvider).persistLastModification(nextFile, context.getName(), context.getId(), fileHistory,
                        context.getNavigationState()))
                {
                    //processing should be skipped
                    continue;
                }
            }
            // Checked only after the buffered path, so a file skipped by the buffered provider is
            // not asserted.
            assert fileHistory != null : new StringBuilder("History for file '").append(nextFile.getAbsolutePath()).append("' with fileId '")
                    .append(nextFile.getFileId()).append("' must exist").toString();

            // addEntry returns the entries the global history now treats as obsolete. Their
            // per-file entries and state files are removed before the new state is saved.
            final List<GlobalHistory.Entry> obsoleteEntries = globalHistory
                    .addEntry(new GlobalHistory.Entry(nextFile, context.getName(), context.getId(), context.getModifications()));
            removeObsoleteEntries(obsoleteEntries, result);
            final GlobalHistory.Entry addedEntry = globalHistory.getLastAddedEntry();
            // The stored navigation state is what undo and redo later pass to finishRestore.
            addedEntry.setNavigationState(context.getNavigationState());

            //Save state - start
            final String entryName = createStateFileName(nextFile, context.getId());
            // Only a non-empty history has a previous entry for the provider to update. A history
            // seeded by createInitialFileHistoryEntries holds one entry unless its first save
            // failed.
            if (fileHistory.getSize() > 0)
            {
                undoRedoProvider.updatePreviousEntry(fileHistory, nextFile);
            }

            // needsSave is passed as true here, whereas initial and reset entries pass false.
            final List<FileHistoryEntry> removedEntries = saveFileState(context, result, nextFile, undoRedoProvider, fileHistory, entryName, true);
            // The entries the provider dropped lose their state files, or are kept as the
            // last-saved state, and their transactions leave the global history.
            removeRemovedEntries(removedEntries, fileHistory);
        }
    }

    /**
     * Pads the transaction id to at least six digits, then appends the separator and the file id.
     * For example, id 42 with file id "abc" gives "000042_abc", while id 1234567 is not cut and
     * gives "1234567_abc". Names are therefore unique per file and transaction.
     */
    private String createStateFileName(final IModifiableFile file, final long txId)
    {
        assert file != null : "Parameter 'file' of method 'createStateFileName' must not be null";
        return new StringBuilder(String.format("%06d", txId)).append(SEPARATOR).append(file.getFileId()).toString();
    }

    /**
     * For a non-undoable transaction, each modified file with a provider loses all its global
     * entries and its per-file entries, and then gets one fresh entry for its current state, so
     * nothing before this transaction can be undone for that file. Returns at once when no files
     * were modified.
     */
    private void resetHistoryForModifiedFiles(final TransactionContext context, final OperationResult result)
    {
        assert context != null : "Parameter 'context' of method 'resetHistoryForModifiedFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'resetHistoryForModifiedFiles' must not be null";

        final Set<IModifiableFile> modifiedFiles = context.getModifiedFiles();
        if (modifiedFiles.isEmpty())
        {
            return;
        }

        for (final IModifiableFile nextFile : modifiedFiles)
        {
            final IUndoRedoProvider undoRedoProvider = undoRedoProviders.get(nextFile.getClass());
            if (undoRedoProvider == null)
            {
                continue;
            }
            final String fileId = nextFile.getFileId();
            final ModifiableFileHistory fileHistory = fileHistories.get(fileId);
            assert fileHistory != null : new StringBuilder("fileHistory for file '").append(nextFile.getAbsolutePath()).append("', id=")
                    .append(nextFile.getFileId()).append(" must exist").toString();
            // Collected first and removed afterwards, so the global collection is not changed
            // while it is iterated.
            final List<GlobalHistory.Entry> toRemove = new ArrayList<>();
            final Collection<GlobalHistory.Entry> entries = globalHistory.getEntries();
            for (final GlobalHistory.Entry entry : entries)
            {
                if (!entry.getFileId().equals(fileId))
                {

                    continue;
                }
                toRemove.add(entry);
            }
            for (final GlobalHistory.Entry entry : toRemove)
            {
                final boolean removed = globalHistory.removeEntry(entry);
                assert removed : new StringBuilder("Entry '").append(entry.toString()).append("' already removed").toString();
            }
            //Delete all state files
            final boolean isFileSelectedInBaseline = nextFile.needsSave();
            final List<FileHistoryEntry> fileHistoryEntries = fileHistory.getEntries();
            for (final FileHistoryEntry entry : fileHistoryEntries)
            {
                // Such an entry is handed to setExplicitlyAddedLastSavedEntry instead of having
                // its state file deleted; every other entry's state file is deleted, with a
                // failure added as a warning.
                if (isFileSelectedInBaseline && !entry.needsSave())
                {
                    fileHistory.setExplicitlyAddedLastSavedEntry(entry);
                }
                else
                {
                    final TFile stateFile = new TFile(entry.getPath());
                    if (stateFile.exists())
                    {
                        try
                        {
                            stateFile.rm();
                        }
                        catch (final IOException ex)
                        {
                            result.addWarning(IOMessageCause.FAILED_TO_DELETE, new StringBuilder().append("Failed to delete history state file '")
                                    .append(entry.getPath()).append("'").toString());
                        }
                    }
                }
            }
            // When the file itself does not need save, any kept last-saved state is deleted as
            // well.
            if (!isFileSelectedInBaseline)
            {
                removeExplicitlyAddedLastSavedState(fileHistory, result);
            }

            // Cleared after the entries have been processed, so the entry saved next starts an
            // empty history.
            fileHistory.clear();
            //Save state of initial entry:
            //Save state - start
            final String entryName = createStateFileName(nextFile, context.getId());
            // The new initial entry uses needsSave false and this transaction's id in its state
            // file name.
            saveFileState(context, result, nextFile, undoRedoProvider, fileHistory, entryName, false);
        }
    }

    /**
     * For each saved file, the provider updates the file's latest history entry, together with
     * whether the parser model is invalidated, and any kept last-saved state is then deleted. A
     * history without entries only produces a warning log line. Returns the result object it was
     * given.
     */
    private OperationResult updateLastStateForSavedFiles(final TransactionContext context, final OperationResult result)
    {
        assert context != null : "Parameter 'context' of method 'updateLastStateForSavedFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'updateLastStateForSavedFiles' must not be null";

        for (final IModifiableFile nextFile : context.getSavedFiles())
        {
            LOGGER.debug(new StringBuilder("Update history state for ").append(nextFile.getAbsolutePath()).toString());
            final IUndoRedoProvider undoRedoProvider = undoRedoProviders.get(nextFile.getClass());
            assert undoRedoProvider != null : "'undoRedoProvider' must not be null";

            final ModifiableFileHistory fileHistory = fileHistories.get(nextFile.getFileId());
            final FileHistoryEntry entry = fileHistory.getLastAddedEntry();
            if (entry != null)
            {
                undoRedoProvider.updateState(nextFile, entry, context.invalidatesParserModel());
            }
            else
            {
                LOGGER.warn(new StringBuilder("No last added entry found for: ").append(nextFile).toString());
            }

            removeExplicitlyAddedLastSavedState(fileHistory, result);
        }
        return result;
    }

    /**
     * Writes a debug dump of both histories and returns at once when debug logging is off. Global
     * undo entries with a transaction id below the latest entry's id are listed plainly. Those at
     * or above it are marked as the last executed operation, and their file histories are dumped
     * in detail. Undo and redo pass a null context, so the entries' own transaction ids are
     * printed.
     */
    public void logHistoryState(final TransactionContext context)
    {
        if (!LOGGER.isDebugEnabled())
        {
            return;
        }
        LOGGER.debug("**********************  Undo / redo history state ******************");
        // The value printed as nextPositionToAddEntry is the number of global undo entries.
        LOGGER.debug(String.format("GlobalHistory[size=%d; nextPositionToAddEntry=%d]", globalHistory.getSize(), globalHistory.getUndoEntriesSize()));
        int i = 0;
        final List<GlobalHistory.Entry> currentEntries = new ArrayList<GlobalHistory.Entry>();
        final GlobalHistory.Entry currentEntry = globalHistory.getLastAddedEntry();
        LOGGER.debug("  Entries for undo:");
        if (currentEntry != null)
        {
            for (final GlobalHistory.Entry nextEntry : globalHistory.getUndoEntries())
            {
                if (nextEntry.getTransactionId() < currentEntry.getTransactionId())
                {
                    LOGGER.debug(new StringBuilder("    ").append(logGlobalEntry(context, 0, nextEntry)).toString());
                }
                else
                {
                    LOGGER.debug(new StringBuilder("last executed operation: ").append(logGlobalEntry(context, 0, nextEntry)).toString());
                    currentEntries.add(nextEntry);
                }
            }
        }
        LOGGER.debug("  Entries for redo:");
        for (final GlobalHistory.Entry nextEntry : globalHistory.getRedoEntries())
        {
            LOGGER.debug(new StringBuilder("    ").append(logGlobalEntry(context, 0, nextEntry)).toString());
        }
        LOGGER.debug("");
        for (final GlobalHistory.Entry nextCurrentEntry : currentEntries)
        {
            final ModifiableFileHistory fileHistory = fileHistories.get(nextCurrentEntry.getFileId());
            LOGGER.debug(new StringBuilder("  File history for files involved in last operation: ").append(fileHistory.toString()).toString());
            final int currentPos = fileHistory.getUndoEntriesSize();
            // One less than the undo count is printed, because the latest entry is printed
            // separately as "Last operation".
            LOGGER.debug(String.format("     %d Entries for undo: ", currentPos - 1));
            i = 0;
            for (final IFileHistoryEntry nextEntry : fileHistory.getUndoEntries())
            {
                LOGGER.debug(new StringBuilder("       ").append(logFileHistoryEntry(i++, nextEntry)).toString());
                // Stops after undoEntriesSize - 1 entries. With 4 undo entries, for example,
                // indexes 0, 1 and 2 are printed and the fourth appears as the last operation.
                if (i == fileHistory.getUndoEntriesSize() - 1)
                {
                    break;
                }
            }
            LOGGER.debug(new StringBuilder("       Last operation:").append(logFileHistoryEntry(currentPos, fileHistory.getLastAddedEntry())).toString());
            LOGGER.debug(String.format("     %d Entries for redo: ", fileHistory.getRedoEntriesSize()));
            i = 0;
            for (final IFileHistoryEntry nextEntry : fileHistory.getRedoEntries())
            {
                LOGGER.debug(new StringBuilder("       ").append(logFileHistoryEntry(i++, nextEntry)).toString());
            }
        }
        LOGGER.debug("*************************************************************");
    }

    private String logFileHistoryEntry(final int i, final IFileHistoryEntry entry)
    {
        // Index is zero-padded to two digits, e.g. 3 becomes "[03]".
        return String.format("[%02d] command '%s'", i, entry.toString());
    }

    /**
     * Uses the context's id when a context is given, otherwise the entry's own transaction id.
     * Every caller passes index 0.
     */
    private String logGlobalEntry(final TransactionContext context, final int index, final GlobalHistory.Entry entry)
    {
        assert entry != null : "Parameter 'entry' of method 'logGlobalEntry' must not be null";
        assert index >= 0 : "Parameter 'index' of method 'logGlobalEntry' must be >= 0";

        return String.format("[%02d] Transaction '%d', command '%s', modifications '%s', file '%s'", index,
                (context != null) ? context.getId() : entry.getTransactionId(), entry.getCommandName(), entry.getModifications(), entry.getPath());
    }

    /**
     * For each obsolete global entry, removes the per-file entry with the same transaction id and
     * handles its state file through deleteHistoryStateFile, merging the messages. Entries the
     * file history no longer holds come back as null and are skipped.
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
     * An entry whose needsSave is false keeps its state file and becomes the history's explicitly
     * added last-saved entry, to be deleted later by removeExplicitlyAddedLastSavedState. For any
     * other entry, the state file is deleted if it exists; a failed delete is only logged.
     */
    private OperationResult deleteHistoryStateFile(final FileHistoryEntry toRemoveState, final ModifiableFileHistory history)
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
     * Handles the entries a provider dropped from a file history: each goes through
     * deleteHistoryStateFile, and all their transaction ids are then removed from the global
     * history in one call. An empty list changes nothing.
     */
    private void removeRemovedEntries(final List<FileHistoryEntry> removedEntries, final ModifiableFileHistory fileHistory)
    {
        if (removedEntries.size() == 0)
        {
            return;
        }
        final List<Long> transactionIds = new ArrayList<>();
        for (final FileHistoryEntry next : removedEntries)
        {
            transactionIds.add(next.getTransactionId());
            deleteHistoryStateFile(next, fileHistory);
        }
        globalHistory.removeTransactions(transactionIds);
    }

    /**
     * Empties both histories in memory, then deletes and recreates the history directory. A failed
     * delete is added as an error to the returned result. Needs historyDirectory to have been set
     * by finishSoftwareSystemInitialization.
     */
    private OperationResult clearHistory()
    {
        final OperationResult result = new OperationResult(new StringBuilder("Delete history directory '").append(historyDirectory.getAbsolutePath())
                .append("'").toString());
        globalHistory.clear();
        fileHistories.clear();
        try
        {
            historyDirectory.rm_r();
            historyDirectory.mkdir();
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.FAILED_TO_DELETE_DIRECTORY, ex);
        }
        return result;
    }

    //Load model finished
    @Override
    public void initialized(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'initialized' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'initialized' must not be null";
        assert result != null : "Parameter 'result' of method 'initialized' must not be null";
        // Seeds a one-entry history for every modifiable file; the maps are expected to be empty
        // at this point.
        refreshFiles(result);
    }

    //A command has terminated
    @Override
    public void transactionFinished(final SoftwareSystem softwareSystem, final TransactionContext context, final OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'transactionFinished' must not be null";
        assert context != null : "Parameter 'context' of method 'transactionFinished' must not be null";
        assert result != null : "Parameter 'result' of method 'transactionFinished' must not be null";

        // Restore transactions only register the files they created. Empty transactions change
        // neither history and send no availability event.
        if (context.isRestore())
        {
            finishRestore(context, result);
        }
        else if (!context.isEmpty())
        {
            saveState(context, result);
        }
    }

    @Override
    public void savedAs(final SoftwareSystem softwareSystem, final List<SoftwareSystemEvent> eventsToDispatch, final OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'savedAs' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'savedAs' must not be null";
        assert result != null : "Parameter 'result' of method 'savedAs' must not be null";

        // After saving under a new location, all history is dropped and rebuilt from the current
        // files. The rebuilt state has per-file entries but no global entries, so neither undo nor
        // redo is available.
        final OperationResult clerAndInitializeResult = clearHistory();
        refreshFiles(clerAndInitializeResult);

        // The clear and seed messages are merged while the caller's current outcome is kept.
        result.addMessagesFromMaintainingCurrentOutcome(clerAndInitializeResult);
        // The event is queued for the caller to dispatch rather than sent directly; it reports
        // that neither undo nor redo is possible.
        eventsToDispatch.add(new UndoRedoAvailabilityEvent(this.softwareSystem.getExtension(UndoRedoExtension.class), false, false));
    }

    @Override
    public void released(final SoftwareSystem softwareSystem, final List<SoftwareSystemEvent> eventsToDispatch, final OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'released' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'released' must not be null";

        // Unlike savedAs, nothing is re-seeded after clearing, because the system is being
        // released.
        final OperationResult clerResult = clearHistory();
        result.addMessagesFromMaintainingCurrentOutcome(clerResult);
        eventsToDispatch.add(new UndoRedoAvailabilityEvent(this.softwareSystem.getExtension(UndoRedoExtension.class), false, false));
    }

    @Override
    public int getNumberOfStoredTransactions()
    {
        return globalHistory.getNumberOfStoredTransactions();
    }

    /**
     * Asks each restore's provider which analyzers it affects. As soon as one answers ALL, the
     * scan stops, all analyzers are cancelled with all virtual models reset, and null is returned,
     * which runAnalyzers reads as "run all". Otherwise the collected groups are cancelled and the
     * collection returned by cancelAnalyzers is what runs later. An empty set means nothing is
     * cancelled or rerun. It takes both undo/redo data and revert data, as both are RestoreInfo.
     */
    private Collection<AnalyzerGroup> determineAnalyzerGroups(final List<? extends RestoreInfo> restoreInfos)
    {
        assert restoreInfos != null : "Parameter 'restoreInfos' of method 'cancelAnalyzers' must not be null";

        final Set<AnalyzerGroup> analyzerGroups = new HashSet<AnalyzerGroup>();
        boolean reRunAllAnalyzers = false;
        for (final RestoreInfo next : restoreInfos)
        {
            final IUndoRedoProvider nextUndoRedoProvider = next.getUndoRedoProvider();
            final AnalyzerExecutionInfo executionInfo = nextUndoRedoProvider.getAnalyzerExecutionInfo(next.getRestoreSubject(), next.getRestoreStateDto());
            switch (executionInfo.getMode())
            {
            case ALL:
                reRunAllAnalyzers = true;
                break;
            case GROUPS:
                analyzerGroups.addAll(executionInfo.getGroups());
                break;
            case NONE:
                break;
            default:
                assert false : new StringBuilder("Unhandled mode: ").append(executionInfo.getMode()).toString();
                break;
            }
            if (reRunAllAnalyzers)
            {
                break;
            }
        }
        if (reRunAllAnalyzers)
        {
            softwareSystem.getExtension(AnalyzerExtension.class).cancelAllAnalyzers(ResetMode.ALL_VIRTUAL_MODELS);
            return null;
        }
        if (!analyzerGroups.isEmpty())
        {
            return (softwareSystem.getExtension(AnalyzerExtension.class).cancelAnalyzers(analyzerGroups, ResetMode.ALL_VIRTUAL_MODELS));
        }
        return analyzerGroups;
    }

    /**
     * null runs every analyzer with a null worker context, an empty collection runs nothing, and
     * anything else runs just those groups.
     */
    private void runAnalyzers(final Collection<AnalyzerGroup> groups)
    {
        if (groups == null)
        {
            softwareSystem.getExtension(AnalyzerExtension.class).runAllAnalyzers((IWorkerContext) null);
        }
        else if (!groups.isEmpty())
        {
            softwareSystem.getExtension(AnalyzerExtension.class).runAnalyzers(groups);
        }
    }

    /**
     * Builds the restore data for each global entry of the transaction. Because peekOnly is false,
     * initializeRestoreDto already moves each file history one step with undoIt or redoIt before
     * any state is restored; restoreState reverses that step if the restore fails. Entries whose
     * file history cannot move are left out.
     */
    private List<UndoRedoData> createUndoRedoData(final List<GlobalHistory.Entry> entries, final FileHistoryOperation operation)
    {
        assert entries != null : "Parameter 'entries' of method 'createUndoRedoData' must not be null";
        assert operation != null : "Parameter 'operation' of method 'createUndoRedoData' must not be null";

        final List<UndoRedoData> data = new ArrayList<UndoRedoData>(entries.size());
        for (final GlobalHistory.Entry entry : entries)
        {
            final IUndoRedoProvider undoRedoProvider = undoRedoProviders.get(entry.getClazz());
            assert undoRedoProvider != null : "'nextUndoRedoProvider' of method 'createUndoRedoData' must not be null";
            final ModifiableFileHistory fileHistory = fileHistories.get(entry.getFileId());
            final RestoreStateDto dto = initializeRestoreDto(entry, operation, fileHistory, false);
            if (dto != null)
            { //null if the file history cannot perform the operation
                data.add(new UndoRedoData(undoRedoProvider, entry, dto));
            }
        }
        return data;
    }

    @Override
    public OperationResult redo()
    {
        // Returns a result saying that no redo is available, and changes nothing, when the global
        // history has nothing to redo.
        if (!isRedoPossible())
        {
            return new OperationResult("No redo available");
        }

        // Waits for pending snapshot tasks before any state file is touched.
        softwareSystem.getExtension(SnapshotExtension.class).awaitSnapshotTasks();

        // Created with the command name of the first entry that has restore data; it stays null
        // when no entry produced restore data.
        OperationResult result = null;
        INavigationState navigationState = null;
        final EnumSet<Modification> determinedModifications = EnumSet.noneOf(Modification.class);
        // Moves the global history forward and returns every entry of the transaction being
        // redone.
        final List<GlobalHistory.Entry> entries = globalHistory.redo();
        final List<IModifiableFile> restoredFiles = new ArrayList<IModifiableFile>();
        final List<UndoRedoData> restoreInfos = createUndoRedoData(entries, FileHistoryOperation.REDO);
        final Collection<AnalyzerGroup> groups = determineAnalyzerGroups(restoreInfos);
        for (final UndoRedoData next : restoreInfos)
        {
            if (result == null)
            {
                result = new OperationResult(String.format("Redo operation '%s'", next.getEntry().getCommandName()));
            }

            // File ids of the transaction's other entries, compared by identity so that only this
            // entry is excluded; they are passed on to restoreState.
            final List<String> otherEntriesOfTx = entries.stream().filter(e -> e != next.getEntry()) //
                    .map(e -> e.getFileId()) //
                    .collect(Collectors.toList());
            final OperationResultWithOutcome<? extends IModifiableFile> restoreStateResult = restoreState(next, otherEntriesOfTx, FileHistoryOperation.REDO,
                    determinedModifications);

            // An aborted restore moves the global history back with undo and returns at once,
            // without finishRestore, the analyzer rerun or the availability event.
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
            logHistoryState(null);
            // The last restored entry's navigation state wins and is handed to finishRestore.
            navigationState = next.getEntry().getNavigationState();
        }

        // finishRestore receives the union of the modifications of all restored entries, collected
        // in determinedModifications by restoreState.
        finishModelProcessor.finishRestore(DefaultWorkerContext.INSTANCE, softwareSystem, determinedModifications, restoredFiles, navigationState, result);
        runAnalyzers(groups);
        dispatchAvailabilityEvent();
        return result;
    }

    @Override
    public OperationResult undo()
    {
        // Returns a result saying that no undo is available, and changes nothing, when the global
        // history has nothing to undo.
        if (!isUndoPossible())
        {
            return new OperationResult("No undo available");
        }
        softwareSystem.getExtension(SnapshotExtension.class).awaitSnapshotTasks();
        // Read before the buffer flush below, so the result is titled with this entry's command
        // name.
        final GlobalHistory.Entry entry = globalHistory.getNextEntryForUndo();
        OperationResult result = new OperationResult(String.format("Undo operation '%s'", entry.getCommandName()));

        // A pending buffered edit of that file becomes its own global and per-file entry first, so
        // the undo that follows starts from the history after that flush.
        handleBufferedModification(entry.getFileId(), entry.getClazz());

        // Moves the global history back and returns every entry of the transaction being undone.
        final List<GlobalHistory.Entry> entries = globalHistory.undo();
        final EnumSet<Modification> determinedModifications = EnumSet.noneOf(Modification.class);
        final List<IModifiableFile> restoredFiles = new ArrayList<IModifiableFile>();
        INavigationState restoreNavigationState = null;
        final List<UndoRedoData> restoreInfos = createUndoRedoData(entries, FileHistoryOperation.UNDO);
        final Collection<AnalyzerGroup> groups = determineAnalyzerGroups(restoreInfos);
        for (final UndoRedoData next : restoreInfos)
        {
            final List<String> otherEntriesOfTx = entries.stream().filter(e -> e != next.getEntry()) //
                    .map(e -> e.getFileId()) //
                    .collect(Collectors.toList());
            final OperationResultWithOutcome<? extends IModifiableFile> restoreStateResult = restoreState(next, otherEntriesOfTx, FileHistoryOperation.UNDO,
                    determinedModifications);

            // An aborted restore moves the global history forward again with redo and returns at
            // once, without finishRestore, the analyzer rerun or the availability event.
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
            logHistoryState(null);
            // The last restored entry's navigation state wins and is handed to finishRestore.
            restoreNavigationState = next.getEntry().getNavigationState();
        }
        finishModelProcessor.finishRestore(DefaultWorkerContext.INSTANCE, softwareSystem, determinedModifications, restoredFiles, restoreNavigationState, result);
        runAnalyzers(groups);
        dispatchAvailabilityEvent();
        return result;
    }

    /**
     * Acts only when the file class has a buffered text-edit provider and that provider holds a
     * non-empty buffer for the file id. The file is then looked up by id, and a global entry is
     * added with the buffer's last command name and transaction id and no modifications. Its
     * navigation state comes from the buffer, the current content is saved under a name built from
     * the buffer's transaction id, and the provider turns the buffer into a per-file entry. A
     * failed save is only logged.
     */
    private void handleBufferedModification(final String fileId, final Class<? extends IModifiableFile> clazz)
    {
        final IUndoRedoProvider undoRedoProvider = undoRedoProviders.get(clazz);
        if (!(undoRedoProvider instanceof BufferedTextEditHistoryManager))
        {
            return;
        }
        final BufferedTextEditHistoryManager bufferedProvider = (BufferedTextEditHistoryManager) undoRedoProvider;
        // A buffer size of zero or less means no edit is pending.
        if (bufferedProvider.getCurrentBufferSize(fileId) <= 0)
        {
            return;
        }
        final IModifiableFile file = softwareSystem.getUniqueChild(Files.class).getFirstChildRecursively(new ModifiableFileIdFilter(fileId), clazz);
        assert file != null : new StringBuilder("Modifiable file with id '").append(fileId).append("' not found").toString();
        assert file != null && (file instanceof BufferedTextEditModifiableFile) : new StringBuilder(
                "Unexpected class in method 'handleModificationBuffering': ").append(file).toString();
        final BufferedTextEditModifiableFile bufferedFile = (BufferedTextEditModifiableFile) file;
        final BufferedTextEditModification bufferEntry = bufferedProvider.getCurrentBufferEntry(bufferedFile);
        globalHistory.addEntry(new GlobalHistory.Entry(bufferedFile, bufferEntry.getLastCommandName(), bufferEntry.getLastTransactionId(),
                EnumSet.noneOf(Modification.class)));

        final GlobalHistory.Entry addedEntry = globalHistory.getLastAddedEntry();
        addedEntry.setNavigationState(bufferEntry.getNavigationState());
        final String entryName = createStateFileName(bufferedFile, bufferEntry.getLastTransactionId());
        final OperationResultWithOutcome<TFile> saveStateResult = historyStatePersistence.saveState(bufferedFile, entryName, undoRedoProvider);
        if (saveStateResult.isSuccess())
        {
            bufferedProvider.createEntryFromBuffer(file, fileHistories.get(fileId), file.needsSave(), saveStateResult.getOutcome());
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
     * Peeks at the next entry in the requested direction with peekOnly true, so neither history
     * moves, and asks that entry's provider for the message. The assertion requires that an entry
     * exists in that direction.
     */
    @Override
    public String getConfirmationMessageForNextRestore(final FileHistoryOperation operation)
    {
        GlobalHistory.Entry entryForRestore = null;
        if (operation == FileHistoryOperation.UNDO)
        {
            entryForRestore = getNextEntryForUndo();
        }
        else
        {
            entryForRestore = getNextEntryForRedo();
        }
        assert entryForRestore != null : "no history available";
        final IUndoRedoProvider undoRedoProvider = undoRedoProviders.get(entryForRestore.getClazz());
        assert undoRedoProvider != null : "'undoRedoProvider' of method 'getConfirmationMessageForNextRestore' must not be null";
        final ModifiableFileHistory fileHistory = fileHistories.get(entryForRestore.getFileId());
        final RestoreStateDto dto = initializeRestoreDto(entryForRestore, operation, fileHistory, true);
        return undoRedoProvider.getConfirmationMessageForNextRestore(dto);
    }

    /**
     * Restores one file from the state entry in its DTO and adds the entry's modifications to the
     * shared set. On failure or null outcome, the history step taken earlier is reversed: redoIt
     * after an undo, undoIt after a redo. On success, the needsSave flag is chosen by comparing
     * identifying paths, and a mismatch between the recorded timestamp and the file's
     * last-modified time is only logged.
     */
    private OperationResultWithOutcome<? extends IModifiableFile> restoreState(final UndoRedoData undoRedoData, final List<String> otherEntriesOfTx,
            final FileHistoryOperation operation, final EnumSet<Modification> determinedModifications)
    {
        assert undoRedoData != null : "Parameter 'undoRedoData' of method 'restoreState' must not be null";
        assert otherEntriesOfTx != null : "Parameter 'otherEntriesOfTx' of method 'restoreState' must not be null";
        assert operation != null : "Parameter 'operation' of method 'restoreState' must not be null";
        assert determinedModifications != null : "Parameter 'determinedModifications' of method 'restoreState' must not be null";

        final IUndoRedoProvider undoRedoProvider = undoRedoData.getUndoRedoProvider();
        final GlobalHistory.Entry entry = undoRedoData.getEntry();
        final RestoreStateDto dto = undoRedoData.getRestoreStateDto();
        final ModifiableFileHistory fileHistory = fileHistories.get(entry.getFileId());
        final OperationResultWithOutcome<? extends IModifiableFile> result = historyStatePersistence.restoreState(undoRedoProvider, dto,
                determinedModifications, otherEntriesOfTx);
        // The entry's modifications are added whether or not the restore succeeded.
        determinedModifications.addAll(entry.getModifications());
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
                assert false : new StringBuilder("Unsupported operation: ").append(operation.name()).toString();
            }
            LOGGER.error(String.format("%s operation not successful for '%s'", operation.name(), dto.getCurrentStateFileEntry().toString()));
        }
        else
        {
            // For undo, the restored file's path is compared with the global entry's; for redo,
            // with the file history's next undo entry. If the paths differ, the restored state
            // entry is marked as not needing save; if they match, the restored file takes the
            // needsSave flag of the state entry.
            if ((operation == FileHistoryOperation.UNDO && !entry.getIdentifyingPath().equals(restoredFile.getIdentifyingPath())) || //
                    (operation == FileHistoryOperation.REDO && !fileHistory.getNextEntryForUndo().getIdentifyingPath().equals(restoredFile.getIdentifyingPath())))
            {
                dto.getCurrentStateFileEntry().setNeedsSave(false, true);
            }
            else
            {
                restoredFile.setNeedsSave(dto.getCurrentStateFileEntry().needsSave());
            }

            if (restoredFile.getTimestamp() != restoredFile.getFile().lastModified())
            {
                LOGGER.error(new StringBuilder("Timestamps don't match for file '").append(restoredFile.getIdentifyingPath()).append("'").toString());
            }
        }
        return result;
    }

    /**
     * Returns null when the file history cannot move in the requested direction. With peekOnly,
     * the next entry is only read; otherwise undoIt or redoIt moves the history and returns the
     * entry whose state is to be restored. The DTO carries the file id, the path and that entry.
     */
    private RestoreStateDto initializeRestoreDto(final GlobalHistory.Entry entry, final FileHistoryOperation operation,
            final ModifiableFileHistory fileHistory, final boolean peekOnly)
    {
        assert entry != null : "Parameter 'entry' of method 'initializeRestoreDto' must not be null";
        assert operation != null : "Parameter 'operation' of method 'initializeRestoreDto' must not be null";
        assert fileHistory != null : new StringBuilder("File history must exist for '").append(entry.getClazz().getCanonicalName()).append("', name '")
                .append(entry.getIdentifyingPath()).append("'").toString();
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

    @Override
    public boolean isUndoPossible()
    {
        return globalHistory.isUndoPossible();
    }

    @Override
    public boolean isRedoPossible()
    {
        return globalHistory.isRedoPossible();
    }

    private void dispatchAvailabilityEvent()
    {
        // Undo and redo availability are both taken from the global history only, and the event is
        // sent through the EventManager singleton with this manager as source.
        UndoRedoAvailabilityEvent event = new UndoRedoAvailabilityEvent(softwareSystem.getExtension(UndoRedoExtension.class), isUndoPossible(),
                isRedoPossible());
        EventManager.getInstance().dispatch(this, event);
    }

    @Override
    public GlobalHistory.Entry getNextEntryForUndo()
    {
        // null when nothing can be undone; otherwise the copy() of the last added global entry,
        // which is the one undo reverses.
        if (!isUndoPossible())
        {
            return null;
        }
        return globalHistory.getLastAddedEntry().copy();
    }

    @Override
    public GlobalHistory.Entry getNextEntryForRedo()
    {
        // null when nothing can be redone; otherwise the copy() of the global history's next redo
        // entry.
        if (!isRedoPossible())
        {
            return null;
        }
        return globalHistory.getNextEntryForRedo().copy();
    }

    @Override
    public int getLastEntryIndex(IModifiableFile file)
    {
        // Index of the file's latest entry, i.e. the size minus 1: a freshly seeded history with
        // one entry gives 0, three entries give 2. Returns -1 when no history exists for the file
        // id.
        ModifiableFileHistory history = fileHistories.get(file.getFileId());
        if (history != null)
        {
            return history.getSize() - 1;
        }
        return -1;
    }

    /**
     * For each file, the provider's startRevertOperation builds the DTO for the state to return
     * to. The files must have a provider and a history, and the DTO's state file path must not be
     * empty.
     */
    private List<RevertData> createRevertData(final List<IModifiableFile> files)
    {
        assert files != null && !files.isEmpty() : "Parameter 'files' of method 'createRevertData' must not be empty";
        final List<RevertData> data = new ArrayList<RevertData>(files.size());
        for (final IModifiableFile nextFile : files)
        {
            final IUndoRedoProvider undoRedoProvider = undoRedoProviders.get(nextFile.getClass());
            assert undoRedoProvider != null : "Parameter 'undoRedoProvider' of method 'createRevertData' must not be null";
            final ModifiableFileHistory history = fileHistories.get(nextFile.getFileId());
            assert history != null : new StringBuilder("history for file ").append(nextFile.getIdentifyingPath()).append(" must not be null").toString();
            final RestoreStateDto dto = undoRedoProvider.startRevertOperation(history, nextFile);
            assert dto.getCurrentStateFileEntry().getPath() != null && dto.getCurrentStateFileEntry().getPath()
                    .length() > 0 : "Path of entry to history state file must not be empty";
            data.add(new RevertData(undoRedoProvider, nextFile, history, dto));
        }
        return data;
    }

    /**
     * Returns each given file to the state picked by its provider. Snapshot tasks are awaited and
     * the affected analyzers cancelled first. For each file whose restore succeeds,
     * finishRevertOperation yields the history entries to drop; their state files are handled by
     * deleteHistoryStateFile and their transaction ids collected. After all files, those ids leave
     * the global history in one call, the model is finished with finishModification, and the
     * analyzers rerun.
     */
    @Override
    public OperationResult revert(final IWorkerContext workerContext, final List<IModifiableFile> files)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'revert' must not be null";
        assert files != null && !files.isEmpty() : "Parameter 'file' of method 'revert' must not be null or empty";

        softwareSystem.getExtension(SnapshotExtension.class).awaitSnapshotTasks();

        final OperationResult overallResult = new OperationResult("Revert");
        final List<RevertData> revertData = createRevertData(files);
        final Collection<AnalyzerGroup> groups = determineAnalyzerGroups(revertData);
        final EnumSet<Modification> determinedModifications = EnumSet.noneOf(Modification.class);
        final Set<Long> toBeRemovedTxIds = new HashSet<Long>();
        for (final RevertData next : revertData)
        {
            final IModifiableFile file = next.getFile();
            final IUndoRedoProvider undoRedoProvider = next.getUndoRedoProvider();
            final RestoreStateDto dto = next.getRestoreStateDto();
            // An empty list of other entries is passed, since each file is reverted on its own.
            final OperationResultWithOutcome<? extends IModifiableFile> result = historyStatePersistence.restoreState(undoRedoProvider, dto,
                    determinedModifications, Collections.emptyList());
            if (result.isSuccess())
            {
                // The file is set to needing save and then back, so it ends up marked as not
                // needing save after a successful revert.
                file.setNeedsSave(true);
                file.setNeedsSave(false);

                for (final FileHistoryEntry historyEntry : undoRedoProvider.finishRevertOperation(next.getFileHistory(), dto))
                {
                    toBeRemovedTxIds.add(historyEntry.getTransactionId());
                    deleteHistoryStateFile(historyEntry, next.getFileHistory());
                }
            }
            overallResult.addMessagesFrom(result);
        }
        // A set is used so that a transaction dropped for several files is removed only once.
        globalHistory.removeTransactions(toBeRemovedTxIds);
        finishModelProcessor.finishModification(workerContext, softwareSystem, determinedModifications, overallResult);
        runAnalyzers(groups);
        return overallResult;
    }

    @Override
    public boolean hasModifiableFilesNeedingSave()
    {
        // True when at least one modifiable file of the system needs save.
        final Files files = softwareSystem.getUniqueExistingChild(Files.class);
        return !files.getModifiableFilesNeedingSave().isEmpty();
    }

    @Override
    OperationResult updateLastHistoryEntry(final BufferedTextEditModifiableFile file)
    {
        // Only for buffered text-edit files: the buffered provider's updatePreviousEntry brings
        // the file's latest history entry up to date with its current content, and the provider's
        // messages are returned. The assertions require an existing history and a buffered
        // provider.
        assert file != null : "Parameter 'file' of method 'updateLastHistoryEntry' must not be null";
        assert fileHistories.containsKey(file.getFileId()) : new StringBuilder("No history available for file '").append(file.getAbsolutePath()).append("'")
                .toString();

        final OperationResult result = new OperationResult("Updating last history state with current content");
        final IUndoRedoProvider undoProvider = undoRedoProviders.get(file.getClass());
        assert undoProvider instanceof BufferedTextEditHistoryManager : new StringBuilder("Unexpected class: ").append(undoProvider.getClass().getName())
                .toString();
        final ModifiableFileHistory history = fileHistories.get(file.getFileId());
        final BufferedTextEditHistoryManager bufferedUndoProvider = (BufferedTextEditHistoryManager) undoProvider;
        result.addMessagesFrom(bufferedUndoProvider.updatePreviousEntry(history, file));
        return result;
    }

    @Override
    public FileHistoryEntry getLastAddedHistoryEntry(final String fileId)
    {
        // Requires a non-empty id with an existing history; returns that history's latest entry.
        assert fileId != null && fileId.length() > 0 : "Parameter 'fileId' of method 'getLastAddedHistoryEntry' must not be empty";
        assert fileHistories.containsKey(fileId) : new StringBuilder("No history available for file '").append(fileId).append("'").toString();
        final ModifiableFileHistory history = fileHistories.get(fileId);
        return history.getLastAddedEntry();
    }

    @Override
    public OperationResult persistPreviousBufferEntryIfCurrentChangeRequiresIt(final BufferedTextEditModifiableFile file,
            final TextModificationInformation modificationInfoBeforeEdit)
    {
        // Returns an empty result, writing nothing, unless the provider's isConsecutiveEdit holds
        // for this file and the pre-edit information. When it holds, the buffered modification
        // becomes a global entry, with the buffer's command name and transaction id and no
        // modifications, and a per-file entry whose state file is named from the buffer's
        // transaction id. The pre-edit text information is then stored on the buffered
        // modification that createEntryFromBuffer returned.
        assert file != null : "Parameter 'file' of method 'persistPreviousBufferEntryIfCurrentChangeRequiresIt' must not be null";
        final IUndoRedoProvider undoProvider = undoRedoProviders.get(file.getClass());
        assert undoProvider instanceof BufferedTextEditHistoryManager : new StringBuilder("Unexpected class: ").append(undoProvider.getClass().getName())
                .toString();
        final BufferedTextEditHistoryManager bufferedUndoProvider = (BufferedTextEditHistoryManager) undoProvider;
        final OperationResult result = new OperationResult("Update previous history entry with current content");
        if (!bufferedUndoProvider.isConsecutiveEdit(file, modificationInfoBeforeEdit))
        {
            return result;
        }

        final BufferedTextEditModification bufferEntry = bufferedUndoProvider.getCurrentBufferEntry(file);
        globalHistory.addEntry(
                new GlobalHistory.Entry(file, bufferEntry.getLastCommandName(), bufferEntry.getLastTransactionId(), EnumSet.noneOf(Modification.class)));

        final GlobalHistory.Entry addedEntry = globalHistory.getLastAddedEntry();
        addedEntry.setNavigationState(bufferEntry.getNavigationState());
        final String entryName = createStateFileName(file, bufferEntry.getLastTransactionId());
        final OperationResultWithOutcome<TFile> saveStateResult = historyStatePersistence.saveState(file, entryName, bufferedUndoProvider);
        if (saveStateResult.isSuccess())
        {
            final BufferedTextEditModification buffered = bufferedUndoProvider.createEntryFromBuffer(file, fileHistories.get(file.getFileId()),
                    file.needsSave(), saveStateResult.getOutcome());
            buffered.setTextModificationInfoBeforeEdit(modificationInfoBeforeEdit);
            if (LOGGER.isDebugEnabled())
            {
                historyTablePersistence.persist(globalHistory);
            }
        }
        else
        {
            // On a failed save no per-file entry is created, and the failure is logged.
            LOGGER.error(String.format("Failed to save state for '%s' from buffer: %s", file.getAbsolutePath(), saveStateResult.toString()));
        }
        // The save result's messages are merged whether the save succeeded or failed.
        result.addMessagesFrom(saveStateResult);
        return result;
    }
}
