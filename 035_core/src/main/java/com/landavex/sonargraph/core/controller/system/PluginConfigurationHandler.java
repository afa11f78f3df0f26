/*
 * Writes, loads and reads plugin configuration files through streams. Write and read report
 * through results passed in by the caller, while loading by file name returns the
 * PluginConfigurationFile directly.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurationFile;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumSet;

public interface PluginConfigurationHandler
{
    public void writePluginConfiguration(PluginConfigurationFile config, OutputStream outFileStream, OperationResult writeResult);

    public PluginConfigurationFile loadPluginConfiguration(String fileName);

    /**
     * Despite its name, result here is the EnumSet of Modification, and the operation outcome goes
     * in readOperationResult.
     */
    public void readPluginConfiguration(PluginConfigurationFile file, InputStream inputStream, EnumSet<Modification> result,
            OperationResultWithOutcome<PluginConfigurationFile> readOperationResult);

}
