/*
 * Undo/redo support for plugin configuration files, with the format work delegated to
 * IPluginConfigurationFileProvider. It declares PluginConfigurationFile as the single file type it
 * handles. It writes such a file's current state to a stream and restores a known file from one.
 * Any file it handles is mapped to a rerun of the plugins analyzer group. Apart from the provider,
 * the class holds no state.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.AbstractUndoRedoProvider;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurationFile;
import com.landavex.sonargraph.core.model.transaction.AnalyzerExecutionInfo;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

final class PluginConfigurationUndoRedoProvider extends AbstractUndoRedoProvider
{
    private final IPluginConfigurationFileProvider m_provider;

    PluginConfigurationUndoRedoProvider(final IPluginConfigurationFileProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'PluginConfigurationUndoRedoProvider' must not be null";

        m_provider = provider;
    }

    @Override
    public List<Class<? extends IModifiableFile>> getModifiableFileClasses()
    {
        // This single type is also the one writeModifiableFileToStream asserts on and casts to.
        return Collections.singletonList(PluginConfigurationFile.class);
    }

    @Override
    public AnalyzerExecutionInfo getAnalyzerExecutionInfo(final String identifyingPath, final RestoreStateDto restoreDto)
    {
        assert identifyingPath != null : "Parameter 'identifyingPath' of method 'getAnalyzerExecutionInfo' must not be null";

        // The result ignores the path and the restore state: every plugin configuration file maps
        // to the PLUGINS analyzer group alone.
        return AnalyzerExecutionInfo.groups(Collections.singleton(AnalyzerGroup.PLUGINS));
    }

    @Override
    public void writeModifiableFileToStream(final IModifiableFile file, final OutputStream outputStream, final OperationResult result)
    {
        assert file != null && file instanceof PluginConfigurationFile : "Unexpected class in method 'writeModifiableFileToStream': " + file;
        assert outputStream != null : "Parameter 'outputStream' of method 'writeModifiableFileToStream' must not be null";
        assert result != null : "Parameter 'result' of method 'writeModifiableFileToStream' must not be null";

        // The cast relies on the assertion above; with assertions disabled, another file type
        // fails here with a ClassCastException.
        m_provider.save((PluginConfigurationFile) file, outputStream, result);
    }

    @Override
    public OperationResultWithOutcome<? extends IModifiableFile> restoreModifiableFileFromStream(final InputStream inputStream, final RestoreStateDto dto,
            final EnumSet<Modification> determinedModifications, final List<String> otherFilesOfTx) throws IOException
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'restoreModifiableFileFromStream' must not be null";
        assert dto != null : "Parameter 'dto' of method 'restoreModifiableFileFromStream' must not be null";
        assert determinedModifications != null : "Parameter 'determinedModifications' of method 'restoreModifiableFileFromStream' must not be null";
        assert otherFilesOfTx != null : "Parameter 'otherFilesOfTx' of method 'restoreModifiableFileFromStream' must not be null";

        // The current-state entry's identifying path selects which loaded file is overwritten.
        final String identifyingPath = dto.getCurrentStateFileEntry().getIdentifyingPath();

        // This result is passed to restoreFile, which reports into it, and is then returned
        // unchanged.
        final OperationResultWithOutcome<PluginConfigurationFile> result = new OperationResultWithOutcome<>(
                "Restoring plugin configuration file '" + identifyingPath + "' from stream");
        final PluginConfigurationFile toBeRestored = m_provider.findByIdentifyingPath(identifyingPath);
        // Restore works on the existing instance the provider finds by path; no new file object is
        // created, so the file must already be known to the provider.
        assert toBeRestored != null : "Parameter 'toBeRestored' of method 'restoreModifiableFileFromStream' must not be null";

        m_provider.restoreFile(toBeRestored, inputStream, determinedModifications, result);
        return result;
    }
}
