/*
 * Writes and restores Groovy scripts for undo/redo. Writing hands the script to the script
 * persistence of the system's GroovyExtension. Restoring works in four steps: find the existing
 * script by its modifiable file id, load content and language-issue info from the stream, move the
 * file back when its current path differs from the recorded one, then pass everything to
 * GroovyExtension.restoreScript. Errors go into an OperationResult rather than being thrown, and a
 * failure at any step returns before the script is changed.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.AbstractUndoRedoProvider;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.GroovyScripts;
import com.landavex.sonargraph.core.model.script.ScriptContent;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ModifiableFileIdFilter;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.persistence.script.ScriptPersistence;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Pair;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Handles only GroovyScript, as getModifiableFileClasses declares; the casts and the script lookup
 * in both stream methods rely on that.
 */
public final class GroovyScriptUndoRedoProvider extends AbstractUndoRedoProvider
{
    /**
     * The system whose Files child and GroovyExtension are looked up on every call; nothing from
     * them is cached.
     */
    private final SoftwareSystem m_softwareSystem;

    /**
     * Package-private, so instances can only be created from this package.
     */
    GroovyScriptUndoRedoProvider(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'GroovyScriptUndoRedoProvider' must not be null";

        m_softwareSystem = softwareSystem;
    }

    @Override
    public List<Class<? extends IModifiableFile>> getModifiableFileClasses()
    {
        return Collections.singletonList(GroovyScript.class);
    }

    @Override
    public void writeModifiableFileToStream(IModifiableFile file, OutputStream stream, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'writeContentToStream' must not be null";
        assert file instanceof GroovyScript : "Unexpected class: " + file.getClass().getName();
        assert stream != null : "Parameter 'stream' of method 'writeContentToStream' must not be null";
        assert result != null : "Parameter 'result' of method 'writeModifiableFileToStream' must not be null";

        // The cast is guarded only by the assertion above, so a non-GroovyScript file would fail
        // here with a ClassCastException when assertions are off.
        m_softwareSystem.getExtension(GroovyExtension.class).getScriptPersistence().storeScriptToStream(stream, (GroovyScript) file, result);
    }

    @Override
    public OperationResultWithOutcome<IModifiableFile> restoreModifiableFileFromStream(InputStream inputStream, RestoreStateDto dto,
            EnumSet<Modification> determinedModifications, List<String> otherFilesOfTx)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'restoreFile' must not be null";
        assert dto != null : "Parameter 'dto' of method 'restoreFile' must not be null";
        assert determinedModifications != null : "Parameter 'determinedModifications' of method 'restoreFile' must not be null";
        assert otherFilesOfTx != null : "Parameter 'otherFilesOfTx' of method 'restoreFile' must not be null";

        // The result is labelled with the recorded path and is also the return value, carrying the
        // script as outcome on success.
        final OperationResultWithOutcome<IModifiableFile> result = new OperationResultWithOutcome<>(
                "Restore Groovy script '" + dto.getCurrentStateFileEntry().getIdentifyingPath() + "'");
        // Found by modifiable file id, not by path, because the script may have been renamed since
        // the state was recorded; the assertion makes its existence a precondition.
        final GroovyScript script = m_softwareSystem.getUniqueExistingChild(Files.class).getGroovyScripts()
                .getFirstChildRecursively(new ModifiableFileIdFilter(dto.getModifiableFileId()), GroovyScript.class);
        assert script != null : "Script '" + dto.getCurrentStateFileEntry().getIdentifyingPath() + "' must exist!";

        final GroovyExtension groovyExtension = m_softwareSystem.getExtension(GroovyExtension.class);
        final ScriptPersistence scriptPersistence = groovyExtension.getScriptPersistence();
        // Content is loaded before any move, so a parse or read failure returns with the file
        // still at its current location.
        final Pair<ScriptContent, List<String>> scriptContentAndLanguageIssueInfo = scriptPersistence.loadScriptFromStream(inputStream, result);
        // On failure the result is returned with no outcome set.
        if (result.isFailure())
        {
            return result;
        }
        assert scriptContentAndLanguageIssueInfo != null : "'scriptContentAndLanguageIssueInfo' of method 'restoreFile' must not be null";

        final ScriptContent scriptContent = scriptContentAndLanguageIssueInfo.getFirst();
        assert scriptContent != null : "'scriptContent' of method 'restoreFile' must not be null";

        // Stays null when the path is unchanged, and restoreScript then receives null as the
        // restored path.
        TFile restoredPath = null;
        // Example: the script is now b.groovy but the recorded state names a.groovy, so the paths
        // differ and the file is moved back to a.groovy.
        if (!script.getIdentifyingPath().equals(dto.getCurrentStateFileEntry().getIdentifyingPath()))
        {
            // The recorded path is resolved against the GroovyScripts parent's directory, then
            // made absolute and normalized before the move.
            restoredPath = new TFile(script.getParent(GroovyScripts.class).getFile(), dto.getCurrentStateFileEntry().getIdentifyingPath())
                    .getNormalizedAbsoluteFile();
            try
            {
                script.getFile().mv(restoredPath);
            }
            catch (final IOException ex)
            {
                // A failed move returns without calling restoreScript, so the script's content and
                // model stay as they were.
                result.addError(IOMessageCause.FAILED_TO_MOVE, ex);
                return result;
            }
        }

        // Runs only after a successful load and, where needed, a successful move.
        groovyExtension.restoreScript(script, restoredPath, scriptContent, scriptContentAndLanguageIssueInfo.getSecond());
        result.setOutcome(script);

        return result;
    }
}
