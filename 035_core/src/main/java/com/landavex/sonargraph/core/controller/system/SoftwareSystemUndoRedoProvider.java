/*
 * Provides undo and redo for the software system file. Saving writes the whole live SoftwareSystem
 * as XML through the persistence provider. Restoring reads a stored state into a second, temporary
 * system, copies its data into the live system and then removes the temporary one. History entries
 * made here store the needs-reparse flag, its modification and whether the parser model is
 * invalidated. The restore reads that stored flag back, and the confirmation message uses it to
 * warn that a restore might clear the system.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.AbstractUndoRedoProvider;
import com.landavex.sonargraph.core.foundation.common.history.FileHistoryOperation;
import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemFileEntry;
import com.landavex.sonargraph.core.model.system.SoftwareSystemFileHistory;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.core.model.transaction.AnalyzerExecutionInfo;
import com.landavex.sonargraph.core.model.transaction.TransactionContext;
import com.landavex.sonargraph.core.persistence.system.XmlSystemPersistenceProvider;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

final class SoftwareSystemUndoRedoProvider extends AbstractUndoRedoProvider
{
    private final SoftwareSystem m_softwareSystem;
    private final LanguageProviderAccessor m_languageProviderAccessor;
    private final PersistenceAccessor m_persistenceAccessor;
    /**
     * Assigned by createFileHistory and replaced on every call.
     */
    private SoftwareSystemFileHistory m_softwareSystemFileHistory;

    public SoftwareSystemUndoRedoProvider(final SoftwareSystem softwareSystem, final LanguageProviderAccessor languageProviderAccessor,
            final PersistenceAccessor persistenceAccessor)
    {
        assert softwareSystem != null : "Parameter 'system' of method 'SoftwareSystemUndoRedoProvider' must not be null";
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'SoftwareSystemUndoRedoProvider' must not be null";
        assert persistenceAccessor != null : "Parameter 'persistenceAccessor' of method 'SoftwareSystemUndoRedoProvider' must not be null";

        m_softwareSystem = softwareSystem;
        m_languageProviderAccessor = languageProviderAccessor;
        m_persistenceAccessor = persistenceAccessor;
    }

    @Override
    public List<Class<? extends IModifiableFile>> getModifiableFileClasses()
    {
        // Only SoftwareSystemFile is handled, which is why the other methods can assert and cast
        // to the SoftwareSystemFile types.
        return Collections.singletonList(SoftwareSystemFile.class);
    }

    @Override
    public AnalyzerExecutionInfo getAnalyzerExecutionInfo(final String identifyingPath, final RestoreStateDto restoreDto)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getAnalyzerExecutionInfo' must not be empty";

        // Every restore of the system file requests all analyzers, whatever the path or the DTO
        // holds.
        return AnalyzerExecutionInfo.all();
    }

    @Override
    public void writeModifiableFileToStream(final IModifiableFile file, final OutputStream stream, final OperationResult result)
    {
        assert file instanceof SoftwareSystemFile : "Unexpected class: " + file.getClass().getName();
        assert stream != null : "Parameter 'stream' of method 'writeContentToStream' must not be null";
        assert result != null : "Parameter 'result' of method 'writeModifiableFileToStream' must not be null";

        try
        {
            // The persistence is fetched on each call with the languages currently available.
            final XmlSystemPersistenceProvider persistence = m_persistenceAccessor.getPersistence(m_languageProviderAccessor
                    .getAvailableLanguages());
            persistence.writeToStream(m_softwareSystem, m_softwareSystem.getClassLoader(), stream);
        }
        catch (final IOException ex)
        {
            // An IOException is recorded in the caller's result instead of being thrown, so the
            // caller has to check the result for the write error.
            result.addError(IOMessageCause.WRITE_ERROR, ex);
        }
    }

    @Override
    public OperationResultWithOutcome<SoftwareSystemFile> restoreModifiableFileFromStream(final InputStream inputStream, final RestoreStateDto dto,
            final EnumSet<Modification> determinedModifications, final List<String> otherFilesOfTx)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'restoreModifiableFileFromStream' must not be null";
        assert dto != null : "Parameter 'dto' of method 'restoreModifiableFileFromStream' must not be null";
        assert determinedModifications != null : "Parameter 'determinedModifications' of method 'restoreModifiableFileFromStream' must not be null";
        assert otherFilesOfTx != null : "Parameter 'otherFilesOfTx' of method 'restoreModifiableFileFromStream' must not be null";

        final OperationResultWithOutcome<SoftwareSystemFile> restoreResult = new OperationResultWithOutcome<>("Restore software system");
        final XmlSystemPersistenceProvider persistence = m_persistenceAccessor.getPersistence(m_languageProviderAccessor.getAvailableLanguages());
        // The stored state is read into a separate SoftwareSystem, returned as the outcome, while
        // m_softwareSystem is passed in for context.
        final OperationResultWithOutcome<SoftwareSystem> result = persistence.readFromStream(m_softwareSystem, inputStream,
                dto.getModifiableFilePath());
        // On failure the read messages are copied and the result is returned without an outcome,
        // before any data is transferred.
        if (result.isFailure())
        {
            restoreResult.addMessagesFrom(result);
            return restoreResult;
        }

        //read from stream might have changed clearable flag of m_softwareSystem
        final boolean previousClearable = m_softwareSystem.isClearable();

        final SoftwareSystem system = result.getOutcome();
        // The temporary system must carry the live system's name, because only data is transferred
        // and the live system keeps its identity.
        assert system.getName().equals(m_softwareSystem.getName()) : "Rename of system not supported by history";

        final Installation installation = m_softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation();
        // The temporary system is finished with the installation taken from the live system, and
        // its messages go into restoreResult.
        m_languageProviderAccessor.getLanguageProvider(system.getLanguage()).finishLoadFromPersistence(installation, system, restoreResult, true);

        // This may return null; a non-null model is finished only after all data and workspace
        // changes are done, further down.
        final ModifiableModel modifiableModel = m_softwareSystem.getExtension(WorkspaceExtension.class).switchToFactsModel();

        //set results from system to m_softwareSystem
        final SoftwareSystemDataTransferExtension transferExtension = m_softwareSystem.getExtension(SoftwareSystemDataTransferExtension.class);
        // Modifications reported by the transfer are added to the caller's set, which later steps
        // extend further.
        determinedModifications.addAll(transferExtension.transferDataInSoftwareSystemRestore(m_languageProviderAccessor, system, m_softwareSystem));

        // Once the transfer is done, every extension of the live system completes its restore
        // initialization. Any pending needs-reparse modification is then consumed and the
        // temporary system is removed.
        m_softwareSystem.getExtensions().forEach(e -> e.finishSoftwareSystemInitializationInRestore(restoreResult));
        m_softwareSystem.consumeNeedsReparseModification();
        system.remove();

        final SoftwareSystemFileEntry currentEntry = (SoftwareSystemFileEntry) dto.getCurrentStateFileEntry();
        // The needs-reparse flag comes from the stored history entry, not from the data that was
        // read.
        if (currentEntry.getNeedsReparseState())
        {
            WorkspaceExtension.setNeedsReparse(m_softwareSystem, restoreResult);
        }
        else
        {
            m_softwareSystem.setNeedsReparse(false);
        }
        // Consumed again so that setting the flag from the entry leaves no pending needs-reparse
        // modification, as after the transfer.
        m_softwareSystem.consumeNeedsReparseModification();

        final WorkspaceExtension workspaceExtension = m_softwareSystem.getExtension(WorkspaceExtension.class);

        // The workspace extension's clearable state decides whether a model is still loaded after
        // the restore.
        final boolean modelLoaded = workspaceExtension.isClearable();
        if (!modelLoaded)
        {
            //expire model and workspace
            if (previousClearable)
            {
                determinedModifications.add(Modification.WORKSPACE_CLEARED);
            }
            m_languageProviderAccessor.getLanguageProvider(m_softwareSystem.getLanguage()).clear(m_softwareSystem, false);
            m_softwareSystem.setState(SoftwareSystemState.OPENED);
            workspaceExtension.refreshWorkspaceDependencies(determinedModifications);
        }
        // Brings the system's clearable flag in line with the workspace in both branches.
        m_softwareSystem.setIsClearable(modelLoaded);

        if (modifiableModel != null)
        {
            m_softwareSystem.getExtension(WorkspaceExtension.class).finishSwitchToFactsModel(modifiableModel, determinedModifications);
        }
        // The outcome is the live system's file, never a file of the removed temporary system.
        restoreResult.setOutcome(m_softwareSystem.getUniqueExistingChild(Files.class).getSoftwareSystemFile());
        return restoreResult;
    }

    @Override
    public void updateState(final IModifiableFile file, final ModifiableFileHistory.FileHistoryEntry entry, final boolean invalidatesParserModel)
    {
        assert file != null : "Parameter 'file' of method 'updateState' must not be null";
        assert file instanceof SoftwareSystemFile : "Unexpected class: " + file.getClass().getName();
        assert file == m_softwareSystem.getUniqueExistingChild(Files.class).getSoftwareSystemFile() : "file must be identical to softwareSystemFile";
        assert entry != null : "Parameter 'entry' of method 'updateState' must not be null";
        assert entry instanceof SoftwareSystemFileEntry : "Unexpected class: " + entry.getClass().getName();

        // The base state is updated first, and then the needs-reparse state of the entry is
        // refreshed from the live system.
        super.updateState(file, entry, invalidatesParserModel);
        final SoftwareSystemFileEntry systemEntry = (SoftwareSystemFileEntry) entry;
        systemEntry.setNeedsReparseState(m_softwareSystem.needsReparse(), true, invalidatesParserModel);
    }

    @Override
    public ModifiableFileHistory createFileHistory(final String name, final String fileId)
    {
        m_softwareSystemFileHistory = new SoftwareSystemFileHistory(name, fileId);
        return m_softwareSystemFileHistory;
    }

    @Override
    public List<ModifiableFileHistory.FileHistoryEntry> createEntry(final TransactionContext context, final IModifiableFile historyFile,
            final ModifiableFileHistory history, final boolean needsSave, final TFile stateFile)
    {
        assert context != null : "Parameter 'context' of method 'createEntry' must not be null";
        assert historyFile != null : "Parameter 'historyFile' of method 'createEntry' must not be null";
        assert history != null : "Parameter 'history' of method 'createEntry' must not be null";
        assert history instanceof SoftwareSystemFileHistory : "Unexpected class: " + history.getClass().getName();
        assert stateFile != null : "Parameter 'stateFile' of method 'createEntry' must not be null";

        // The base call adds the new entry to the history, so getLastAddedEntry returns it here.
        // The base call's list of entries to remove is passed through unchanged.
        final List<ModifiableFileHistory.FileHistoryEntry> toBeRemoved = super.createEntry(context, historyFile, history, needsSave, stateFile);
        final SoftwareSystemFileEntry fileEntry = (SoftwareSystemFileEntry) history.getLastAddedEntry();
        // The transaction's needs-reparse modification and parser-model invalidation are stored
        // together with the current flag. restoreModifiableFileFromStream and
        // getConfirmationMessageForNextRestore read these values later.
        fileEntry.setNeedsReparseFlagModification(context.getNeedsReparseFlagModification());
        fileEntry.setInvalidatesParserModel(context.invalidatesParserModel());
        fileEntry.setNeedsReparseState(m_softwareSystem.needsReparse());
        return toBeRemoved;
    }

    @Override
    public String getConfirmationMessageForNextRestore(final RestoreStateDto dto)
    {
        assert dto != null : "Parameter 'dto' of method 'getConfirmationMessageForNextRestore' must not be null";
        assert dto.getCurrentStateFileEntry() instanceof SoftwareSystemFileEntry : "Unexpected class: " + dto.getClass().getName();
        final SoftwareSystemFileEntry entry = (SoftwareSystemFileEntry) dto.getCurrentStateFileEntry();
        String stateInfo;
        // UNDO gives "previous" and REDO gives "next". Any other operation leaves an empty word
        // and fails the assertion when assertions are enabled.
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
            stateInfo = "";
            assert false : "Support for operation " + dto.getOperation().name() + " not yet implemented";
        }

        // && binds tighter than ||, so a warning needs a clearable system and either a stored and
        // current needs-reparse flag or an entry that invalidates the parser model. For example,
        // if the system is clearable and the entry needs a reparse but the system does not, and
        // the entry does not invalidate, no warning is given.
        if (m_softwareSystem.isClearable()
                && (entry.getNeedsReparseState() && m_softwareSystem.needsReparse() || entry.invalidatesParserModel()))
        {
            return "Restoring the " + stateInfo + " state of '" + dto.getCurrentStateFileEntry().getIdentifyingPath()
                    + "' might clear the system.\nDo you want to continue?";
        }

        // null signals that no confirmation is needed for this restore.
        return null;
    }
}
