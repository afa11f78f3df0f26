package com.landavex.sonargraph.plugin;

/**
 * Plugin interface to {@link SonargraphPluginConfiguration}
 */
public interface ISonargraphPluginConfiguration
{
    /**
     * SonargraphPluginConfiguration asserts a non-null result, so the attribute must already be
     * registered there.
     */
    Object getValue(ISonargraphPluginAttribute attribute);
}
