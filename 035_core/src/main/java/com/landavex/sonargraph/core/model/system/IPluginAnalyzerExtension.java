/*
 * Adds and removes a plugin analyzer adapter per SonargraphPlugin, as an extension.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.plugin.SonargraphPlugin;

public interface IPluginAnalyzerExtension extends IExtension
{
    void removePluginAnalyzerAdapter(SonargraphPlugin plugin);

    void addPluginAnalyzerAdapter(SonargraphPlugin plugin);

}
