/*
 * Provides undo and redo for workspace profile files, saving and loading through the persistence
 * of the WorkspaceProfileExtension, which is looked up from the software system on every call.
 * Restoring finds the existing profile by its file id under the Files child, loads the stream into
 * it, and, if the restored state's identifying path differs from the profile's current one, moves
 * the file on disk to that path under the parent WorkspaceProfiles directory and updates the
 * profile's path. Any load or move failure ends the restore with errors and no outcome.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.AbstractUndoRedoProvider;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.WorkspaceProfile;
import com.landavex.sonargraph.core.model.system.WorkspaceProfiles;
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

public final class WorkspaceProfileUndoRedoProvider extends AbstractUndoRedoProvider
{
    private final SoftwareSystem m_softwareSystem;

    public WorkspaceProfileUndoRedoProvider(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'WorkspaceProfileUndoRedoProvider' must not be null";
        m_softwareSystem = softwareSystem;
    }

    @Override
    public List<Class<? extends IModifiableFile>> getModifiableFileClasses()
    {
        // Only WorkspaceProfile files are handled by this provider.
        return Collections.singletonList(WorkspaceProfile.class);
    }

    @Override
    public void writeModifiableFileToStream(final IModifiableFile file, final OutputStream outputStream, final OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'writeModifiableFileToStream' must not be null";
        assert outputStream != null : "Parameter 'outputStream' of method 'writeModifiableFileToStream' must not be null";
        assert result != null : "Parameter 'result' of method 'writeModifiableFileToStream' must not be null";
        // The file is cast to WorkspaceProfile, so callers must only pass files of the class
        // listed above.
        m_softwareSystem.getExtension(WorkspaceProfileExtension.class).getPersistence().save(outputStream, (WorkspaceProfile) file, result);
    }

    @Override
    public OperationResultWithOutcome<? extends IModifiableFile> restoreModifiableFileFromStream(final InputStream inputStream,
            final RestoreStateDto dto, final EnumSet<Modification> determinedModifications, final List<String> otherFilesOfTx)
            throws IOException
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'restoreModifiableFileFromStream' must not be null";
        assert dto != null : "Parameter 'dto' of method 'restoreModifiableFileFromStream' must not be null";
        assert determinedModifications != null : "Parameter 'determinedModifications' of method 'restoreModifiableFileFromStream' must not be null";
        assert otherFilesOfTx != null : "Parameter 'otherFilesOfTx' of method 'restoreModifiableFileFromStream' must not be null";
        final OperationResultWithOutcome<WorkspaceProfile> result = new OperationResultWithOutcome<WorkspaceProfile>("Restore workspace profile '"
                + dto.getModifiableFilePath() + "'");

        final Files files = m_softwareSystem.getUniqueExistingChild(Files.class);
        // Lookup is by file id rather than path, because the restored state's path may differ from
        // the profile's current path, which is reconciled below.
        final Optional<IModifiableFile> match = files.findById(dto.getModifiableFileId());
        assert match.isPresent() : "WorkspaceProfile '" + dto.getModifiableFilePath() + "' must exist!";
        final WorkspaceProfile toBeRestored = (WorkspaceProfile) match.get();

        final WorkspaceProfileExtension profileExtension = m_softwareSystem.getExtension(WorkspaceProfileExtension.class);
        // Load messages are merged into the result; on failure the method returns without moving
        // the file or setting an outcome.
        result.addMessagesFrom(profileExtension.getPersistence().load(inputStream, toBeRestored));
        if (result.isFailure())
        {
            return result;
        }

        if (!toBeRestored.getIdentifyingPath().equals(dto.getCurrentStateFileEntry().getIdentifyingPath()))
        {
            // The target path is resolved relative to the parent WorkspaceProfiles directory and
            // normalized to an absolute file.
            final TFile newPath = new TFile(toBeRestored.getParent(WorkspaceProfiles.class).getFile(), dto.getCurrentStateFileEntry()
                    .getIdentifyingPath()).getNormalizedAbsoluteFile();
            try
            {
                // If the move fails, the error is recorded and the method returns before setPath,
                // so the profile keeps its old path although its content has already been
                // reloaded.
                toBeRestored.getFile().mv(newPath);
            }
            catch (final IOException ex)
            {
                result.addError(IOMessageCause.FAILED_TO_MOVE, ex);
                return result;
            }
            // The model's path is updated only after the file was moved successfully, keeping
            // model and disk in agreement.
            toBeRestored.setPath(newPath);
        }

        result.setOutcome(toBeRestored);
        return result;
    }

}
