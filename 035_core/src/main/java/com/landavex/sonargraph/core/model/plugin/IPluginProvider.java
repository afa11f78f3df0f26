/*
 * Extension that supplies the available plugins and resolves an issue identifier from a plugin
 * identifier paired with that plugin's own issue identifier.
 */
package com.landavex.sonargraph.core.model.plugin;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.plugin.SonargraphPlugin;

import java.util.List;

public interface IPluginProvider extends IExtension
{
    List<SonargraphPlugin> getPlugins();

    IIssueId getIssueId(String pluginId, String issueId);
}
