/*
 * Contract that exposes an identifier string and a separate presentation-name string.
 */
package com.landavex.sonargraph.plugin.api;

public interface IPluginIssueProviderId
{
    public String getId();

    public String getPresentationName();
}
