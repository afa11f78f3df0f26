/*
 * Handles undo and redo for the software system file within the file history. Writing serializes
 * the whole live system through the XML persistence provider. Restoring reads a temporary copy
 * from the stream, transfers its data into the live system, reports what changed, discards the
 * copy and resets the needs-reparse flag from the history entry. createEntry and updateState
 * record the needs-reparse state in each history entry, and getConfirmationMessageForNextRestore
 * later reads it to decide whether to warn before a restore.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.history.FileHistoryOperation;
import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemFileEntry;
import com.landavex.sonargraph.core.model.system.SoftwareSystemFileHistory;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.core.model.transaction.IUndoRedoProvider;
import com.landavex.sonargraph.core.model.transaction.TransactionContext;
import com.landavex.sonargraph.core.persistence.system.XmlSystemPersistenceProvider;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class SoftwareSystemFileUndoRedoProvider extends ModifiableFileUndoRedoProvider<SoftwareSystemFile>
{
    private final SoftwareSystem system;
    private final LanguageProviderRegistry languageProviderAccessor;
    private final SoftwareSystemPersistenceAccessor persistenceAccessor;
    /**
     * Replaced on each createFileHistory call, so it refers to the most recent history created by
     * this provider.
     */
    private SoftwareSystemFileHistory fileHistory; // remember latest history, set in createFileHistory()

    public SoftwareSystemFileUndoRedoProvider(SoftwareSystem system, LanguageProviderRegistry languageProviderAccessor,
            SoftwareSystemPersistenceAccessor persistenceAccessor)
    {
        assert system != null : "Parameter 'system' of method 'SoftwareSystemUndoRedoProvider' must not be null";
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'SoftwareSystemUndoRedoProvider' must not be null";
        assert persistenceAccessor != null : "Parameter 'persistenceAccessor' of method 'SoftwareSystemUndoRedoProvider' must not be null";
        this.system = system;
        this.languageProviderAccessor = languageProviderAccessor;
        this.persistenceAccessor = persistenceAccessor;
    }

    @Override
    public Class<SoftwareSystemFile> getModifiableFileClass()
    {
        return SoftwareSystemFile.class;
    }

    @Override
    public IUndoRedoProvider.AnalyzerMode getAnalyzerMode(String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getAnalyzerMode' must not be empty";
        // Every non-empty path gets the ALL mode; the path does not influence the choice.
        return IUndoRedoProvider.AnalyzerMode.ALL;
    }

    @Override
    public void writeModifiableFileToStream(IModifiableFile file, OutputStream stream, OperationResult result)
    {
        // The file argument is only checked; what gets written is the whole live system.
        assert file instanceof SoftwareSystemFile : "Unexpected class: " + file.getClass().getName();
        assert stream != null : "Parameter 'stream' of method 'writeContentToStream' must not be null";
        assert result != null : "Parameter 'result' of method 'writeModifiableFileToStream' must not be null";
        try
        {
            persistenceAccessor.createPersistenceProvider(languageProviderAccessor.getLanguages()).writeToStream(system,
                    system.getClassLoader(), stream);
        }
        catch (IOException ex)
        {
            // An I/O failure is recorded in the result as a write error instead of being thrown,
            // so callers must inspect the result.
            result.addError(IOMessageCause.WRITE_ERROR, ex);
        }
    }

    @Override
    public OperationResultWithOutcome<SoftwareSystemFile> restoreModifiableFileFromStream(InputStream inputStream, RestoreStateDto dto,
            EnumSet<Modification> determinedModifications, List<String> otherFilesOfTx)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'restoreModifiableFileFromStream' must not be null";
        assert dto != null : "Parameter 'dto' of method 'restoreModifiableFileFromStream' must not be null";
        assert determinedModifications != null : "Parameter 'determinedModifications' of method 'restoreModifiableFileFromStream' must not be null";
        assert otherFilesOfTx != null : "Parameter 'otherFilesOfTx' of method 'restoreModifiableFileFromStream' must not be null";

        final OperationResultWithOutcome<SoftwareSystemFile> restoreResult = new OperationResultWithOutcome<>(
                "Restore software system");
        // A persistence provider is built for the currently registered languages on each call.
        final XmlSystemPersistenceProvider persistence = persistenceAccessor.createPersistenceProvider(languageProviderAccessor
                .getLanguages());

        final OperationResultWithOutcome<SoftwareSystem> result = persistence.readFromStream(system, inputStream,
                dto.getModifiableFilePath());
        // On a failed read the live system is left untouched and only the read messages are
        // returned, with no outcome set.
        if (result.isFailure())
        {
            restoreResult.addMessagesFrom(result);
            return restoreResult;
        }

        // Captured before the transfer below, which alters the live system, so the comparisons
        // further down see the state from before the restore.
        final boolean previousClearable = system.isClearable();
        final Set<Language> previousLanguages = system.getUsedLanguages();
        // From here the local system is the freshly read copy, while this.system is the live one
        // that receives its data; the history cannot follow a rename, so both names must match.
        final SoftwareSystem system = result.getOutcome();
        assert system.getName().equals(this.system.getName()) : "Rename of system not supported by history";
        final Installation installation = this.system.getExtension(ISoftwareSystemProvider.class).getInstallation();

        // initialize the language providers with the restored system
        for (LanguageProvider nextLp : languageProviderAccessor.getLanguageProvidersFor(system.getUsedLanguages()))
        {
            nextLp.initializeWithSystem(installation, system);
        }

        final SystemDataTransfer transferExtension = this.system.getExtension(SystemDataTransfer.class);
        // The modifications returned by the transfer are merged into the caller's set, which this
        // method fills as a second output.
        determinedModifications.addAll(transferExtension.transferData(languageProviderAccessor, system, this.system));

        final WorkspaceExtension workspaceExtension = this.system.getExtension(WorkspaceExtension.class);

        // Example: languages A and B before and B and C after give added {C} and removed {A}; both
        // sets go to the workspace extension.
        if (!previousLanguages.equals(this.system.getUsedLanguages()))
        {
            determinedModifications.add(Modification.AVAILABLE_LANGUAGES_MODIFIED);

            final Set<Language> added = new HashSet<>(this.system.getUsedLanguages());
            added.removeAll(previousLanguages);
            final Set<Language> removed = new HashSet<>(previousLanguages);
            removed.removeAll(this.system.getUsedLanguages());
            workspaceExtension.availableLanguagesModified(added, removed);
        }

        this.system.consumeNeedsReparseModification();
        // The temporary copy is removed only after its data has been transferred into the live
        // system.
        system.remove();

        final SoftwareSystemFileEntry currentEntry = (SoftwareSystemFileEntry) dto.getCurrentStateFileEntry();
        // The needs-reparse flag comes from the history entry being restored, not from the read
        // copy, and the consume call is repeated after it is set.
        this.system.setNeedsReparse(currentEntry.getNeedsReparseState());

        this.system.consumeNeedsReparseModification();

        // If the workspace is no longer clearable after the transfer, language providers are
        // cleared and the system falls back to OPENED; WORKSPACE_CLEARED is reported only when it
        // was clearable before.
        final boolean modelLoaded = workspaceExtension.isClearable();
        if (!modelLoaded)
        {
            if (previousClearable)
            {
                determinedModifications.add(Modification.WORKSPACE_CLEARED);
            }

            for (LanguageProvider lp : languageProviderAccessor.getLanguageProvidersFor(this.system.getUsedLanguages()))
            {
                lp.clear(this.system);
            }

            this.system.setState(SoftwareSystemState.OPENED);

            workspaceExtension.refreshWorkspaceDependencies();
        }

        // Set on both branches, so after a restore the live flag matches the workspace extension.
        this.system.setIsClearable(modelLoaded);
        this.system.notifyFinishRestore(result);

        // The outcome is the live system's file, so callers keep the same file object rather than
        // one from the discarded copy.
        restoreResult.setOutcome(this.system.getUniqueExistingChild(Files.class).getSystemFile());
        return restoreResult;
    }

    @Override
    public void updateState(IModifiableFile file, ModifiableFileHistory.FileHistoryEntry entry, boolean invalidatesParserModel)
    {
        assert file != null : "Parameter 'file' of method 'updateState' must not be null";
        assert file instanceof SoftwareSystemFile : "Unexpected class: " + file.getClass().getName();
        assert file == this.system.getUniqueExistingChild(Files.class).getSystemFile() : "file must be identical to softwareSystemFile";
        assert entry != null : "Parameter 'entry' of method 'updateState' must not be null";
        assert entry instanceof SoftwareSystemFileEntry : "Unexpected class: " + entry.getClass().getName();
        super.updateState(file, entry, invalidatesParserModel);

        final SoftwareSystemFileEntry systemEntry = (SoftwareSystemFileEntry) entry;
        // Runs after the base update, so the entry stores the needs-reparse flag the system has at
        // this point.
        systemEntry.setNeedsReparseState(system.needsReparse(), true, invalidatesParserModel);
    }

    @Override
    public ModifiableFileHistory createFileHistory(String name, String fileId)
    {
        this.fileHistory = new SoftwareSystemFileHistory(name, fileId);
        return fileHistory;
    }

    @Override
    public List<ModifiableFileHistory.FileHistoryEntry> createEntry(TransactionContext context, IModifiableFile historyFile,
            ModifiableFileHistory history, boolean needsSave, TFile stateFile)
    {
        assert context != null : "Parameter 'context' of method 'createEntry' must not be null";
        assert historyFile != null : "Parameter 'historyFile' of method 'createEntry' must not be null";
        assert history != null : "Parameter 'history' of method 'createEntry' must not be null";
        assert history instanceof SoftwareSystemFileHistory : "Unexpected class: " + history.getClass().getName();
        assert stateFile != null : "Parameter 'stateFile' of method 'createEntry' must not be null";

        // The base class appends the new entry first, so getLastAddedEntry returns it; the list it
        // returns is passed through unchanged.
        final List<ModifiableFileHistory.FileHistoryEntry> toBeRemoved = super.createEntry(context, historyFile, history, needsSave, stateFile);
        final SoftwareSystemFileEntry fileEntry = (SoftwareSystemFileEntry) history.getLastAddedEntry();
        fileEntry.setNeedsReparseFlagModification(context.getNeedsReparseFlagModification());
        fileEntry.setInvalidatesParserModel(context.invalidatesParserModel());
        // Records the current needs-reparse flag, later read back by restore and by the
        // confirmation check.
        fileEntry.setNeedsReparseState(system.needsReparse());
        return toBeRemoved;
    }

    @Override
    public String getConfirmationMessageForNextRestore(RestoreStateDto dto)
    {
        assert dto != null : "Parameter 'dto' of method 'getConfirmationMessageForNextRestore' must not be null";
        assert dto.getCurrentStateFileEntry() instanceof SoftwareSystemFileEntry : "Unexpected class: " + dto.getClass().getName();
        final SoftwareSystemFileEntry entry = (SoftwareSystemFileEntry) dto.getCurrentStateFileEntry();

        final String stateInfo;
        if (dto.getOperation() == FileHistoryOperation.UNDO)
        {
            stateInfo = "previous";
        }
        else if (dto.getOperation() == FileHistoryOperation.REDO)
        {
            stateInfo = "next";
        }
        else
        {
            // For any operation other than undo or redo the text stays empty, and the assertion
            // fails when assertions are enabled.
            stateInfo = "";
            assert false : "Support for operation " + dto.getOperation().name() + " not yet implemented";
        }

        final String message;
        // A null result means no confirmation is needed. A message is built only for a clearable
        // system where the entry invalidates the parser model or both the entry and the system
        // need reparsing; for example, a clearable system whose entry needs reparse but does not
        // invalidate, while the system itself does not need reparse, yields null.
        if (system.isClearable())
        {
            if ((entry.getNeedsReparseState() && system.needsReparse()) || entry.invalidatesParserModel())
            {
                message = "Restoring the " + stateInfo + " state of '" + dto.getCurrentStateFileEntry().getIdentifyingPath()
                        + "' might clear the system." + StringUtility.LINE_SEPARATOR + "Do you want to continue?";
            }
            else
            {
                message = null;
            }
        }
        else
        {
            message = null;
        }
        return message;
    }
}
