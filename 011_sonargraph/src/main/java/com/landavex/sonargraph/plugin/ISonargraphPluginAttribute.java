package com.landavex.sonargraph.plugin;

/**
 * Interface describing an attribute of a {@link SonargraphPlugin}.
 */
public interface ISonargraphPluginAttribute
{
}
