package com.landavex.sonargraph.plugin.api;

/**
 * Opaque to plugins. It is only passed back to the core, for example to createCoreAccess.
 */
public interface ISoftwareSystemHandle
{
    //marker interface
}
