/*
 * Carries the outcome of a service call: a status code and message fixed at construction, plus an
 * optional result object that may be attached afterwards through setResult.
 */
package com.landavex.sonargraph.build.api;

public class ServiceResponse
{
    private final StatusCode m_statusCode;
    private final String m_statusMessage;

    /**
     * Not final, unlike the status fields; stays null until setResult is called.
     */
    private Object m_result;

    public ServiceResponse(final StatusCode status, final String statusMessage)
    {
        assert status != null : "Parameter 'status' of method 'setOverallResult' must not be null";
        assert statusMessage != null && statusMessage.length() > 0 : "Parameter 'statusMessage' of method 'setStatusMessage' must not be empty";

        m_statusCode = status;
        m_statusMessage = statusMessage;
    }

    public StatusCode getStatusCode()
    {
        return m_statusCode;
    }

    public String getStatusMessage()
    {
        return m_statusMessage;
    }

    public boolean isFailure()
    {
        // Only these two codes count as failure; any other status code yields false.
        if ((m_statusCode == StatusCode.FAILED) || (m_statusCode == StatusCode.INPUT_VALIDATION_ERROR))
        {
            return true;
        }
        return false;
    }

    public Object getResult()
    {
        return m_result;
    }

    public void setResult(final Object result)
    {
        m_result = result;
    }

    @Override
    public String toString()
    {
        // A missing result prints as the text null instead of causing an exception.
        final String result = m_result == null ? "null" : m_result.toString();
        return "[" + "statusCode=" + getStatusCode().name() + ", " + "statusMessage=" + getStatusMessage() + ", " + "result=" + result + "]";
    }
}
