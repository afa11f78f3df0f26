/*
 * Saves and restores a single modifiable file as a state file in one history directory. The format
 * is left entirely to the IUndoRedoProvider, which writes or reads the stream that is opened here.
 * saveState names the state file after the caller's identifier. restoreState opens the path held
 * in the DTO's current state file entry. Both methods report problems through an
 * OperationResultWithOutcome and do not throw.
 */
package com.landavex.sonargraph.core.persistence.history;

import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.transaction.IUndoRedoProvider;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;
import de.schlichtherle.truezip.file.TFileOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumSet;
import java.util.List;

public final class HistoryStateFilePersistence
{
    private final TFile m_historyDirectory;

    public HistoryStateFilePersistence(final TFile historyDirectory)
    {
        assert historyDirectory != null : "Parameter 'historyDirectory' of method 'HistoryProcessor' must not be null";
        m_historyDirectory = historyDirectory;
    }

    public OperationResultWithOutcome<TFile> saveState(final IModifiableFile modifiableFile, final String identifier,
            final IUndoRedoProvider undoRedoProvider)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'saveState' must not be null";
        assert identifier != null && identifier.length() > 0 : "Parameter 'identifier' of method 'saveState' must not be empty";
        assert undoRedoProvider != null : "Parameter 'undoRedoProvider' of method 'saveState' must not be null";

        // The name is the identifier followed directly by what FileUtility.getExtension returns
        // for the source file, with no separator added here. Reusing an identifier therefore
        // targets the same file again.
        final TFile file = new TFile(m_historyDirectory, identifier + FileUtility.getExtension(modifiableFile.getFile()));
        final OperationResultWithOutcome<TFile> result = new OperationResultWithOutcome<>(String.format("Save state for identifier '%s'.",
                identifier));
        // The outcome is set before writing, so the caller gets the target path even when the
        // write fails.
        result.setOutcome(file);
        try (final OutputStream outStream = new TFileOutputStream(file))
        {
            undoRedoProvider.writeModifiableFileToStream(modifiableFile, outStream, result);
        }
        catch (final Exception ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, ex);
        }

        return result;
    }

    /**
     * determinedModifications and otherEntriesOfTx go unchanged to the provider, which may fill
     * them.
     */
    public OperationResultWithOutcome<? extends IModifiableFile> restoreState(final IUndoRedoProvider undoRedoProvider, final RestoreStateDto dto,
            EnumSet<Modification> determinedModifications, List<String> otherEntriesOfTx)
    {
        assert undoRedoProvider != null : "Parameter 'undoRedoProvider' of method 'restoreState' must not be null";
        assert dto != null : "Parameter 'dto' of method 'restoreState' must not be null";
        assert determinedModifications != null : "Parameter 'determinedModifications' of method 'restoreState' must not be null";
        assert otherEntriesOfTx != null : "Parameter 'otherEntriesOfTx' of method 'restoreState' must not be null";

        final String errorMessage = String.format("Restore state from file '%s' for element '%s'", dto.getCurrentStateFileEntry().getPath(),
                dto.getCurrentStateFileEntry().getIdentifyingPath());

        final OperationResultWithOutcome<? extends IModifiableFile> result = new OperationResultWithOutcome<>(errorMessage);

        final TFile historyFile = new TFile(dto.getCurrentStateFileEntry().getPath());
        // A missing file returns at once with a FILE_NOT_FOUND error and no outcome, and the
        // provider is not called.
        if (!historyFile.exists())
        {
            result.addError(IOMessageCause.FILE_NOT_FOUND, "File to be restored does not exist.");
            return result;
        }

        try (final InputStream inputStream = new TFileInputStream(historyFile);)
        {
            final OperationResultWithOutcome<? extends IModifiableFile> foregroundedFile = undoRedoProvider.restoreModifiableFileFromStream(
                    inputStream, dto, determinedModifications, otherEntriesOfTx);
            // On failure, the context message is added to the provider's own result, and that
            // result, not the local one, is returned.
            if (foregroundedFile.isFailure())
            {
                foregroundedFile.addError(IOMessageCause.READ_ERROR, errorMessage);
            }
            return foregroundedFile;
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.READ_ERROR, ex);
        }
        return result;
    }
}
