package com.landavex.sonargraph.languageprovider.java.foundation.projectutil;

/**
 * Thrown when the user cancels the generation of a project configuration.
 */
public final class CancelledException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public CancelledException(final String message)
    {
        super(message);
    }
}
