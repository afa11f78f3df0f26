package com.landavex.sonargraph.foundation.persistence;

/**
 * Persisted data could be read but not turned back into objects, e.g. an unknown class name, a
 * missing attribute or a value of an unexpected type.
 */
public final class RestoreException extends Exception
{
    private static final long serialVersionUID = 6207407916476359434L;

    public RestoreException(final String message)
    {
        super(message);
    }

    public RestoreException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
