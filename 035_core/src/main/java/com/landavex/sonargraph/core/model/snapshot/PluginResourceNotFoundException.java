/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package com.landavex.sonargraph.core.model.snapshot;

public final class PluginResourceNotFoundException extends Exception
{
    private static final long serialVersionUID = 1L;

    public PluginResourceNotFoundException(final String message)
    {
        super(message);
    }
}
