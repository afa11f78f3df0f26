/*
 * Extends the plugin configuration provider with one operation that applies attribute values to a
 * plugin under a worker context and reports through an OperationResult.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.plugin.IPluginConfigurationProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.plugin.SonargraphPluginAttribute;

import java.util.Map;

public interface IPluginConfigurationExtension extends IPluginConfigurationProvider
{
    /**
     * Values are keyed by SonargraphPluginAttribute and typed as Object, so the map itself
     * enforces no value type per attribute.
     */
    OperationResult configurePlugin(IWorkerContext workerContext, SonargraphPlugin plugin,
            Map<SonargraphPluginAttribute, Object> attributeValuesById);
}
