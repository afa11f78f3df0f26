/*
 * Checked exception for a parser daemon that failed to start or terminated unexpectedly. It
 * carries a required, non-null ErrorCode and an int id supplied by the code that throws it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser;

public final class DaemonException extends Exception
{
    private static final long serialVersionUID = 1L;

    public enum ErrorCode
    {
        FAILED_TO_START, UNEXPECTED_TERMINATION
    }

    private final ErrorCode m_errorCode;
    private final int m_id;

    public DaemonException(String message, ErrorCode cause, int id)
    {
        super(message);
        assert cause != null;
        m_errorCode = cause;
        m_id = id;
    }

    public ErrorCode getErrorCode()
    {
        return m_errorCode;
    }

    public int getId()
    {
        return m_id;
    }
}
