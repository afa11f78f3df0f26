/*
 * Error subclass that passes its message and cause straight to Error.
 */
package com.landavex.sonargraph.core.model.plugin;

public final class PluginAPIVersionError extends Error
{
    public PluginAPIVersionError(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
