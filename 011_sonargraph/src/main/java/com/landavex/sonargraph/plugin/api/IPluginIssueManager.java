/*
 * Declares one call that removes a plugin's issues for a given system handle.
 */
package com.landavex.sonargraph.plugin.api;

public interface IPluginIssueManager
{
    public void removeIssuesOfPlugin(ISonargraphPlugin plugin, ISystemHandle systemHandle);
}
