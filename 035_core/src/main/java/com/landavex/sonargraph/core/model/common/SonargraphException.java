/*
 * Abstract checked exception that carries a severity, which is ERROR unless the three-argument
 * constructor supplies one. Its string form appends the whole chain collected from its cause.
 */
package com.landavex.sonargraph.core.model.common;

import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public abstract class SonargraphException extends Exception
{
    public enum Severity
    {
        ERROR,
        WARNING
    }

    private final Severity m_severity;

    /**
     * Severity defaults to ERROR here and in the message-and-cause constructor.
     */
    public SonargraphException(String message)
    {
        super(message);
        m_severity = Severity.ERROR;
    }

    public SonargraphException(String message, Throwable cause)
    {
        super(message, cause);
        m_severity = Severity.ERROR;
    }

    public SonargraphException(final String message, final Throwable cause, final Severity severity)
    {
        super(message, cause);
        // A null severity is rejected only when assertions are enabled; otherwise it is stored as
        // given.
        assert severity != null : "Parameter 'severity' of method 'SonargraphException' must not be null";
        m_severity = severity;
    }

    public final Severity getSeverity()
    {
        return m_severity;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());

        final Throwable cause = getCause();
        // Without a cause, the result is just Throwable's default string.
        if (cause != null)
        {
            builder.append(StringUtility.LINE_SEPARATOR).append(ExceptionUtility.collectAll(cause));
        }
        return builder.toString();
    }
}
