/*
 * Connects one file provider to undo/redo. Saving hands the file's content to the provider.
 * Restoring finds the live file by its id inside the provider's directory, moves it back to the
 * path recorded in the restore state if the two differ, and then lets the provider reload the
 * content from the stream.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.core.model.system.ModifiableFileIdFilter;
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

public final class ModifiableFileBasedUndoRedoProvider<D extends SoftwareSystemFilesDirectory, F extends ModifiableFile> extends
        AbstractUndoRedoProvider
{
    /**
     * The sole collaborator, which supplies the file class, file type, directory, save and
     * restore.
     */
    private final IModifiableFileProviderUndoRedo<D, F> m_fileProvider;

    public ModifiableFileBasedUndoRedoProvider(IModifiableFileProviderUndoRedo<D, F> provider)
    {
        assert provider != null : "Parameter 'provider' of method 'ModifiableFileBasedUndoRedoProvider' must not be null";
        m_fileProvider = provider;
    }

    @Override
    public List<Class<? extends IModifiableFile>> getModifiableFileClasses()
    {
        // Because the list holds just the provider's file class, only files of that class are
        // handled by this provider.
        return Collections.singletonList(m_fileProvider.getFileClass());
    }

    @Override
    public AnalyzerExecutionInfo getAnalyzerExecutionInfo(String identifyingPath, RestoreStateDto restoreDto)
    {
        // Restoring these files never asks for an analyzer run, so the info is none for every
        // path.
        return AnalyzerExecutionInfo.none();
    }

    @Override
    public void writeModifiableFileToStream(IModifiableFile file, OutputStream outputStream, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'writeModifiableFileToStream' must not be null";
        // isAssignableFrom also accepts subclasses of the provider's class, which is what lets the
        // cast to F on the save call hold.
        assert m_fileProvider.getFileClass().isAssignableFrom(file.getClass()) : "Unexpected class: " + file.getClass().getName();
        assert outputStream != null : "Parameter 'outputStream' of method 'writeModifiableFileToStream' must not be null";

        m_fileProvider.save((F) file, outputStream, result);
    }

    @Override
    public OperationResultWithOutcome<? extends IModifiableFile> restoreModifiableFileFromStream(InputStream inputStream,
            RestoreStateDto dto, EnumSet<Modification> determinedModifications, List<String> otherFilesOfTx) throws IOException
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'restoreModifiableFileFromStream' must not be null";
        assert dto != null : "Parameter 'dto' of method 'restoreModifiableFileFromStream' must not be null";
        assert determinedModifications != null : "Parameter 'determinedModifications' of method 'restoreModifiableFileFromStream' must not be null";
        assert otherFilesOfTx != null : "Parameter 'otherFilesOfTx' of method 'restoreModifiableFileFromStream' must not be null";

        // Collects any error and the restored file, and names the file type and the recorded path
        // in its description.
        OperationResultWithOutcome<F> result = new OperationResultWithOutcome<>("Restoring '"
                + m_fileProvider.getFileType().getPresentationName() + "' file '" + dto.getCurrentStateFileEntry().getIdentifyingPath()
                + "' from stream");

        final SoftwareSystemFilesDirectory directory = m_fileProvider.getDirectory();
        // The lookup goes by id rather than by path, because the file may have been renamed or
        // moved after the state was recorded; the first match in the recursive search is used.
        final F file = directory.getFirstChildRecursively(new ModifiableFileIdFilter(dto.getModifiableFileId()),
                m_fileProvider.getFileClass());
        assert file != null : "'file' of method 'restoreModifiableFileFromStream' must not be null";
        // The file system is touched only when the live path and the recorded path differ.
        if (!file.getIdentifyingPath().equals(dto.getCurrentStateFileEntry().getIdentifyingPath()))
        {
            // The recorded path is resolved relative to the provider's directory and then
            // normalized to an absolute file.
            TFile restoredPath = new TFile(directory.getFile(), dto.getCurrentStateFileEntry().getIdentifyingPath())
                    .getNormalizedAbsoluteFile();
            try
            {
                // The move runs before setPath, so the model's path changes only if the move on
                // disk succeeded.
                file.getFile().mv(restoredPath);
                file.setPath(restoredPath);
            }
            catch (IOException ex)
            {
                // After a failed move the content is not restored and no outcome is set, so the
                // caller gets the error and no file.
                result.addError(IOMessageCause.FAILED_TO_MOVE, ex);
                return result;
            }
        }

        // The provider reloads the content into the existing file object and reports problems into
        // the same result, which then receives the file as its outcome.
        m_fileProvider.restore(file, inputStream, result);
        result.setOutcome(file);
        return result;
    }
}
