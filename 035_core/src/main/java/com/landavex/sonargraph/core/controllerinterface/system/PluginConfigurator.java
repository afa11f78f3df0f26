/*
 * Adds one operation to the plugin configuration provider contract: it applies a map of attribute
 * values to a plugin within a worker context and reports the outcome as an OperationResult.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.plugin.IPluginConfigurationProvider;
import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.plugin.SonargraphPluginAttribute;

import java.util.Map;

public interface PluginConfigurator extends IPluginConfigurationProvider
{
    OperationResult configurePlugin(IWorkerContext context, SonargraphPlugin plugin, Map<SonargraphPluginAttribute, Object> pluginAttributes);
}
