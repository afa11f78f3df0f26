/*
 * Lets the undo/redo mechanism save and restore analyzer configuration files, and only that file
 * kind. Writing serializes the current configuration of the file's analyzer, stamped with the
 * installation version. Restoring finds the file by its id among the system's analyzer files,
 * resets the configuration, loads it from the stream and notifies the analyzer extension in
 * RESTORE mode. For a given identifying path, getAnalyzerExecutionInfo reports all groups that the
 * analyzer registered under that path affects.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.base.AbstractUndoRedoProvider;
import com.landavex.sonargraph.core.controller.system.base.AnalyzerConfigurationChangeMode;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.transaction.AnalyzerExecutionInfo;
import com.landavex.sonargraph.core.model.transaction.UndoRedoMessageCause;
import com.landavex.sonargraph.core.persistence.system.settings.AnalyzerConfigurationPersistence;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class AnalyzerConfigurationUndoRedoProvider extends AbstractUndoRedoProvider
{
    /**
     * The installation supplies the version written into saved configurations.
     */
    private final Installation m_installation;
    /**
     * The software system supplies the analyzer extension and the Files child used for lookups.
     */
    private final SoftwareSystem m_softwareSystem;

    public AnalyzerConfigurationUndoRedoProvider(Installation installation, SoftwareSystem softwareSystem)
    {
        assert installation != null : "Parameter 'installation' of method 'AnalyzerConfigurationUndoRedoProvider' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'AnalyzerConfigurationUndoRedoProvider' must not be null";
        m_installation = installation;
        m_softwareSystem = softwareSystem;
    }

    @Override
    public List<Class<? extends IModifiableFile>> getModifiableFileClasses()
    {
        // Only analyzer configuration files are handled by this provider, and the returned list
        // cannot be modified.
        return Collections.singletonList(AnalyzerConfigurationFile.class);
    }

    @Override
    public AnalyzerExecutionInfo getAnalyzerExecutionInfo(String identifyingPath, RestoreStateDto restoreDto)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getAnalyzerExecutionInfo' must not be empty";

        // The identifying path serves as the key for the adapter lookup, which must succeed.
        final AnalyzerAdapter analyzerAdapter = m_softwareSystem.getExtension(AnalyzerExtension.class).getAnalyzerAdapter(identifyingPath);
        assert analyzerAdapter != null : "Parameter 'analyzerAdapter' of method 'getAnalyzerExecutionInfo' must not be null";
        // The info covers every group the analyzer affects, not only the analyzer's own group.
        return AnalyzerExecutionInfo.groups(analyzerAdapter.getAnalyzerId().getAffectedGroups());
    }

    @Override
    public void writeModifiableFileToStream(IModifiableFile file, OutputStream outputStream, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'writeModifiableFileToStream' must not be null";
        assert file instanceof AnalyzerConfigurationFile : "Unexpected class: " + file.getClass().getName();
        assert outputStream != null : "Parameter 'outputStream' of method 'writeModifiableFileToStream' must not be null";
        assert result != null : "Parameter 'result' of method 'writeModifiableFileToStream' must not be null";

        final AnalyzerExtension analyzerExtension = m_softwareSystem.getExtension(AnalyzerExtension.class);
        final AnalyzerConfigurationFile analyzerConfigurationFile = (AnalyzerConfigurationFile) file;
        final IAnalyzerId analyzerId = analyzerConfigurationFile.getAnalyzerId();
        // A configuration is written only for a licensed analyzer that has one; both conditions
        // are asserted rather than handled.
        assert analyzerExtension.isAnalyzerLicensed(analyzerId) : "Analyzer not licensed: " + analyzerId;
        final AnalyzerConfiguration configuration = analyzerExtension.getConfiguration(analyzerId);
        assert configuration != null : "Missing configuration for analyzer: " + analyzerId;
        // The installation version is written together with the configuration.
        new AnalyzerConfigurationPersistence(analyzerConfigurationFile).save(m_installation.getVersion(), configuration, outputStream, result);
    }

    @Override
    public OperationResultWithOutcome<? extends IModifiableFile> restoreModifiableFileFromStream(InputStream inputStream, RestoreStateDto dto,
            EnumSet<Modification> determinedModifications, List<String> otherFilesOfTx)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'restoreModifiableFileFromStream' must not be null";
        assert dto != null : "Parameter 'dto' of method 'restoreModifiableFileFromStream' must not be null";
        assert determinedModifications != null : "Parameter 'determinedModifications' of method 'restoreModifiableFileFromStream' must not be null";

        final AnalyzerExtension analyzerExtension = m_softwareSystem.getExtension(AnalyzerExtension.class);
        // Selects the first analyzer configuration file whose file id equals the id recorded in
        // the restore data; the filter expects every child to be of that type.
        final AnalyzerConfigurationFile analyzerConfigurationFile = m_softwareSystem.getUniqueExistingChild(Files.class).getAnalyzers()
                .getFirstChild(new NamedElement.IFilter()
                {
                    @Override
                    public boolean accept(NamedElement namedElement)
                    {
                        assert namedElement != null && namedElement instanceof AnalyzerConfigurationFile : "Unexpected class in method 'accept': "
                                + namedElement;
                        return ((AnalyzerConfigurationFile) namedElement).getFileId().equals(dto.getModifiableFileId());
                    }
                }, AnalyzerConfigurationFile.class);

        final OperationResultWithOutcome<AnalyzerConfigurationFile> result = new OperationResultWithOutcome<>(
                "Restoring configuration for analyzer '" + dto.getCurrentStateFileEntry().getIdentifyingPath() + "'");
        // If no file matches, the method returns with an error and no outcome, and the
        // configuration is left untouched.
        if (analyzerConfigurationFile == null)
        {
            result.addError(UndoRedoMessageCause.ELEMENT_TO_RESTORE_MISSING);
            return result;
        }
        result.setOutcome(analyzerConfigurationFile);

        final AnalyzerConfiguration configuration = analyzerExtension.getConfiguration(analyzerConfigurationFile.getAnalyzerId());
        // The configuration is reset before loading, so the loaded state starts from the reset
        // configuration rather than from the current values.
        configuration.reset();
        result.addMessagesFrom(new AnalyzerConfigurationPersistence(analyzerConfigurationFile).load(configuration, inputStream));
        // Listeners are notified even when loading reported errors, because the result is passed
        // on without being checked.
        analyzerExtension.notifyConfigurationUpdate(DefaultWorkerContext.INSTANCE, AnalyzerConfigurationChangeMode.RESTORE, configuration, null,
                result);
        return result;
    }
}
