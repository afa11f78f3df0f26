/*
 * Empty marker interface that IPluginIssueManager takes to name the system whose issues are
 * removed.
 */
package com.landavex.sonargraph.plugin.api;

public interface ISystemHandle
{

}
