/*
 * Keeps undo/redo history for the modifiable files of a software system, and restores, reverts or
 * discards their saved states. When enabled, it registers with the finish-model processor as a
 * lifecycle listener. It then empties the history directory at system initialization, seeds one
 * file history per file whose class has a registered provider, and on each finished transaction
 * writes state files and adds entries to the per-file histories and to the global history table.
 * Undo and redo move the global table's position, build restore data per entry, cancel the
 * affected analyzers, restore each state file through the persistence object, then finish the
 * restore and rerun analyzers. Save-as and release clear all history, and most methods assert that
 * the extension is enabled.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerExecutionController;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.ISnapshotController;
import com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener;
import com.landavex.sonargraph.core.controllerinterface.system.IUndoRedoExtension;
import com.landavex.sonargraph.core.foundation.common.history.FileHistoryOperation;
import com.landavex.sonargraph.core.foundation.common.history.IFileHistoryEntry;
import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory;
import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory.FileHistoryEntry;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.event.UndoRedoAvailabilityEvent;
import com.landavex.sonargraph.core.model.history.GlobalHistory;
import com.landavex.sonargraph.core.model.history.GlobalHistory.Entry;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.OptionalExtension;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.transaction.AnalyzerExecutionInfo;
import com.landavex.sonargraph.core.model.transaction.IUndoRedoProvider;
import com.landavex.sonargraph.core.model.transaction.TransactionContext;
import com.landavex.sonargraph.core.model.transaction.TransactionType;
import com.landavex.sonargraph.core.model.transaction.UndoRedoMessageCause;
import com.landavex.sonargraph.core.persistence.history.HistoryStateFilePersistence;
import com.landavex.sonargraph.core.persistence.history.HistoryTablePersistence;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.integration.access.foundation.AggregatingClassLoader;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * History lives in two places: in memory in the maps and the global table, and on disk as state
 * files in a directory under the system's hidden data directory. Both are expected to describe the
 * same entries, which is why every removal here deletes the matching state files as well.
 */
public final class UndoRedoExtension extends OptionalExtension implements IUndoRedoExtension, ISoftwareSystemLifecycleListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(UndoRedoExtension.class);
    /**
     * Name of the subdirectory of the hidden data directory that holds the state files and, in
     * debug mode, the persisted history table.
     */
    private static final String HISTORY_PATH = "history";
    /**
     * Joins the zero-padded transaction id and the file id in state file names built by
     * createStateFileName.
     */
    private static final String SEPARATOR = "_";

    /**
     * Lookups use the exact runtime class from getClass(), so a file whose class was not
     * registered itself gets no provider and is silently skipped by most methods here.
     */
    private final Map<Class<? extends IModifiableFile>, IUndoRedoProvider> m_undoRedoProviderMap = new THashMap<>();
    /**
     * A key is added by createInitialFileHistoryEntries and removed by removeHistoryEntries or
     * clearHistory. resetHistoryForModifiedFiles only empties the history and keeps its key, and
     * most lookups assert or assume that the key is present.
     */
    private final Map<String, ModifiableFileHistory> m_fileIdToHistoryMap = new THashMap<>();
    /**
     * Transaction-ordered entries across all files; its undo/redo position decides which entries
     * undo and redo hand back.
     */
    private final GlobalHistory m_globalHistoryTable = new GlobalHistory();
    private final IFinishModelProcessor m_finishModelProcessor;
    private final Installation m_installation;
    private final SoftwareSystem m_softwareSystem;
    private final ISnapshotController m_snapshotController;
    private final IAnalyzerExecutionController m_controller;

    /**
     * Set only in finishSoftwareSystemInitialization and only if the history directory could be
     * obtained, so it stays null for a disabled extension or after that step fails.
     */
    private HistoryStateFilePersistence m_historyStateFilePersistence;
    /**
     * Must be set before clearHistory runs, because clearHistory dereferences it without a null
     * check.
     */
    private TFile m_dataDirectory;
    /**
     * Created only when debug logging is enabled; its one use, in createFileHistoryEntry, sits
     * behind the same debug check, so it is never touched while null.
     */
    private HistoryTablePersistence m_historyTablePersistence;

    public UndoRedoExtension(Installation installation, SoftwareSystem system, ISnapshotController snapshotController,
            IAnalyzerExecutionController analyzerExecutionController, IFinishModelProcessor finishModelProcessor, boolean enabled)
    {
        super(enabled);
        assert installation != null : "Parameter 'installation' of method 'UndoRedoFunctionalExtension' must not be null";
        assert system != null : "Parameter 'system' of method 'UndoRedoExtension' must not be null";
        assert snapshotController != null : "Parameter 'snapshotController' of method 'UndoRedoExtension' must not be null";
        assert analyzerExecutionController != null : "Parameter 'analyzerExecutionController' of method 'UndoRedoExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'UndoRedoExtension' must not be null";

        m_installation = installation;
        m_softwareSystem = system;
        m_controller = analyzerExecutionController;
        m_snapshotController = snapshotController;
        m_finishModelProcessor = finishModelProcessor;

        // A disabled extension is never registered, so it receives none of the lifecycle callbacks
        // that assert isEnabled().
        if (isEnabled())
        {
            m_finishModelProcessor.addListener(this);
        }
    }

    @Override
    public void finishSoftwareSystemInitialization(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemInitialization' must not be null";

        // Disabled extensions create no directory and no persistence objects.
        if (!isEnabled())
        {
            return;
        }

        final TFile hiddenDataDirectory = m_softwareSystem.getUniqueExistingChild(Files.class).getHiddenDataDirectory();
        final TFile historyDir = new TFile(hiddenDataDirectory, HISTORY_PATH);
        // A leftover history directory is deleted so that a new session never starts on old state
        // files. A failed delete is only logged, and the code goes on to reuse the existing
        // directory.
        if (historyDir.exists() && historyDir.isDirectory())
        {
            try
            {
                historyDir.rm_r();
            }
            catch (final IOException e)
            {
                LOGGER.error("Failed to delete history directory '" + historyDir.getAbsolutePath() + "'");
            }
        }
        // If the directory cannot be obtained, result carries the failure and both persistence
        // fields stay null.
        m_dataDirectory = FileUtility.getOrCreateDirectory(historyDir, result);
        if (!result.isFailure())
        {
            m_historyStateFilePersistence = new HistoryStateFilePersistence(m_dataDirectory);
            // Table persistence is diagnostic only and is not created at all when debug logging is
            // off.
            if (LOGGER.isDebugEnabled())
            {
                m_historyTablePersistence = new HistoryTablePersistence(m_dataDirectory, m_installation.getVersion(),
                        new AggregatingClassLoader(Arrays.asList(getClass().getClassLoader())));
            }
        }
        else
        {
            LOGGER.error("Unable to create history directory: " + result.toString());
        }
    }

    /**
     * Every file class the provider declares is mapped to it, and a second provider for the same
     * class trips the assertion. Providers must be registered before the histories are
     * initialized, because files without a provider get no history.
     */
    void addUndoRedoProvider(IUndoRedoProvider provider)
    {
        assert isEnabled() : "Extension not enabled";
        assert provider != null : "Parameter 'provider' of method 'addUndoRedoProvider' must not be null";

        for (final Class<? extends IModifiableFile> next : provider.getModifiableFileClasses())
        {
            final IUndoRedoProvider previous = m_undoRedoProviderMap.put(next, provider);
            assert previous == null : "'previous' of method 'addUndoRedoProvider' must  be null";
        }
    }

    /**
     * Returns null when no provider is registered for exactly this class.
     */
    public IUndoRedoProvider getUndoRedoProvider(Class<? extends IModifiableFile> clazz)
    {
        assert isEnabled() : "Extension not enabled";
        assert clazz != null : "Parameter 'clazz' of method 'getUndoRedoProvider' must not be null";

        return m_undoRedoProviderMap.get(clazz);
    }

    /**
     * Brings all histories in line with one finished, non-empty, non-restore transaction. Order
     * matters: histories of deleted files are dropped and created files get fresh histories before
     * modified files are handled, so each modified file is expected to have a history. UNDOABLE
     * adds a global entry and a file entry, SAVE adds only a file entry and so leaves nothing to
     * undo globally, and any other type restarts the history of each modified file from its
     * current state.
     */
    private void saveState(TransactionContext context, OperationResult result)
    {
        assert isEnabled() : "Extension not enabled";
        assert context != null : "Parameter 'context' of method 'saveState' must not be null";
        assert result != null : "Parameter 'result' of method 'saveState' must not be null";

        // Remove history entry if file was deleted
        removeHistoryEntries(result, context.getDeletedFiles());
        // Created files get a history whose first entry captures their state as created. This must
        // happen before the modified-file loop, which asserts that a history exists.
        createInitialFileHistoryEntries(context.getCreatedFiles(), context, result);

        if (context.getTransactionType() == TransactionType.UNDOABLE)
        {
            // Files without a provider are logged at debug level and skipped, so they take no part
            // in undo.
            for (final IModifiableFile nextFile : context.getModifiedFiles())
            {
                @SuppressWarnings("unchecked")
                final IUndoRedoProvider undoRedoProvider = m_undoRedoProviderMap.get(nextFile.getClass());
                if (undoRedoProvider == null)
                {
                    LOGGER.debug(String.format("No UndoRedoProvider defined for class '%s'", nextFile.getClass().getCanonicalName()));
                    continue;
                }

                final ModifiableFileHistory fileHistory = m_fileIdToHistoryMap.get(nextFile.getFileId());
                assert fileHistory != null : "History for file '" + nextFile.getAbsolutePath() + "' with fileId '" + nextFile.getFileId()
                        + "' must exist";
                // Adding to the global table may report entries as obsolete. Their file history
                // entries and state files are removed right away, so the table and the files stay
                // consistent.
                final List<GlobalHistory.Entry> obsoleteEntries = m_globalHistoryTable.addEntry(new GlobalHistory.Entry(nextFile,
                        context.getName(), context.getId(), context.getModifications()));
                removeObsoleteEntries(obsoleteEntries, result);
                final Entry addedEntry = m_globalHistoryTable.getLastAddedEntry();
                // The navigation state is attached to the entry just added, and undo and redo
                // later hand it to finishRestore.
                addedEntry.setNavigationState(context.getNavigationState());

                // A history with existing entries lets the provider update its previous entry
                // before the new one is added; an empty history has nothing to update.
                if (fileHistory.getSize() > 0)
                {
                    undoRedoProvider.updatePreviousEntry(fileHistory, nextFile);
                }

                // Named from this transaction's id and the file id, so each file written by the
                // same transaction gets its own state file.
                final String entryName = createStateFileName(nextFile, context.getId());
                final List<ModifiableFileHistory.FileHistoryEntry> removedEntries = createFileHistoryEntry(context, result, nextFile,
                        undoRedoProvider, fileHistory, entryName, true);
                // Entries the provider dropped when adding lose their state files, and their
                // transactions are removed from the global table.
                removeObsoleteFileHistoryEntries(removedEntries, fileHistory);
            }
        }
        else if (context.getTransactionType() == TransactionType.SAVE)
        {
            // Same steps as the UNDOABLE branch, minus the global table entry, so a save changes
            // the file history but adds no undo point.
            for (final IModifiableFile nextFile : context.getModifiedFiles())
            {
                @SuppressWarnings("unchecked")
                final IUndoRedoProvider undoRedoProvider = m_undoRedoProviderMap.get(nextFile.getClass());
                if (undoRedoProvider == null)
                {
                    LOGGER.debug(String.format("No UndoRedoProvider defined for class '%s'", nextFile.getClass().getCanonicalName()));
                    continue;
                }

                final ModifiableFileHistory fileHistory = m_fileIdToHistoryMap.get(nextFile.getFileId());
                assert fileHistory != null : "History for file '" + nextFile.getAbsolutePath() + "' with fileId '" + nextFile.getFileId()
                        + "' must exist";
                if (fileHistory.getSize() > 0)
                {
                    undoRedoProvider.updatePreviousEntry(fileHistory, nextFile);
                }

                final String entryName = createStateFileName(nextFile, context.getId());
                final List<ModifiableFileHistory.FileHistoryEntry> removedEntries = createFileHistoryEntry(context, result, nextFile,
                        undoRedoProvider, fileHistory, entryName, true);
                removeObsoleteFileHistoryEntries(removedEntries, fileHistory);
            }
        }
        else
        {
            // Neither UNDOABLE nor SAVE: the history of each modified file is discarded and
            // restarted, and its global entries are removed with it.
            resetHistoryForModifiedFiles(context, result);
        }

        // Remove history entry if file was reloaded
        removeHistoryEntries(result, context.getReloadedFiles());
        createInitialFileHistoryEntries(context.getReloadedFiles(), context, result);

        // Runs after the modified files are handled, so the saved state is written into the newest
        // entry, including one added in this transaction.
        processLastStateForSavedFiles(context, result);

        final SoftwareSystemFile systemFile = m_softwareSystem.getUniqueExistingChild(Files.class).getSoftwareSystemFile();
        // When an UNDOABLE or SAVE transaction already touched the system file, its newest entry
        // is current. In every other case the system file's last entry is refreshed through its
        // provider.
        if ((context.getTransactionType() == TransactionType.UNDOABLE || context.getTransactionType() == TransactionType.SAVE)
                && ((context.getCreatedFiles().contains(systemFile) || context.getModifiedFiles().contains(systemFile)
                        || context.getSavedFiles().contains(systemFile) || context.getReloadedFiles().contains(systemFile))))
        {
            //nothing to do, the software system file has already been handled above
        }
        else
        {
            // Passes on the transaction's parser-model invalidation flag along with the last
            // entry.
            updateSoftwareSystemState(context);
        }

        logHistoryState(context);
        // Listeners are notified after every saveState, whether or not availability changed.
        signalUndoRedoAvailability();
    }

    /**
     * A restore transaction only carries out an undo, redo or revert whose history steps were
     * already taken, so no entries are added. Only files created during the restore need new
     * initial histories.
     */
    private void finishRestore(TransactionContext context, OperationResult result)
    {
        assert isEnabled() : "Extension not enabled";
        assert context != null : "Parameter 'context' of method 'finishRestore' must not be null";
        assert result != null : "Parameter 'result' of method 'finishRestore' must not be null";

        final Set<IModifiableFile> created = context.getCreatedFiles();
        if (!created.isEmpty())
        {
            //create histories for files created during the restore
            createInitialFileHistoryEntries(created, context, result);
        }
    }

    /**
     * Assumes a provider is registered for SoftwareSystemFile and that the system file's history
     * holds at least one entry; otherwise this throws a NullPointerException.
     */
    private void updateSoftwareSystemState(TransactionContext context)
    {
        assert isEnabled() : "Extension not enabled";

        final SoftwareSystemFile systemFile = m_softwareSystem.getUniqueExistingChild(Files.class).getSoftwareSystemFile();
        @SuppressWarnings("unchecked")
        final IUndoRedoProvider undoRedoProvider = m_undoRedoProviderMap.get(SoftwareSystemFile.class);
        final ModifiableFileHistory fileHistory = m_fileIdToHistoryMap.get(systemFile.getFileId());
        final ModifiableFileHistory.FileHistoryEntry entry = fileHistory.getLastAddedEntry();
        undoRedoProvider.updateState(systemFile, entry, context.invalidatesParserModel());
    }

    /**
     * The state file is written first, and only on success does the provider add an entry pointing
     * to it. The provider returns the entries that fell out of the history, which the caller must
     * clean up. On failure nothing is added, the error messages are copied into result, and an
     * empty list is returned. needsSave is true for entries from UNDOABLE and SAVE transactions
     * and false for initial entries.
     */
    private List<ModifiableFileHistory.FileHistoryEntry> createFileHistoryEntry(TransactionContext context, OperationResult result,
            IModifiableFile modifiableFile, IUndoRedoProvider undoRedoProvider, ModifiableFileHistory fileHistory, String entryName,
            boolean needsSave)
    {
        assert isEnabled() : "Extension not enabled";

        List<ModifiableFileHistory.FileHistoryEntry> removedEntries = new ArrayList<>();

        final OperationResultWithOutcome<TFile> saveStateResult = m_historyStateFilePersistence.saveState(modifiableFile, entryName,
                undoRedoProvider);
        if (saveStateResult.isSuccess())
        {
            removedEntries = undoRedoProvider.createEntry(context, modifiableFile, fileHistory, needsSave, saveStateResult.getOutcome());
            if (LOGGER.isDebugEnabled())
            {
                // In debug mode the whole global table is persisted after each entry, and any
                // messages from that go into result.
                result.addMessagesFrom(m_historyTablePersistence.persist(m_globalHistoryTable));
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
     * Each file with a provider gets a new history, named after its file name and keyed by its id,
     * plus one initial entry holding its current state; files without a provider are skipped.
     * Removed entries are ignored here, since a new history has none to drop.
     */
    private void createInitialFileHistoryEntries(Collection<IModifiableFile> modifiableFiles, TransactionContext context,
            OperationResult result)
    {
        assert isEnabled() : "Extension not enabled";
        assert modifiableFiles != null : "Parameter 'modifiableFiles' of method 'createInitialFileHistoryEntries' must not be null";
        assert context != null : "Parameter 'context' of method 'createInitialFileHistoryEntries' must not be null";
        assert result != null : "Parameter 'result' of method 'createInitialFileHistoryEntries' must not be null";

        for (final IModifiableFile nextFile : modifiableFiles)
        {
            final IUndoRedoProvider undoRedoProvider = m_undoRedoProviderMap.get(nextFile.getClass());
            if (undoRedoProvider != null)
            {
                // A history must not already exist for the file, which is why saveState removes
                // the histories of reloaded files before calling this.
                assert !m_fileIdToHistoryMap.containsKey(nextFile.getFileId()) : "Added file '" + nextFile.getIdentifyingPath()
                        + "' must not be present in file history.";
                final ModifiableFileHistory fileHistory = undoRedoProvider.createFileHistory(nextFile.getFile().getName(),
                        nextFile.getFileId());
                final ModifiableFileHistory previousHistory = m_fileIdToHistoryMap.put(nextFile.getFileId(), fileHistory);
                assert previousHistory == null : "No history expected for created file " + nextFile.getIdentifyingPath();

                final String entryName = createStateFileName(nextFile, context.getId());
                createFileHistoryEntry(context, result, nextFile, undoRedoProvider, fileHistory, entryName, false);
            }
        }
    }

    /**
     * Seeds histories for all modifiable files of the system, using a context built by the
     * finish-model processor for this purpose. The system's pending reparse modification is
     * consumed into that context, so it is handed on only once.
     */
    private void initializeFileHistory(OperationResult result)
    {
        assert isEnabled() : "Extension not enabled";
        assert result != null : "Parameter 'result' of method 'refreshFiles' must not be null";

        final TransactionContext context = m_finishModelProcessor.createTxContextForFileHistoryInitialization();
        context.setNeedsReparseFlagModification(m_softwareSystem.consumeNeedsReparseModification());
        createInitialFileHistoryEntries(m_softwareSystem.getUniqueExistingChild(Files.class).getModifiableFiles(), context, result);
    }

    /**
     * For each file with a provider: its history is taken out of the map, its global entries are
     * removed, and all its state files are deleted, including one kept as last saved state. Delete
     * failures become warnings, so processing goes on with the next file.
     */
    private void removeHistoryEntries(OperationResult result, Collection<IModifiableFile> toDelete)
    {
        assert isEnabled() : "Extension not enabled";
        assert result != null : "Parameter 'result' of method 'removeHistoryEntries' must not be null";
        assert toDelete != null : "Parameter 'toDelete' of method 'removeHistoryEntries' must not be null";

        for (final IModifiableFile nextToDelete : toDelete)
        {
            @SuppressWarnings("unchecked")
            final IUndoRedoProvider undoRedoProvider = m_undoRedoProviderMap.get(nextToDelete.getClass());
            if (undoRedoProvider == null)
            {
                continue; // not of interest
            }

            final String fileId = nextToDelete.getFileId();
            final ModifiableFileHistory fileHistory = m_fileIdToHistoryMap.remove(fileId);
            assert fileHistory != null : "fileHistory for file '" + nextToDelete.getAbsolutePath() + "', id=" + nextToDelete.getFileId()
                    + " must exist";

            // Delete all entries in global history for this file from the table
            final List<GlobalHistory.Entry> toRemove = new ArrayList<>();
            for (final GlobalHistory.Entry entry : m_globalHistoryTable.getEntries())
            {
                if (entry.getFileId().equals(fileId))
                {
                    toRemove.add(entry);
                }
            }
            for (final GlobalHistory.Entry entry : toRemove)
            {
                final boolean removed = m_globalHistoryTable.removeEntry(entry);
                assert removed : "Entry '" + entry.toString() + "' already removed";
            }

            // remove all state files for this file
            for (final FileHistoryEntry historyEntry : fileHistory.getEntries())
            {
                final TFile stateFile = new TFile(historyEntry.getPath());
                if (stateFile.exists())
                {
                    try
                    {
                        stateFile.rm();
                    }
                    catch (final IOException ex)
                    {
                        result.addWarning(IOMessageCause.FAILED_TO_DELETE, "Failed to delete history state file '" + historyEntry.getPath()
                                + "'");
                    }
                }
            }
            // The kept-aside last-saved entry is dealt with on its own, before clear() empties the
            // history.
            removeExplicitlyAddedLastSavedStateIfExists(fileHistory, result);
            fileHistory.clear();
        }
    }

    /**
     * Takes the last-saved entry the history kept aside, invalidating it, and deletes its state
     * file if present. A failed delete is added to result as an error, unlike the warnings used
     * elsewhere in this file.
     */
    private void removeExplicitlyAddedLastSavedStateIfExists(ModifiableFileHistory fileHistory, OperationResult result)
    {
        assert isEnabled() : "Extension not enabled";
        assert fileHistory != null : "Parameter 'fileHistory' of method 'removeExplicitlyAddedLastSavedStateIfExists' must not be null";
        assert result != null : "Parameter 'result' of method 'removeExplicitlyAddedLastSavedStateIfExists' must not be null";

        final ModifiableFileHistory.FileHistoryEntry explicitlyAddedLastSavedEntry = fileHistory.invalidateExplicitlyAddedLastSavedEntry();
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
     * The transaction id is zero-padded to six digits, so names sort by transaction. For example,
     * transaction 42 and file id "F" give "000042_F", while ids of seven or more digits are
     * written out in full.
     */
    private String createStateFileName(IModifiableFile file, long txId)
    {
        assert isEnabled() : "Extension not enabled";
        assert file != null : "Parameter 'file' of method 'createStateFileName' must not be null";

        final StringBuilder stateFileName = new StringBuilder(String.format("%06d", txId));
        stateFileName.append(SEPARATOR);
        stateFileName.append(file.getFileId());
        return stateFileName.toString();
    }

    /**
     * Used for transaction types other than UNDOABLE and SAVE. Each modified file with a provider
     * loses its global entries and history entries and starts over with one initial entry, so its
     * earlier steps can no longer be undone. If the file still needs saving, entries that do not
     * need saving keep their state files as the explicitly added last-saved entry.
     */
    private void resetHistoryForModifiedFiles(TransactionContext context, OperationResult result)
    {
        assert isEnabled() : "Extension not enabled";
        assert context != null : "Parameter 'context' of method 'resetHistoryForModifiedFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'resetHistoryForModifiedFiles' must not be null";

        final Set<IModifiableFile> modifiedFiles = context.getModifiedFiles();
        // An empty set of modified files leaves the histories untouched.
        if (modifiedFiles.isEmpty())
        {
            return;
        }

        for (final IModifiableFile nextFile : modifiedFiles)
        {
            @SuppressWarnings("unchecked")
            final IUndoRedoProvider undoRedoProvider = m_undoRedoProviderMap.get(nextFile.getClass());
            if (undoRedoProvider == null)
            {
                continue; // not of interest
            }

            final String fileId = nextFile.getFileId();
            final ModifiableFileHistory fileHistory = m_fileIdToHistoryMap.get(fileId);
            assert fileHistory != null : "fileHistory for file '" + nextFile.getAbsolutePath() + "', id=" + nextFile.getFileId()
                    + " must exist";

            // Delete all entries in global history for this file from the table
            final List<GlobalHistory.Entry> toRemove = new ArrayList<>();
            for (final GlobalHistory.Entry entry : m_globalHistoryTable.getEntries())
            {
                if (entry.getFileId().equals(fileId))
                {
                    toRemove.add(entry);
                }
            }
            for (final GlobalHistory.Entry entry : toRemove)
            {
                final boolean removed = m_globalHistoryTable.removeEntry(entry);
                assert removed : "Entry '" + entry.toString() + "' already removed";
            }

            // remove all state files for this file, except the last if it has not been saved
            final boolean keepLastSavedState = nextFile.needsSave();
            for (final FileHistoryEntry historyEntry : fileHistory.getEntries())
            {
                // Each matching entry replaces the one set before it, so the last match in
                // iteration order ends up as the kept entry.
                if (keepLastSavedState && !historyEntry.needsSave())
                {
                    fileHistory.setExplicitlyAddedLastSavedEntry(historyEntry);
                }
                else
                {
                    final TFile stateFile = new TFile(historyEntry.getPath());
                    if (stateFile.exists())
                    {
                        try
                        {
                            stateFile.rm();
                        }
                        catch (final IOException ex)
                        {
                            result.addWarning(IOMessageCause.FAILED_TO_DELETE,
                                    "Failed to delete history state file '" + historyEntry.getPath() + "'");
                        }
                    }
                }
            }
            // With no unsaved changes left, a previously kept last-saved state has no further use
            // and is deleted.
            if (!keepLastSavedState)
            {
                removeExplicitlyAddedLastSavedStateIfExists(fileHistory, result);
            }

            // The kept-aside entry is set before clear(), so a state chosen to be kept outlives
            // the clearing.
            fileHistory.clear();

            // Initialize new history
            final String entryName = createStateFileName(nextFile, context.getId());
            // The restarted history's first entry captures the current state, with needsSave
            // false.
            createFileHistoryEntry(context, result, nextFile, undoRedoProvider, fileHistory, entryName, false);
        }
    }

    /** Check whether a entry for this modifiableFile exists in one of the file histories and update the state. */
    private OperationResult processLastStateForSavedFiles(TransactionContext context, OperationResult result)
    {
        assert isEnabled() : "Extension not enabled";
        assert context != null : "Parameter 'context' of method 'updateLastStateForSavedFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'updateLastStateForSavedFiles' must not be null";

        for (final IModifiableFile nextFile : context.getSavedFiles())
        {
            LOGGER.debug("Update history state for " + nextFile.getAbsolutePath());
            @SuppressWarnings("unchecked")
            final IUndoRedoProvider undoRedoProvider = m_undoRedoProviderMap.get(nextFile.getClass());
            // Each saved file is expected to have a provider; unlike other loops here, this one
            // does not skip files without one.
            assert undoRedoProvider != null : "'undoRedoProvider' must not be null";

            final ModifiableFileHistory fileHistory = m_fileIdToHistoryMap.get(nextFile.getFileId());

            final FileHistoryEntry entry = fileHistory.getLastAddedEntry();
            // A history without a last entry is only logged, and the kept-aside cleanup below
            // still runs.
            if (entry != null)
            {
                undoRedoProvider.updateState(nextFile, entry, context.invalidatesParserModel());
            }
            else
            {
                LOGGER.warn("No last added entry found for: " + nextFile);
            }
            removeExplicitlyAddedLastSavedStateIfExists(fileHistory, result);
        }
        return result;
    }

    /**
     * Does nothing unless debug logging is on. It prints the global undo and redo entries, then
     * the file history of each file involved in the last operation. context may be null, and
     * logGlobalEntry then shows each entry's own transaction id.
     */
    public void logHistoryState(TransactionContext context)
    {
        if (!LOGGER.isDebugEnabled())
        {
            return;
        }
        if (!isEnabled())
        {
            LOGGER.debug("**********************  No undo/redo history state for disabled extension ******************");
            return;
        }
        LOGGER.debug("**********************  Undo/redo history state ******************");
        LOGGER.debug(String.format("GlobalHistory[size=%d; nextPositionToAddEntry=%d]", Integer.valueOf(m_globalHistoryTable.getSize()),
                Integer.valueOf(m_globalHistoryTable.getUndoEntriesSize())));
        final List<Entry> currentEntries = new ArrayList<>();
        final Entry currentEntry = m_globalHistoryTable.getLastAddedEntry();
        LOGGER.debug("  Entries for undo:");
        // With no last added entry, no undo entries are printed and no file histories are
        // collected.
        if (currentEntry != null)
        {
            for (final GlobalHistory.Entry nextEntry : m_globalHistoryTable.getUndoEntries())
            {
                // Entries older than the last added transaction are printed as plain undo entries.
                // Entries with an equal id belong to the last operation and are collected, so a
                // transaction that touched three files adds three file histories below.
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
        for (final GlobalHistory.Entry nextEntry : m_globalHistoryTable.getRedoEntries())
        {
            LOGGER.debug("    " + logGlobalEntry(context, 0, nextEntry));
        }
        LOGGER.debug("");
        for (final Entry nextCurrentEntry : currentEntries)
        {
            final ModifiableFileHistory fileHistory = m_fileIdToHistoryMap.get(nextCurrentEntry.getFileId());
            LOGGER.debug("  File history for files involved in last operation: " + fileHistory.toString());
            int currentPos = fileHistory.getUndoEntriesSize();

            LOGGER.debug(String.format("     %d Entries for undo: ", Integer.valueOf(currentPos - 1)));
            int i = 0;
            for (final IFileHistoryEntry nextEntry : fileHistory.getUndoEntries())
            {
                LOGGER.debug("       " + logFileEntry(i++, nextEntry));
                // Stops one entry early because the last added entry is printed separately. For an
                // undo size of 3, entries [00] and [01] are printed here, then the third appears
                // as "Last operation".
                if (i == fileHistory.getUndoEntriesSize() - 1) // don't print last added 
                {
                    break;
                }
            }
            LOGGER.debug("       Last operation:" + logFileEntry(currentPos, fileHistory.getLastAddedEntry()));
            LOGGER.debug(String.format("     %d Entries for redo: ", Integer.valueOf(fileHistory.getRedoEntriesSize())));
            i = 0;
            for (final IFileHistoryEntry nextEntry : fileHistory.getRedoEntries())
            {
                LOGGER.debug("       " + logFileEntry(i++, nextEntry));
            }
        }
        LOGGER.debug("*************************************************************");
    }

    /**
     * Index is padded to two digits, e.g. 3 gives "[03] command '...'"; larger numbers are written
     * in full.
     */
    private String logFileEntry(int i, IFileHistoryEntry entry)
    {
        assert isEnabled() : "Extension not enabled";
        assert entry != null : "Parameter 'entry' of method 'logFileEntry' must not be null";

        return String.format("[%02d] command '%s'", Integer.valueOf(i), entry.toString());
    }

    /**
     * Shows the context's transaction id when a context is given, otherwise the entry's own id.
     * Undo and redo pass null, so there each entry shows its own transaction.
     */
    private String logGlobalEntry(TransactionContext context, int index, GlobalHistory.Entry entry)
    {
        assert isEnabled() : "Extension not enabled";
        assert entry != null : "Parameter 'entry' of method 'logGlobalEntry' must not be null";
        assert index >= 0 : "Parameter 'index' of method 'logGlobalEntry' must be >= 0";

        return String.format("[%02d] Transaction '%d', command '%s', modifications '%s', file '%s'", Integer.valueOf(index),
                Long.valueOf(context != null ? context.getId() : entry.getTransactionId()), entry.getCommandName(), entry.getModifications(),
                entry.getPath());
    }

    /**
     * For each global entry the table dropped, the entry with the same transaction id is removed
     * from that file's history. If the file history no longer had it, nothing else happens;
     * otherwise its state file is dealt with by deleteHistoryStateFile.
     */
    private void removeObsoleteEntries(List<GlobalHistory.Entry> obsoleteEntries, OperationResult result)
    {
        assert isEnabled() : "Extension not enabled";
        assert obsoleteEntries != null : "Parameter 'obsoleteEntries' of method 'removeObsoleteEntries' must not be null";
        assert result != null : "Parameter 'result' of method 'removeObsoleteEntries' must not be null";

        if (obsoleteEntries.isEmpty())
        {
            return;
        }

        for (final GlobalHistory.Entry nextEntry : obsoleteEntries)
        {
            final ModifiableFileHistory fileHistory = m_fileIdToHistoryMap.get(nextEntry.getFileId());
            final ModifiableFileHistory.FileHistoryEntry toRemoveState = fileHistory.removeEntry(nextEntry.getTransactionId());
            if (toRemoveState == null)
            {
                continue;
            }
            result.addMessagesFrom(deleteHistoryStateFile(toRemoveState, fileHistory));
        }
    }

    /**
     * An entry with needsSave false does not have its state file deleted; it is kept as the
     * history's explicitly added last-saved entry. Other entries have their state file deleted if
     * it exists, and a failed delete is only logged. The returned result never gets any messages
     * added.
     */
    private OperationResult deleteHistoryStateFile(FileHistoryEntry toRemoveState, ModifiableFileHistory history)
    {
        assert isEnabled() : "Extension not enabled";
        assert toRemoveState != null : "Parameter 'toRemoveState' of method 'deleteHistoryStateFile' must not be null";
        assert history != null : "Parameter 'history' of method 'deleteHistoryStateFile' must not be null";

        final OperationResult result = new OperationResult("Remove obsolete history state file");
        final String toRemovePath = toRemoveState.getPath();
        if (!toRemoveState.needsSave())
        {
            history.setExplicitlyAddedLastSavedEntry(toRemoveState);
            return result;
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
     * Deletes or keeps aside the state file of each removed entry, then drops all their
     * transactions from the global table in one call. An empty list leaves everything unchanged.
     */
    private void removeObsoleteFileHistoryEntries(List<ModifiableFileHistory.FileHistoryEntry> removedEntries,
            ModifiableFileHistory fileHistory)
    {
        assert isEnabled() : "Extension not enabled";
        assert removedEntries != null : "Parameter 'removedEntries' of method 'removeObsoleteFileHistoryEntries' must not be null";

        if (removedEntries.size() == 0)
        {
            return;
        }

        final List<Long> transactionIds = new ArrayList<>();
        for (final FileHistoryEntry next : removedEntries)
        {
            transactionIds.add(Long.valueOf(next.getTransactionId()));
            deleteHistoryStateFile(next, fileHistory);
        }

        m_globalHistoryTable.removeTransactions(transactionIds);
    }

    /** Clear history table, file histories and remove history directory.*/
    private OperationResult clearHistory()
    {
        assert isEnabled() : "Extension not enabled";

        final OperationResult result = new OperationResult("Delete history directory '" + m_dataDirectory.getAbsolutePath() + "'");
        m_globalHistoryTable.clear();
        m_fileIdToHistoryMap.clear();
        try
        {
            m_dataDirectory.rm_r();
            m_dataDirectory.mkdir();
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.FAILED_TO_DELETE_DIRECTORY, ex);
        }

        return result;
    }

    /**
     * Called once the software system is initialized; seeds a history for each modifiable file
     * that has a provider.
     */
    @Override
    public void initialized(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result)
    {
        assert isEnabled() : "Extension not enabled";
        assert workerContext != null : "Parameter 'workerContext' of method 'initialized' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'initialized' must not be null";
        assert result != null : "Parameter 'result' of method 'initialized' must not be null";

        initializeFileHistory(result);
    }

    @Override
    public void transactionFinished(SoftwareSystem softwareSystem, TransactionContext context, OperationResult result)
    {
        assert isEnabled() : "Extension not enabled";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'transactionFinished' must not be null";
        assert context != null : "Parameter 'context' of method 'transactionFinished' must not be null";
        assert result != null : "Parameter 'result' of method 'transactionFinished' must not be null";

        // A restore only needs new histories for created files. Empty contexts are ignored, so
        // they add no entry and send no availability event.
        if (context.getTransactionType() == TransactionType.RESTORE)
        {
            finishRestore(context, result);
        }
        else if (!context.isEmpty())
        {
            saveState(context, result);
        }
    }

    /**
     * Saving to a new location discards all history and rebuilds it from the current file states.
     * The availability event is queued in eventsToDispatch for the caller rather than dispatched
     * here, telling listeners that neither undo nor redo is possible.
     */
    @Override
    public void savedAs(SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch, EnumSet<Modification> modifications,
            TFile oldSystemDirectory, OperationResult result, boolean baseDirectoryChanged)
    {
        assert isEnabled() : "Extension not enabled";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'savedAs' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'savedAs' must not be null";
        assert oldSystemDirectory != null : "Parameter 'oldSystemDirectory' of method 'savedAs' must not be null";
        assert result != null : "Parameter 'result' of method 'savedAs' must not be null";

        final OperationResult clearAndInitializeResult = clearHistory();
        initializeFileHistory(clearAndInitializeResult);
        // Messages from clearing and re-seeding are merged without changing the outcome the
        // caller's result already has.
        result.addMessagesFromMaintainingCurrentOutcome(clearAndInitializeResult);

        eventsToDispatch.add(new UndoRedoAvailabilityEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class), false, false));
    }

    /**
     * On release all history and state files are discarded, and the no-undo/no-redo event is
     * queued like in savedAs; histories are not rebuilt.
     */
    @Override
    public void released(SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch, OperationResult result)
    {
        assert isEnabled() : "Extension not enabled";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'released' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'released' must not be null";

        final OperationResult clearResult = clearHistory();
        result.addMessagesFromMaintainingCurrentOutcome(clearResult);

        eventsToDispatch.add(new UndoRedoAvailabilityEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class), false, false));
    }

    @Override
    public int getNumberOfRestorableTransactions()
    {
        return m_globalHistoryTable.getNumberOfStoredTransactions();
    }

    /**
     * Asks each entry's provider which analyzers restoring it affects. Mode ALL stops the scan,
     * cancels and resets every analyzer, and returns null; otherwise the union of all GROUPS is
     * cancelled and reset, and the controller's returned groups are passed back. If no groups are
     * affected, the empty set is returned. The return value feeds runAnalyzers.
     */
    private Collection<AnalyzerGroup> cancelAnalyzers(List<? extends IRestoreData> restoreInfos)
    {
        assert isEnabled() : "Extension not enabled";
        assert restoreInfos != null : "Parameter 'restoreInfos' of method 'cancelAnalyzers' must not be null";

        final Set<AnalyzerGroup> analyzerGroups = new HashSet<AnalyzerGroup>();
        boolean reRunAllAnalyzers = false;

        for (final IRestoreData next : restoreInfos)
        {
            final IUndoRedoProvider nextUndoRedoProvider = next.getUndoRedoProvider();
            final AnalyzerExecutionInfo executionInfo = nextUndoRedoProvider.getAnalyzerExecutionInfo(next.getIdentifyingPath(),
                    next.getStateDto());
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
                assert false : "Unhandled mode: " + executionInfo.getMode();
                break;
            }
            // Once a full rerun is needed, the remaining entries cannot change the outcome, so the
            // loop ends.
            if (reRunAllAnalyzers)
            {
                break;
            }
        }

        if (reRunAllAnalyzers)
        {
            m_controller.cancelAndResetAllAnalyzers(ResetMode.ALL);
            return null;
        }
        else if (!analyzerGroups.isEmpty())
        {
            return m_controller.cancelAndResetAnalyzerGroups(analyzerGroups, ResetMode.ALL);

        }
        else
        {
            return analyzerGroups;
        }
    }

    /**
     * null means all automated analyzers must run, and an empty collection means none are run,
     * matching what cancelAnalyzers returns.
     */
    private void runAnalyzers(Collection<AnalyzerGroup> groups)
    {
        assert isEnabled() : "Extension not enabled";

        if (groups == null)
        {
            m_controller.runAutomatedAnalyzers(null);
        }
        else if (!groups.isEmpty())
        {
            m_controller.runAnalyzerGroups(groups);
        }
    }

    /**
     * Builds restore data per global entry. initializeRestoreDto is called with peekOnly false, so
     * each file history moves one step in the given direction. Entries whose file history cannot
     * move that way are left out and are not restored.
     */
    private List<UndoRedoData> createUndoRedoData(List<GlobalHistory.Entry> entries, FileHistoryOperation operation)
    {
        assert isEnabled() : "Extension not enabled";
        assert entries != null : "Parameter 'entries' of method 'createUndoRedoData' must not be null";
        assert operation != null : "Parameter 'operation' of method 'createUndoRedoData' must not be null";

        final List<UndoRedoData> data = new ArrayList<>(entries.size());

        for (final GlobalHistory.Entry entry : entries)
        {
            final IUndoRedoProvider undoRedoProvider = m_undoRedoProviderMap.get(entry.getClazz());
            assert undoRedoProvider != null : "'nextUndoRedoProvider' of method 'createUndoRedoData' must not be null";
            final ModifiableFileHistory fileHistory = m_fileIdToHistoryMap.get(entry.getFileId());
            final RestoreStateDto dto = initializeRestoreDto(entry, operation, fileHistory, false);
            if (dto != null)
            {
                data.add(new UndoRedoData(undoRedoProvider, entry, dto));
            }
        }
        return data;
    }

    @Override
    public OperationResult redo(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'redo' must not be null";

        if (!isRedoAvailable())
        {
            return new OperationResult("No redo available");
        }

        // Waits for any running snapshot save to end before state files are read or the model is
        // changed.
        m_snapshotController.waitForSaveToComplete();

        OperationResult result = null;
        INavigationState navigationState = null;
        final EnumSet<Modification> determinedModifications = EnumSet.noneOf(Modification.class);
        // Moves the global table forward; the returned entries are the ones whose files are
        // restored below.
        final List<GlobalHistory.Entry> entries = m_globalHistoryTable.redo();
        final List<IModifiableFile> restoredFiles = new ArrayList<>();
        final List<UndoRedoData> restoreInfos = createUndoRedoData(entries, FileHistoryOperation.REDO);

        // Analyzers are cancelled before any state is restored and are only rerun after
        // finishRestore.
        final Collection<AnalyzerGroup> groups = cancelAnalyzers(restoreInfos);
        for (final UndoRedoData next : restoreInfos)
        {
            // The result is named after the first restored entry's command.
            if (result == null)
            {
                result = new OperationResult(String.format("Redo operation '%s'", next.getEntry().getCommandName()));
            }
            workerContext.working(String.format("Redo operation '%s'", next.getEntry().getCommandName()), true);
            //removing the current next to redo from entries so the state is not set again
            final List<String> otherEntriesOfTx = entries.stream().filter(e -> e != next.getEntry()).map(e -> e.getFileId())
                    .collect(Collectors.toList());
            final OperationResultWithOutcome<? extends IModifiableFile> restoreStateResult = restoreState(next, otherEntriesOfTx,
                    FileHistoryOperation.REDO, determinedModifications);
            // On an abort the method returns at once, skipping finishRestore and runAnalyzers;
            // other failures are collected and the loop goes on.
            if (restoreStateResult.getErrorCauses().contains(UndoRedoMessageCause.RESTORE_ABORTED))
            {
                m_globalHistoryTable.undo(); // Restore state for redo, otherwise undo point is moved to the next position
                result.addMessagesFrom(restoreStateResult);
                return result;
            }
            result.addMessagesFrom(restoreStateResult);
            // Only files actually restored are passed to finishRestore.
            if (restoreStateResult.getOutcome() != null)
            {
                restoredFiles.add(restoreStateResult.getOutcome());
            }
            logHistoryState(null);
            // The navigation state of the last processed entry is the one handed to finishRestore.
            navigationState = next.getEntry().getNavigationState();
        }

        // All restored files and the merged modifications are finished in one call, after every
        // entry was restored.
        m_finishModelProcessor.finishRestore(DefaultWorkerContext.INSTANCE, m_softwareSystem, determinedModifications, restoredFiles,
                navigationState, result);

        runAnalyzers(groups);
        signalUndoRedoAvailability();
        return result;
    }

    /**
     * Mirrors redo, except that the entry is peeked before the table moves, and it supplies both
     * the result description and the navigation state.
     */
    @Override
    public OperationResult undo(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'undo' must not be null";

        if (!isUndoAvailable())
        {
            return new OperationResult("No undo available");
        }

        m_snapshotController.waitForSaveToComplete();

        // Peeked before undo() changes the table's position.
        final Entry entry = m_globalHistoryTable.getNextEntryForUndo();
        final OperationResult result = new OperationResult(String.format("Undo operation '%s'", entry.getCommandName()));
        workerContext.working(result.getDescription(), true);

        // Moves the global table back; the returned entries are the ones whose files are restored
        // below.
        final List<GlobalHistory.Entry> entries = m_globalHistoryTable.undo();
        final EnumSet<Modification> determinedModifications = EnumSet.noneOf(Modification.class);
        final List<IModifiableFile> restoredFiles = new ArrayList<>();
        INavigationState restoreNavigationState = null;
        final List<UndoRedoData> restoreInfos = createUndoRedoData(entries, FileHistoryOperation.UNDO);

        final Collection<AnalyzerGroup> groups = cancelAnalyzers(restoreInfos);
        for (final UndoRedoData next : restoreInfos)
        {
            //removing the current next to undo from entries so the state is not set again
            final List<String> otherEntriesOfTx = entries.stream().filter(e -> e != next.getEntry()).map(e -> e.getFileId())
                    .collect(Collectors.toList());
            final OperationResultWithOutcome<? extends IModifiableFile> restoreStateResult = restoreState(next, otherEntriesOfTx,
                    FileHistoryOperation.UNDO, determinedModifications);
            if (restoreStateResult.getErrorCauses().contains(UndoRedoMessageCause.RESTORE_ABORTED))
            {
                // Stepping the table forward again puts back the position that undo() changed,
                // before returning without finishing the restore.
                m_globalHistoryTable.redo();// Restore state for undo, otherwise undo point is moved to the previous position
                result.addMessagesFrom(restoreStateResult);
                return result;
            }
            result.addMessagesFrom(restoreStateResult);
            if (restoreStateResult.getOutcome() != null)
            {
                restoredFiles.add(restoreStateResult.getOutcome());
            }
            logHistoryState(null);
            restoreNavigationState = entry.getNavigationState();
        }

        m_finishModelProcessor.finishRestore(DefaultWorkerContext.INSTANCE, m_softwareSystem, determinedModifications, restoredFiles,
                restoreNavigationState, result);

        runAnalyzers(groups);
        signalUndoRedoAvailability();
        return result;
    }

    /**
     * Only peeks: initializeRestoreDto is called with peekOnly true, so no history moves. An entry
     * for the given direction must be available, which the assertion checks.
     */
    @Override
    public String getConfirmationMessageForNextRestore(FileHistoryOperation operation)
    {
        assert isEnabled() : "Extension not enabled";
        final Entry entryForRestore;
        if (operation == FileHistoryOperation.UNDO)
        {
            entryForRestore = getNextEntryForUndo();
        }
        else
        {
            entryForRestore = getNextEntryForRedo();
        }

        assert entryForRestore != null : "no history available";

        final IUndoRedoProvider undoRedoProvider = m_undoRedoProviderMap.get(entryForRestore.getClazz());
        assert undoRedoProvider != null : "'undoRedoProvider' of method 'getConfirmationMessageForNextRestore' must not be null";

        final ModifiableFileHistory fileHistory = m_fileIdToHistoryMap.get(entryForRestore.getFileId());
        final RestoreStateDto dto = initializeRestoreDto(entryForRestore, operation, fileHistory, true);

        return undoRedoProvider.getConfirmationMessageForNextRestore(dto);
    }

    /**
     * Restores one file from the dto's state file through the persistence object. The entry's
     * modifications are merged into the shared set whether or not restoring succeeds. On failure
     * the file-history step taken in initializeRestoreDto is reversed, so the file history matches
     * the file on disk.
     */
    private OperationResultWithOutcome<? extends IModifiableFile> restoreState(UndoRedoData undoRedoData, List<String> otherEntriesOfTx,
            FileHistoryOperation operation, EnumSet<Modification> determinedModifications)
    {
        assert isEnabled() : "Extension not enabled";
        assert undoRedoData != null : "Parameter 'undoRedoData' of method 'restoreState' must not be null";
        assert otherEntriesOfTx != null : "Parameter 'otherEntriesOfTx' of method 'restoreState' must not be null";
        assert operation != null : "Parameter 'operation' of method 'restoreState' must not be null";
        assert determinedModifications != null : "Parameter 'determinedModifications' of method 'restoreState' must not be null";

        final IUndoRedoProvider undoRedoProvider = undoRedoData.getUndoRedoProvider();
        final GlobalHistory.Entry entry = undoRedoData.getEntry();
        final RestoreStateDto dto = undoRedoData.getStateDto();
        final ModifiableFileHistory fileHistory = m_fileIdToHistoryMap.get(entry.getFileId());

        final OperationResultWithOutcome<? extends IModifiableFile> result = m_historyStateFilePersistence.restoreState(undoRedoProvider, dto,
                determinedModifications, otherEntriesOfTx);

        determinedModifications.addAll(entry.getModifications());

        assert result != null : "Returned result must not be null";

        final IModifiableFile restoredFile = result.getOutcome();
        if (restoredFile != null && !result.isFailure())
        {
            // For undo the restored file is compared with the entry's path; for redo it is
            // compared with the history's next undo entry, which the redo step just made current.
            if ((operation == FileHistoryOperation.UNDO && !entry.getIdentifyingPath().equals(restoredFile.getIdentifyingPath()))
                    || (operation == FileHistoryOperation.REDO
                            && !fileHistory.getNextEntryForUndo().getIdentifyingPath().equals(restoredFile.getIdentifyingPath())))
            {
                //the restored file is not the file of the history entry
                dto.getCurrentStateFileEntry().setNeedsSave(false, true);
            }
            else
            {
                // The file's needsSave flag is set to match the restored entry, so a file restored
                // to a saved state counts as unmodified.
                restoredFile.setNeedsSave(dto.getCurrentStateFileEntry().needsSave());
            }

            // A timestamp that differs from the file's last-modified time is only logged; the
            // restore still counts as done.
            if (restoredFile.getTimestamp() != restoredFile.getFile().lastModified())
            {
                LOGGER.error("Timestamps don't match for file '" + restoredFile.getIdentifyingPath() + "'");
            }
        }
        else
        {
            if (operation == FileHistoryOperation.UNDO)
            {
                // Undo moved the history back, so redoIt() moves it forward again.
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
        return result;
    }

    /** Initialize restore dto.
     * @param entry the next history entry which will be restored
     * @param operation UNDO or REDO
     * @param fileHistory corresponding file history
     * @param peekOnly false: next entry is retrieved via {@link ModifiableFileHistory#undoIt()} or {@link ModifiableFileHistory#redoIt()},
     *        otherwise via {@link ModifiableFileHistory#getNextEntryForUndo()} or {@link ModifiableFileHistory#getNextEntryForRedo()}
     * @return the dto, or null if the operation is not possible for the file history
     */
    private RestoreStateDto initializeRestoreDto(GlobalHistory.Entry entry, FileHistoryOperation operation, ModifiableFileHistory fileHistory,
            boolean peekOnly)
    {
        assert isEnabled() : "Extension not enabled";
        assert entry != null : "Parameter 'entry' of method 'initializeRestoreDto' must not be null";
        assert operation != null : "Parameter 'operation' of method 'initializeRestoreDto' must not be null";
        assert fileHistory != null : "File history must exist for '" + entry.getClazz().getCanonicalName() + "', name '"
                + entry.getIdentifyingPath() + "'";

        // Returns null before moving anything when the file history cannot go in the requested
        // direction.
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
        // With peekOnly false the history's position moves here, so a caller that fails afterwards
        // must move it back, as restoreState does.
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
    public boolean isUndoAvailable()
    {
        // A disabled extension reports no undo, whatever the table holds.
        return !isEnabled() ? false : m_globalHistoryTable.isUndoPossible();
    }

    @Override
    public boolean isRedoAvailable()
    {
        return !isEnabled() ? false : m_globalHistoryTable.isRedoPossible();
    }

    /**
     * Dispatched right away through the event manager, unlike savedAs and released, which queue
     * their event in the list they are given.
     */
    private void signalUndoRedoAvailability()
    {
        assert isEnabled() : "Extension not enabled";

        final UndoRedoAvailabilityEvent event = new UndoRedoAvailabilityEvent(
                m_softwareSystem.getExtension(ISoftwareSystemProvider.class), isUndoAvailable(), isRedoAvailable());
        EventManager.getInstance().dispatch(this, event);
    }

    @Override
    public Entry getNextEntryForUndo()
    {
        // Returns null when undo is unavailable, otherwise the result of copy() on the last added
        // global entry.
        return !isUndoAvailable() ? null : m_globalHistoryTable.getLastAddedEntry().copy();
    }

    @Override
    public Entry getNextEntryForRedo()
    {
        // Returns null when redo is unavailable, otherwise the result of copy() on the table's
        // next redo entry.
        return !isRedoAvailable() ? null : m_globalHistoryTable.getNextEntryForRedo().copy();
    }

    @Override
    public int getHistorySize(IModifiableFile file)
    {
        // A history holding only its initial entry gives 0; a file without a history gives -1.
        final ModifiableFileHistory history = m_fileIdToHistoryMap.get(file.getFileId());
        if (history != null)
        {
            return history.getSize() - 1;
        }
        return -1;
    }

    /**
     * The provider starts a revert for each file and returns a dto whose current entry must point
     * to a non-empty state file path. Each file is expected to have both a provider and a history.
     */
    private List<RevertData> createRevertData(List<IModifiableFile> files)
    {
        assert isEnabled() : "Extension not enabled";
        assert files != null && !files.isEmpty() : "Parameter 'files' of method 'createRevertData' must not be empty";

        final List<RevertData> data = new ArrayList<>(files.size());

        for (final IModifiableFile nextFile : files)
        {
            @SuppressWarnings("unchecked")
            final IUndoRedoProvider undoRedoProvider = m_undoRedoProviderMap.get(nextFile.getClass());
            assert undoRedoProvider != null : "Parameter 'undoRedoProvider' of method 'createRevertData' must not be null";
            final ModifiableFileHistory history = m_fileIdToHistoryMap.get(nextFile.getFileId());
            assert history != null : "history for file " + nextFile.getIdentifyingPath() + " must not be null";
            final RestoreStateDto dto = undoRedoProvider.startRevertOperation(history, nextFile);
            assert dto.getCurrentStateFileEntry().getPath() != null && dto.getCurrentStateFileEntry().getPath().length() > 0 : "Path of entry to history state file must not be empty";
            data.add(new RevertData(undoRedoProvider, nextFile, history, dto));
        }

        return data;
    }

    /**
     * Restores each file through its provider's dto and, on success, lets the provider finish the
     * revert. The transaction ids of entries dropped by the provider are gathered across all files
     * and removed from the global table in one call after the loop. A failure for one file is
     * collected and the other files are still reverted.
     */
    @Override
    public OperationResult revert(IWorkerContext workerContext, List<IModifiableFile> files)
    {
        assert isEnabled() : "Extension not enabled";
        assert workerContext != null : "Parameter 'workerContext' of method 'revert' must not be null";
        assert files != null && !files.isEmpty() : "Parameter 'file' of method 'revert' must not be null or empty";

        m_snapshotController.waitForSaveToComplete();

        final OperationResult overallResult = new OperationResult("Revert");

        final List<RevertData> revertData = createRevertData(files);
        // RevertData is passed as restore data, so the same analyzer cancelling as for undo and
        // redo applies.
        final Collection<AnalyzerGroup> groups = cancelAnalyzers(revertData);
        final EnumSet<Modification> determinedModifications = EnumSet.noneOf(Modification.class);
        final Set<Long> toBeRemovedTxIds = new HashSet<>();
        for (final RevertData next : revertData)
        {
            final IModifiableFile file = next.getModifiableFile();
            final IUndoRedoProvider undoRedoProvider = next.getUndoRedoProvider();
            final RestoreStateDto dto = next.getStateDto();
            final OperationResultWithOutcome<? extends IModifiableFile> result = m_historyStateFilePersistence.restoreState(undoRedoProvider,
                    dto, determinedModifications, Collections.emptyList());
            if (result.isSuccess())
            {
                file.setNeedsSave(true);
                file.setNeedsSave(false);

                final List<FileHistoryEntry> removedEntries = undoRedoProvider.finishRevertOperation(next.getHistory(), dto);
                for (final FileHistoryEntry historyEntry : removedEntries)
                {
                    toBeRemovedTxIds.add(Long.valueOf(historyEntry.getTransactionId()));
                    deleteHistoryStateFile(historyEntry, next.getHistory());
                }
            }
            overallResult.addMessagesFrom(result);
        }

        m_globalHistoryTable.removeTransactions(toBeRemovedTxIds);

        // Finished as a modification rather than a restore, with the modifications merged across
        // all reverted files.
        m_finishModelProcessor.finishModification(workerContext, m_softwareSystem, determinedModifications, overallResult);
        runAnalyzers(groups);

        return overallResult;
    }

    @Override
    public boolean isRevertAvailable()
    {
        // True only when enabled and at least one modifiable file needs saving.
        return !isEnabled() ? false : !m_softwareSystem.getUniqueExistingChild(Files.class).getModifiableFilesNeedingSave().isEmpty();
    }

    /**
     * The file must have a history, which the assertion checks; the result is that history's last
     * added entry.
     */
    public FileHistoryEntry getLastAddedHistoryEntry(String fileId)
    {
        assert isEnabled() : "Extension not enabled";
        assert fileId != null && fileId.length() > 0 : "Parameter 'fileId' of method 'getLastAddedHistoryEntry' must not be empty";
        assert m_fileIdToHistoryMap.containsKey(fileId) : "No history available for file '" + fileId + "'";

        final ModifiableFileHistory history = m_fileIdToHistoryMap.get(fileId);
        assert history != null : "Parameter 'history' of method 'getLastAddedHistoryEntry' must not be null";

        return history.getLastAddedEntry();
    }
}
