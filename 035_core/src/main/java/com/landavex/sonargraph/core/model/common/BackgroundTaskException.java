/*
 * Exception for failed background tasks that passes a message, and optionally a cause and a
 * severity, on to SonargraphException; its serial version is fixed at 1.
 */
package com.landavex.sonargraph.core.model.common;

public final class BackgroundTaskException extends SonargraphException
{
    private static final long serialVersionUID = 1L;

    public BackgroundTaskException(final String message)
    {
        super(message);
    }

    public BackgroundTaskException(final String message, final Throwable cause)
    {
        super(message, cause);
    }

    public BackgroundTaskException(final String message, final Throwable cause, final Severity severity)
    {
        super(message, cause, severity);
    }
}
