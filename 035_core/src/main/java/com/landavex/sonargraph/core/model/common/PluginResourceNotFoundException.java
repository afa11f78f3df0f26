/*
 * Checked exception that carries a message and is thrown when a plugin resource cannot be found.
 */
package com.landavex.sonargraph.core.model.common;

public final class PluginResourceNotFoundException extends Exception
{
    private static final long serialVersionUID = 1L;

    public PluginResourceNotFoundException(final String message)
    {
        super(message);
    }
}
