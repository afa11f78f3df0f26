/*
 * Saves quality gate files and restores them from stored state for undo and redo, using the
 * persistence object of the system's quality gate extension. Writing passes the gate to that
 * persistence's save. Restoring finds the existing gate by id among the system's files, removes
 * its two kinds of condition children, reloads it from the stream, and then moves the file on disk
 * if its identifying path differs from the stored one. After a restore, the SYSTEM_DIFF and
 * QUALITY_GATE analyzer groups are requested.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.AbstractUndoRedoProvider;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.qualitygate.CurrentSystemConditions;
import com.landavex.sonargraph.core.model.system.qualitygate.DiffAgainstBaselineConditions;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGates;
import com.landavex.sonargraph.core.model.transaction.AnalyzerExecutionInfo;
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
import java.util.Optional;

final class QualityGateUndoRedoProvider extends AbstractUndoRedoProvider
    {
    private final SoftwareSystem m_softwareSystem;

    QualityGateUndoRedoProvider(SoftwareSystem softwareSystem)
        {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'QualityGateUndoRedoProvider' must not be null";
        m_softwareSystem = softwareSystem;
        }

    @Override
    public List<Class<? extends IModifiableFile>> getModifiableFileClasses()
        {
        // Only QualityGate is registered, which is what the casts to QualityGate in the write and
        // restore methods rely on.
        return Collections.singletonList(QualityGate.class);
        }

    @Override
    public void writeModifiableFileToStream(IModifiableFile file, OutputStream outputStream, OperationResult result)
        {
        assert file != null : "Parameter 'file' of method 'writeModifiableFileToStream' must not be null";
        assert outputStream != null : "Parameter 'outputStream' of method 'writeModifiableFileToStream' must not be null";
        assert result != null : "Parameter 'result' of method 'writeModifiableFileToStream' must not be null";

        // The extension is looked up on every call rather than held in a field; only the software
        // system is kept.
        final QualityGateExtension qualityGateExtension = m_softwareSystem.getExtension(QualityGateExtension.class);

        qualityGateExtension.getQualityGatePersistence().save(outputStream, (QualityGate) file, result);
        }

    @Override
    public OperationResultWithOutcome<? extends IModifiableFile> restoreModifiableFileFromStream(InputStream inputStream, RestoreStateDto dto,
            EnumSet<Modification> determinedModifications, List<String> otherFilesOfTx) throws IOException
        {
        assert inputStream != null : "Parameter 'inputStream' of method 'restoreModifiableFileFromStream' must not be null";
        assert dto != null : "Parameter 'dto' of method 'restoreModifiableFileFromStream' must not be null";
        assert determinedModifications != null : "Parameter 'determinedModifications' of method 'restoreModifiableFileFromStream' must not be null";
        assert otherFilesOfTx != null : "Parameter 'otherFilesOfTx' of method 'restoreModifiableFileFromStream' must not be null";

        // The result carries the stored path in its description, so any message added below names
        // the gate being restored.
        final OperationResultWithOutcome<QualityGate> result = new OperationResultWithOutcome<>("Restore quality gate '" + dto.getModifiableFilePath() + "'");

        final Files files = m_softwareSystem.getUniqueExistingChild(Files.class);

        // The gate is found by id rather than by path, because its path may differ from the stored
        // one and is corrected further down.
        final Optional<IModifiableFile> match = files.findById(dto.getModifiableFileId());
        assert match.isPresent() : "Quality gate '" + dto.getModifiableFilePath() + "' must exist!";

        // The existing model object is updated in place; no new gate instance is created.
        final QualityGate toBeRestored = (QualityGate) match.get();

        final QualityGateExtension qualityGateExtension = m_softwareSystem.getExtension(QualityGateExtension.class);

        // Both condition containers are cleared before loading, so the conditions that end up on
        // the gate are the ones load reads from the stream.
        toBeRestored.removeChildren(CurrentSystemConditions.class, DiffAgainstBaselineConditions.class);

        // Load messages are merged into this result so that its failure state reflects the load.
        result.addMessagesFrom(qualityGateExtension.getQualityGatePersistence().load(inputStream, toBeRestored));

        // On a failed load the result is returned without an outcome and without any file move.
        if (result.isFailure())
            return result;

        // Compares the gate's identifying path after the load with the path recorded in the
        // current state entry; a move is needed only when they differ.
        if (!toBeRestored.getIdentifyingPath().equals(dto.getCurrentStateFileEntry().getIdentifyingPath()))
            {
            // The target is the stored identifying path resolved against the directory of the
            // parent QualityGates container and then made absolute and normalized.
            final TFile newPath = new TFile(toBeRestored.getParent(QualityGates.class).getFile(), dto.getCurrentStateFileEntry().getIdentifyingPath()).getNormalizedAbsoluteFile();
            try
                {
                // The file is moved on disk before the model path is changed, so a failed move
                // leaves the model pointing at the old location.
                toBeRestored.getFile().mv(newPath);
                }
            catch (IOException ex)
                {
                // A move failure is reported as an error result with no outcome rather than
                // thrown.
                result.addError(IOMessageCause.FAILED_TO_MOVE, ex);
                return result;
                }
            toBeRestored.setPath(newPath);
            }

        result.setOutcome(toBeRestored);
        return result;
        }

    @Override
    public AnalyzerExecutionInfo getAnalyzerExecutionInfo(String identifyingPath, RestoreStateDto restoreDto)
        {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getAnalyzerExecutionInfo' must not be empty";
        assert restoreDto != null : "Parameter 'restoreDto' of method 'getAnalyzerExecutionInfo' must not be null";
        // Both arguments are checked but not used; every quality gate restore requests the same
        // two analyzer groups.
        return AnalyzerExecutionInfo.groups(EnumSet.of(AnalyzerGroup.SYSTEM_DIFF, AnalyzerGroup.QUALITY_GATE));
        }
    }
