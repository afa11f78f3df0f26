package com.landavex.sonargraph.core.model.common;

import com.landavex.foundation.utilities.ExceptionUtility;
import com.landavex.foundation.utilities.StringUtility;

/**
 * Abstract base for checked exceptions; its string form also carries the full cause chain.
 */
public abstract class SonargraphException extends Exception
{
    public SonargraphException(String message)
    {
        super(message);
    }

    public SonargraphException(String message, Throwable cause)
    {
        super(message, cause);
    }

    @Override
    public String toString()
    {
        // Without a cause the result is the same as Throwable.toString; with a cause, the
        // collected cause output follows on a new line.
        final StringBuilder builder = new StringBuilder(super.toString());

        final Throwable cause = getCause();
        if (cause != null)
        {
            builder.append(StringUtility.LINE_SEPARATOR).append(ExceptionUtility.collectAll(cause));
        }
        return builder.toString();
    }
}
