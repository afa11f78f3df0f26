/*
 * Persists plugin configuration files: saves one to a stream, finds one by identifying path, and
 * restores a file from an input stream.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurationFile;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumSet;

public interface IPluginConfigurationFileProvider
{
    void save(final PluginConfigurationFile file, final OutputStream stream, final OperationResult result);

    PluginConfigurationFile findByIdentifyingPath(final String identifyingPath);

    /**
     * Unlike save, restore also receives a set of Modification values and reports through a result
     * typed to PluginConfigurationFile.
     */
    void restoreFile(final PluginConfigurationFile file, final InputStream inputStream, final EnumSet<Modification> modifications,
            OperationResultWithOutcome<PluginConfigurationFile> result);
}
