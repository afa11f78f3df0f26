package com.landavex.sonargraph.languageprovider.java.foundation.projectutil;

/**
 * Thrown when no project configuration can be generated from the build or the workspace.
 */
public final class ConfigException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ConfigException(final String message)
    {
        super(message);
    }

    public ConfigException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
