/*
 * Supports undo and redo for file-based run configurations of Groovy scripts. It writes a run
 * configuration to a stream and restores one from a stream, and both directions go through the run
 * configuration persistence of the GroovyExtension. A restore loads the stream into the existing
 * run configuration, which is looked up by id, and changes it in place. If the path recorded in
 * the restore state differs from the current path, the file is then moved and the extension is
 * told about the name change. Errors are collected in the returned result and not thrown.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.AbstractUndoRedoProvider;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.GroovyScripts;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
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

public final class GroovyScriptRunConfigurationUndoRedoProvider extends AbstractUndoRedoProvider
{
    private final SoftwareSystem m_softwareSystem;

    public GroovyScriptRunConfigurationUndoRedoProvider(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'GroovyScriptRunConfigurationUndoRedoProvider' must not be null";

        m_softwareSystem = softwareSystem;
    }

    @Override
    public List<Class<? extends IModifiableFile>> getModifiableFileClasses()
    {
        // Only FileBasedRunConfiguration is registered here, which is why the write and restore
        // paths cast to that type.
        return Collections.singletonList(FileBasedRunConfiguration.class);
    }

    @Override
    public void writeModifiableFileToStream(IModifiableFile file, OutputStream outputStream, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'writeModifiableFileToStream' must not be null";
        assert file instanceof FileBasedRunConfiguration : "Unexpected class: " + file.getClass().getName();
        assert outputStream != null : "Parameter 'outputStream' of method 'writeModifiableFileToStream' must not be null";

        // Problems while saving are reported through the passed result, not thrown.
        m_softwareSystem.getExtension(GroovyExtension.class).getRunConfigurationPersistence().save(outputStream, (FileBasedRunConfiguration) file, result);
    }

    @Override
    public OperationResultWithOutcome<? extends IModifiableFile> restoreModifiableFileFromStream(InputStream inputStream, RestoreStateDto dto,
            EnumSet<Modification> determinedModifications, List<String> otherFilesOfTx) throws IOException
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'restoreModifiableFileFromStream' must not be null";
        assert dto != null : "Parameter 'dto' of method 'restoreModifiableFileFromStream' must not be null";
        assert determinedModifications != null : "Parameter 'determinedModifications' of method 'restoreModifiableFileFromStream' must not be null";
        assert otherFilesOfTx != null : "Parameter 'otherFilesOfTx' of method 'restoreModifiableFileFromStream' must not be null";

        final OperationResultWithOutcome<FileBasedRunConfiguration> result = new OperationResultWithOutcome<>(
                "Restore run configuration '" + dto.getModifiableFilePath() + "'");
        final Files files = m_softwareSystem.getUniqueExistingChild(Files.class);
        // A restore never creates a run configuration: one with the dto's id must already exist
        // among the system's files, and it is changed in place.
        final Optional<IModifiableFile> match = files.findById(dto.getModifiableFileId());
        assert match.isPresent() : "Run configuration '" + dto.getModifiableFilePath() + "' must exist!";
        final FileBasedRunConfiguration toBeRestored = (FileBasedRunConfiguration) match.get();
        final GroovyExtension groovyExtension = m_softwareSystem.getExtension(GroovyExtension.class);
        // The load fills toBeRestored directly; if it fails, the method returns before any move
        // and without setting an outcome.
        result.addMessagesFrom(groovyExtension.getRunConfigurationPersistence().load(inputStream, toBeRestored));
        if (result.isFailure())
        {
            return result;
        }

        // A move is needed only when the identifying path recorded in the dto's current state
        // differs from the path the object has now.
        if (!toBeRestored.getIdentifyingPath().equals(dto.getCurrentStateFileEntry().getIdentifyingPath()))
        {
            // The recorded path is resolved against the directory of the enclosing GroovyScripts
            // and then normalized to an absolute file.
            final TFile newPath = new TFile(toBeRestored.getParent(GroovyScripts.class).getFile(), dto.getCurrentStateFileEntry().getIdentifyingPath())
                    .getNormalizedAbsoluteFile();
            try
            {
                toBeRestored.getFile().mv(newPath);
            }
            catch (IOException ex)
            {
                // When the move fails, path and name stay unchanged, although the loaded content
                // has already been applied.
                result.addError(IOMessageCause.FAILED_TO_MOVE, ex);
                return result;
            }

            // The name is read before setPath, because the name read after setPath is passed on as
            // the new one; the extension gets the owning script's path together with the old and
            // the new name.
            final String previousName = toBeRestored.getRunConfigurationName();
            toBeRestored.setPath(newPath);
            final GroovyScript script = toBeRestored.getParent(GroovyScript.class);
            assert script != null : "'script' of method 'restoreModifiableFileFromStream' must not be null";
            groovyExtension.changeRunConfigurationName(script.getIdentifyingPath(), previousName, toBeRestored.getRunConfigurationName());
        }

        // The outcome is set only on this success path; every early return leaves it unset.
        result.setOutcome(toBeRestored);
        return result;
    }
}
