/*
 * Keeps architectural view files in step with the undo/redo history. For a saved state, the file
 * is written to a stream through the file provider. On restore, the file already known under the
 * current state's identifying path is looked up and its contents are reloaded in place from the
 * stream. The injected provider is the only state, and it does all the reading, writing and
 * lookup; no analyzer run is tied to these files.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.AbstractUndoRedoProvider;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.transaction.AnalyzerExecutionInfo;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class ArchitecturalViewUndoRedoProvider extends AbstractUndoRedoProvider
{
    /**
     * Set once in the constructor. Every write, lookup and restore below goes through it.
     */
    private final IArchitecturalFileProvider m_fileProvider;

    public ArchitecturalViewUndoRedoProvider(IArchitecturalFileProvider fileProvider)
    {
        assert fileProvider != null : "Parameter 'fileProvider' of method 'ArchitecturalViewUndoRedoProvider' must not be null";

        m_fileProvider = fileProvider;
    }

    @Override
    public List<Class<? extends IModifiableFile>> getModifiableFileClasses()
    {
        // Only architectural view files are handled by this provider, so the casts and lookups
        // below can assume that type.
        return Collections.singletonList(ArchitecturalViewFile.class);
    }

    @Override
    public AnalyzerExecutionInfo getAnalyzerExecutionInfo(String identifyingPath, RestoreStateDto restoreDto)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getAnalyzerExecutionInfo' must not be empty";

        // The path and restore state are ignored, and every call gets the same "none" info.
        return AnalyzerExecutionInfo.none();
    }

    @Override
    public void writeModifiableFileToStream(IModifiableFile file, OutputStream outputStream, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'writeModifiableFileToStream' must not be null";
        assert file instanceof ArchitecturalViewFile : "Unexpected class: " + file.getClass().getName();
        assert outputStream != null : "Parameter 'outputStream' of method 'writeModifiableFileToStream' must not be null";

        // The cast relies on the instanceof precondition asserted above; serialization and errors
        // are left to the provider, which reports through result.
        m_fileProvider.save((ArchitecturalViewFile) file, outputStream, result);
    }

    @Override
    public OperationResultWithOutcome<? extends IModifiableFile> restoreModifiableFileFromStream(InputStream inputStream, RestoreStateDto dto,
            EnumSet<Modification> determinedModifications, List<String> otherFilesOfTx) throws IOException
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'restoreModifiableFileFromStream' must not be null";
        assert dto != null : "Parameter 'dto' of method 'restoreModifiableFileFromStream' must not be null";
        assert determinedModifications != null : "Parameter 'determinedModifications' of method 'restoreModifiableFileFromStream' must not be null";
        assert otherFilesOfTx != null : "Parameter 'otherFilesOfTx' of method 'restoreModifiableFileFromStream' must not be null";

        // The path from the current state entry selects which already loaded file receives the
        // stored contents.
        final String identifyingPath = dto.getCurrentStateFileEntry().getIdentifyingPath();
        final OperationResultWithOutcome<ArchitecturalViewFile> result = new OperationResultWithOutcome<>(
                "Restoring architectural view file '" + identifyingPath + "' from stream");
        // The existing file object is reused rather than a new one created, so the provider must
        // still know a file under this path when a state is restored.
        final ArchitecturalViewFile file = m_fileProvider.findByIdentifyingPath(identifyingPath);
        assert file != null : "'file' of method 'restoreModifiableFileFromStream' must not be null";

        // Failures are recorded in result, but the outcome is still set below, so callers must
        // check result and not just the outcome.
        m_fileProvider.restoreFile(file, inputStream, result);

        result.setOutcome(file);

        return result;
    }
}
