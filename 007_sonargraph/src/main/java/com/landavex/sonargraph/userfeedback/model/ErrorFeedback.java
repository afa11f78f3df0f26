/*
 * Error-report variant of Feedback that adds a throwable and a status message to the log file and
 * contact data held by the base class; both extra fields stay null until set.
 */
package com.landavex.sonargraph.userfeedback.model;

import de.schlichtherle.truezip.file.TFile;

public final class ErrorFeedback extends Feedback
{
    private Throwable m_exception;
    private String m_statusMessage;

    public ErrorFeedback(TFile logFile)
    {
        // The single-argument form always builds a report that is not test-only.
        this(logFile, false);
    }

    public ErrorFeedback(TFile logFile, boolean testOnly)
    {
        // No zip root is passed, so getRootForZip is null for every error report.
        super(logFile, testOnly);
    }

    public void setException(Throwable exception)
    {
        assert exception != null : "Parameter 'exception' of method 'setException' must not be null";
        m_exception = exception;
    }

    public Throwable getException()
    {
        return m_exception;
    }

    public void setStatusMessage(String statusMessage)
    {
        m_statusMessage = statusMessage;
    }

    public String getStatusMessage()
    {
        return m_statusMessage;
    }
}
