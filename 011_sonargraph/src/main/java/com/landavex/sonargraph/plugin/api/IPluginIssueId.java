/*
 * Identifies one plugin issue kind: owning plugin, id, display name and type.
 */
package com.landavex.sonargraph.plugin.api;

public interface IPluginIssueId
{
    String getPluginId();

    String getId();

    String getPresentationName();

    PluginIssueType getType();
}
