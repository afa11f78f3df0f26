/*
 * Connects undo/redo history to architecture files: it writes a file through the architecture
 * extension's persistence and restores it by reading content back from a stream into the existing
 * file, found by its modifiable file id. When the restored state carries a different identifying
 * path, the file is moved on disk and the extension's path and compilation bookkeeping are
 * re-keyed. Other files of the same transaction are then saved, with each save's latest history
 * entry set to no longer need saving. A recompile follows a move, or any restore whose state is
 * not flagged as needing save. It also tells which analyzer groups must run again after a restore.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.AbstractUndoRedoProvider;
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
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

public final class ArchitectureFileUndoRedoProvider extends AbstractUndoRedoProvider
{
    private final SoftwareSystem m_softwareSystem;

    public ArchitectureFileUndoRedoProvider(final SoftwareSystem softwareSystem)
    {
        m_softwareSystem = softwareSystem;
    }

    /**
     * Only ArchitectureFile is handled; writeModifiableFileToStream asserts this before casting.
     */
    @Override
    public List<Class<? extends IModifiableFile>> getModifiableFileClasses()
    {
        return Collections.singletonList(ArchitectureFile.class);
    }

    @Override
    public void writeModifiableFileToStream(final IModifiableFile file, final OutputStream stream, final OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'writeContentToStream' must not be null";
        assert file instanceof ArchitectureFile : "Unexpected class: " + file.getClass().getName();
        assert stream != null : "Parameter 'stream' of method 'writeContentToStream' must not be null";
        assert result != null : "Parameter 'result' of method 'writeModifiableFileToStream' must not be null";
        m_softwareSystem.getExtension(ArchitectureExtension.class).getPersistence().save((ArchitectureFile) file, stream, result);
    }

    /**
     * Returns the result with the restored file as its outcome. A failed load or a failed move
     * returns early, before the file's content is replaced.
     */
    @Override
    public OperationResultWithOutcome<IModifiableFile> restoreModifiableFileFromStream(final InputStream inputStream, final RestoreStateDto dto,
            final EnumSet<Modification> determinedModifications, final List<String> otherFilesOfTx)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'restoreFile' must not be null";
        assert dto != null : "Parameter 'dto' of method 'restoreFile' must not be null";
        assert determinedModifications != null : "Parameter 'determinedModifications' of method 'restoreFile' must not be null";
        assert otherFilesOfTx != null : "Parameter 'otherFilesOfTx' of method 'restoreFile' must not be null";

        final OperationResultWithOutcome<IModifiableFile> result = new OperationResultWithOutcome<>("Restore Groovy script '" + dto.getCurrentStateFileEntry().getIdentifyingPath() + "'");

        // The file is located by its modifiable file id rather than its path, because the restored
        // state may name a different path.
        final ArchitectureFile architectureFile = m_softwareSystem.getUniqueExistingChild(Files.class).getArchitecture()
                .getFirstChildRecursively(new ModifiableFileIdFilter(dto.getModifiableFileId()), ArchitectureFile.class);

        assert architectureFile != null : "Architecture '" + dto.getCurrentStateFileEntry().getIdentifyingPath() + "' must exist!";

        final ArchitectureExtension architectureExtension = m_softwareSystem.getExtension(ArchitectureExtension.class);
        final ArchitectureFilePersistence persistence = architectureExtension.getPersistence();
        final String content = persistence.loadFromStream(inputStream, result);

        // Stops before touching the file, so a failed read leaves its content and path as they
        // were.
        if (result.isFailure())
        {
            return result;
        }
        assert content != null : "architecture file content must not be null";

        boolean needsReCompile = false;

        // A path mismatch means the restored state had another name. For example, if the file is
        // now at path B but the restored entry says A, it is moved back to A.
        if (!architectureFile.getIdentifyingPath().equals(dto.getCurrentStateFileEntry().getIdentifyingPath()))
        {
            // The target is resolved against the directory of the owning Architecture and
            // normalized to an absolute file.
            final TFile newPath = new TFile(architectureFile.getParent(Architecture.class).getFile(), dto.getCurrentStateFileEntry().getIdentifyingPath()).getNormalizedAbsoluteFile();
            try
            {
                architectureFile.getFile().mv(newPath);
            }
            catch (final IOException ex)
            {
                result.addError(IOMessageCause.FAILED_TO_MOVE, ex);
                return result;
            }

            // The previous path must be read before setPath, since getIdentifyingPath returns the
            // new path afterwards.
            final String previousIdentifyingPath = architectureFile.getIdentifyingPath();
            architectureFile.setPath(newPath);
            architectureExtension.changeIdentifyingPathOfArchitectureFile(previousIdentifyingPath, architectureFile.getIdentifyingPath());
            // Compilation content is dropped under the old key and added under the new one with
            // the freshly loaded content.
            architectureExtension.removeArchitectureFileContentForCompilation(previousIdentifyingPath);
            architectureExtension.addArchitectureFileContentForCompilation(architectureFile.getIdentifyingPath(), content);

            final Files files = m_softwareSystem.getUniqueExistingChild(Files.class);

            // Ids of the other files in the same transaction are turned into files; each id is
            // expected to exist among the system's Files.
            final List<IModifiableFile> otherFiles = new ArrayList<>(otherFilesOfTx.size());
            otherFilesOfTx.stream().forEach(id -> {
                final Optional<IModifiableFile> optionalFile = files.findById(id);
                assert optionalFile.isPresent() : "File with id '" + id + "' not found";
                otherFiles.add(optionalFile.get());
            });

            final UndoRedoExtension undoRedoExtension = m_softwareSystem.getExtension(UndoRedoExtension.class);
            final AnalyzerConfigurationFile configurationFile = architectureExtension.getArchitectureCheckConfigurationFile();

            for (final IModifiableFile next : otherFiles)
            {
                if (next instanceof ArchitectureFile)
                {
                    result.addMessagesFrom(architectureExtension.save((ArchitectureFile) next));
                    // After saving another architecture file of the transaction, its latest
                    // history entry is set to no longer need saving.
                    undoRedoExtension.getLastAddedHistoryEntry(next.getFileId()).setNeedsSave(false, true);
                }
                else
                {
                    // The analyzer configuration is only rewritten when the restored architecture
                    // file is checked, and it is flagged as needing save before the save call.
                    if (next == configurationFile)
                    {
                        if (architectureExtension.isChecked(architectureFile.getIdentifyingPath()))
                        {
                            configurationFile.setNeedsSave(true);
                            result.addMessagesFrom(m_softwareSystem.getExtension(AnalyzerExtension.class).save(configurationFile));
                            undoRedoExtension.getLastAddedHistoryEntry(configurationFile.getFileId()).setNeedsSave(false, true);
                        }
                    }
                }
            }
            needsReCompile = true;
        }
        // Content is set after any move, so it lands in the file at its restored path.
        architectureFile.setContent(content, false);

        // A restored state that does not need saving also triggers a recompile, even without a
        // move.
        if (!dto.getCurrentStateFileEntry().needsSave())
        {
            needsReCompile = true;
        }

        if (needsReCompile)
        {
            architectureExtension.reCompile(DefaultWorkerContext.INSTANCE);
        }

        result.setOutcome(architectureFile);

        return result;
    }

    /**
     * Returns no analyzer work when the path is unchanged and the restored state still needs
     * saving. Otherwise it returns the architecture check's affected groups. For example, a
     * restore that renames the file always yields those groups.
     */
    @Override
    public AnalyzerExecutionInfo getAnalyzerExecutionInfo(final String identifyingPath, final RestoreStateDto restoreDto)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getAnalyzerExecutionInfo' must not be empty";
        assert restoreDto != null : "Parameter 'restoreDto' of method 'getAnalyzerExecutionInfo' must not be null";

        if (identifyingPath.equals(restoreDto.getCurrentStateFileEntry().getIdentifyingPath()) && restoreDto.getCurrentStateFileEntry().needsSave())
        {
            return AnalyzerExecutionInfo.none();
        }
        return AnalyzerExecutionInfo.groups(CoreAnalyzerId.ARCHITECTURE_CHECK.getAffectedGroups());
    }
}
