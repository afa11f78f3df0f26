/*
 * Extension that looks up the configuration file belonging to a plugin, given that plugin's
 * identifier.
 */
package com.landavex.sonargraph.core.model.plugin;

import com.landavex.sonargraph.core.model.element.IExtension;

public interface IPluginConfigurationProvider extends IExtension
{
    PluginConfigurationFile getPluginConfigurationFile(String pluginId);
}
