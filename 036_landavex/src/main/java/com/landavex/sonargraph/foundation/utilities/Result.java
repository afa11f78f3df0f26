/*
 * Collects error messages describing an operation's outcome; a result counts as a success until
 * the first addErrorMessage call and as a failure from then on. Messages are joined with line
 * separators in the order added, and getErrorMessage returns an empty string while there are none.
 */
package com.landavex.sonargraph.foundation.utilities;

public class Result
    implements IResult
{
    /**
     * Null means success; created by the first added message.
     */
    private StringBuilder m_errorMessage;

    @Override
    public final boolean isSuccess()
    {
        if (m_errorMessage == null)
        {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isFailure()
    {
        return !isSuccess();
    }

    public final void addErrorMessage(String errorMessage)
    {
        assert errorMessage != null && errorMessage.length() > 0 : "Parameter 'errorMessage' of method 'setErrorMessage' must not be empty";

        if (m_errorMessage == null)
        {
            m_errorMessage = new StringBuilder(errorMessage);
        }
        else
        {
            m_errorMessage.append(StringUtility.LINE_SEPARATOR);
            m_errorMessage.append(errorMessage);
        }
    }

    public final String getErrorMessage()
    {
        return m_errorMessage != null ? m_errorMessage.toString() : "";
    }

    @Override
    public String toString()
    {
        // Two messages "a" and "b" print as "Failure: a", a line separator, then "b".
        return isSuccess() ? "Success" : "Failure: " + m_errorMessage;
    }
}
