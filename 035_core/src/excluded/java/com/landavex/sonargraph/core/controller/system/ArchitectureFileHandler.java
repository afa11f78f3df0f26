/*
 * Saves an ArchitectureFile to a stream and restores one from a stream for undo and redo, using a
 * persistence object created by the system's ArchitectureExtension. Restoring finds the existing
 * file by its modifiable file id and loads the new content first, returning at once if loading
 * fails. If the restored state has a different path, it moves the file back, updates the
 * extension's path records and saves the other files of the same transaction. It then sets the
 * content and recompiles the architectures when the path changed or the restored state has no
 * pending changes. getAnalyzerExecutionInfo uses the same save-flag rule to decide whether the
 * architecture check groups must run.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.controller.system.base.SystemControllerBase;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.architecture.Architecture;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ModifiableFileIdFilter;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.transaction.AnalyzerExecutionInfo;
import com.landavex.sonargraph.core.persistence.architecture.ArchitectureFilePersistence;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

public final class ArchitectureFileHandler extends SystemControllerBase
{
    /**
     * Set once in the constructor; every method reads extensions and the Files child from it.
     */
    private final SoftwareSystem system;

    public ArchitectureFileHandler(SoftwareSystem softwareSystem)
    {
        system = softwareSystem;
    }

    @Override
    public List<Class<? extends IModifiableFile>> getModifiableFileClasses()
    {
        // ArchitectureFile is the only class this handler declares, and
        // writeModifiableFileToStream asserts that every file it gets is an ArchitectureFile.
        return Collections.singletonList(ArchitectureFile.class);
    }

    @Override
    public void writeModifiableFileToStream(IModifiableFile file, OutputStream stream, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'writeContentToStream' must not be null";
        assert file instanceof ArchitectureFile : "Unexpected class: " + file.getClass().getName();
        assert stream != null : "Parameter 'stream' of method 'writeContentToStream' must not be null";
        assert result != null : "Parameter 'result' of method 'writeModifiableFileToStream' must not be null";

        // A new persistence object is created on each call rather than kept in a field.
        final ArchitectureExtension architectureExtension = system.getExtension(ArchitectureExtension.class);
        final ArchitectureFilePersistence persistence = architectureExtension.createArchitectureFilePersistence();
        persistence.save((ArchitectureFile) file, stream, result);
    }

    @Override
    public OperationResultWithOutcome<IModifiableFile> restoreModifiableFileFromStream(InputStream inputStream, RestoreStateDto dto,
            EnumSet<Modification> determinedModifications, List<String> otherFilesOfTx)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'restoreFile' must not be null";
        assert dto != null : "Parameter 'dto' of method 'restoreFile' must not be null";
        assert determinedModifications != null : "Parameter 'determinedModifications' of method 'restoreFile' must not be null";
        assert otherFilesOfTx != null : "Parameter 'otherFilesOfTx' of method 'restoreFile' must not be null";

        // Collects errors from loading, moving and saving; the outcome is set only on the success
        // path at the end.
        final OperationResultWithOutcome<IModifiableFile> result = new OperationResultWithOutcome<>(
                "Restore Groovy script '" + dto.getCurrentStateFileEntry().getIdentifyingPath() + "'");

        //Get existing architecture and load latest content
        final ArchitectureFile architectureFile = system.getUniqueExistingChild(Files.class).getArchitecture()
                .getFirstChildRecursively(new ModifiableFileIdFilter(dto.getModifiableFileId()), ArchitectureFile.class);
        assert architectureFile != null : "Architecture '" + dto.getCurrentStateFileEntry().getIdentifyingPath() + "' must exist!";

        final ArchitectureExtension architectureExtension = system.getExtension(ArchitectureExtension.class);
        final ArchitectureFilePersistence persistence = architectureExtension.createArchitectureFilePersistence();
        // Content is loaded before anything is moved, so a load failure returns without changing
        // the file system or the extension's state.
        final String content = persistence.loadFromStream(inputStream, result);
        if (result.isFailure())
        {
            return result;
        }
        assert content != null : "architecture file content must not be null";

        boolean needsReCompile = false;

        // The restored state has a different path: move the file back
        if (!architectureFile.getIdentifyingPath().equals(dto.getCurrentStateFileEntry().getIdentifyingPath()))
        {
            // Store location where it will be after undo is complete
            // Construct it relative to the architecture folder
            final TFile newPath = new TFile(architectureFile.getParent(Architecture.class).getFile(), dto.getCurrentStateFileEntry()
                    .getIdentifyingPath()).getNormalizedAbsoluteFile();

            // move file backwards from current to previous state
            try
            {
                // If the move throws IOException, the method returns before setPath, so the model
                // keeps the old path, which matches the file still on disk.
                architectureFile.getFile().mv(newPath);
            }
            catch (final IOException ex)
            {
                result.addError(IOMessageCause.FAILED_TO_MOVE, ex);
                return result;
            }
            // Update the path and the extension's state for the moved file
            final String previousIdentifyingPath = architectureFile.getIdentifyingPath();
            architectureFile.setPath(newPath);
            architectureExtension.updateIdentifyingPath(previousIdentifyingPath, architectureFile.getIdentifyingPath());
            architectureExtension.removeArchitecture(previousIdentifyingPath);
            // The architecture is registered again under its new path with the content just
            // loaded, not with the file's previous content.
            architectureExtension.addArchitecture(architectureFile.getIdentifyingPath(), content);

            // Collect the other files of the same transaction
            final Files files = system.getUniqueExistingChild(Files.class);
            // Each id is resolved up front; an unknown id fails the assertion, and with assertions
            // off Optional.get throws NoSuchElementException.
            final List<IModifiableFile> otherFiles = new ArrayList<>(otherFilesOfTx.size());
            otherFilesOfTx.stream().forEach((String id) -> {
                final Optional<IModifiableFile> optionalFile = files.findById(id);
                assert optionalFile.isPresent() : "File with id '" + id + "' not found";
                otherFiles.add(optionalFile.get());
            });

            // Handle the AcConfig file if the Architecture is added to it
            final UndoRedoExtension undoRedoExtension = system.getExtension(UndoRedoExtension.class);
            final AnalyzerConfigurationFile configurationFile = architectureExtension.getArchitectureCheckConfigurationFile();

            // Other architecture files of the transaction are saved and their undo entries marked
            // as saved. The check configuration file is handled only if it is this exact instance
            // and the moved architecture is checked under its new path.
            for (final IModifiableFile next : otherFiles)
            {
                if (next instanceof ArchitectureFile)
                {
                    result.addMessagesFrom(architectureExtension.saveArchitectureFile((ArchitectureFile) next));
                    undoRedoExtension.getCurrentStateFileEntry(next.getFileId()).setNeedsSave(false, true);
                }
                else if (next == configurationFile && architectureExtension.isArchitectureChecked(architectureFile.getIdentifyingPath()))
                {
                    // The file is flagged as needing a save before saveConfigurationFile runs, and
                    // its undo entry flag is cleared afterwards.
                    configurationFile.setNeedsSave(true);
                    result.addMessagesFrom(system.getExtension(ConfigurationFileExtension.class).saveConfigurationFile(configurationFile));
                    undoRedoExtension.getCurrentStateFileEntry(configurationFile.getFileId()).setNeedsSave(false, true);
                }
            }
            // A moved file always leads to recompilation, whatever the restored state's save flag
            // is.
            needsReCompile = true;
        }

        // Restore the file content
        architectureFile.setContent(content, false);

        // A restored state without pending changes always needs recompilation
        if (!dto.getCurrentStateFileEntry().needsSave())
        {
            needsReCompile = true;
        }

        if (needsReCompile)
        {
            // Runs after setContent, so the compile uses the restored content.
            architectureExtension.reCompile(DefaultWorkerContext.INSTANCE);
        }

        result.setOutcome(architectureFile);
        return result;
    }

    @Override
    public AnalyzerExecutionInfo getAnalyzerExecutionInfo(String identifyingPath, RestoreStateDto restoreDto)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getAnalyzerExecutionInfo' must not be empty";
        assert restoreDto != null : "Parameter 'restoreDto' of method 'getAnalyzerExecutionInfo' must not be null";

        // Example: for path "a" with a current entry also at "a" that still needs saving, this
        // returns none, which mirrors the restore case that skips recompilation. A different path
        // or a saved entry runs the architecture check's affected groups.
        if (identifyingPath.equals(restoreDto.getCurrentStateFileEntry().getIdentifyingPath())
                && restoreDto.getCurrentStateFileEntry().needsSave())
        {
            return AnalyzerExecutionInfo.none();
        }

        return AnalyzerExecutionInfo.groups(CoreAnalyzerId.ARCHITECTURE_CHECK.getAffectedGroups());
    }
}
