/*
 * Gathers the error and warning messages from one validation, together with a flag telling whether
 * the input changed since the previous validation. Success means no errors; warnings never change
 * the outcome. Results can be merged with addMessagesFrom, which copies messages only and keeps
 * this instance's modified flag. The messages can be rendered as text in two forms: a compact
 * list, or a summary with counts.
 */
package com.landavex.sonargraph.core.foundation.common.base;

import com.landavex.sonargraph.foundation.utilities.IResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ValidationResult implements IResult
{
    private final List<String> m_errors = new ArrayList<>();
    private final List<String> m_warnings = new ArrayList<>();
    private final boolean m_inputModified;

    /**
     * Create an instance of {@link ValidationResult}.
     *
     * @param inputModified - boolean indicating if the input has been modified since the last validation.
     */
    public ValidationResult(boolean inputModified)
    {
        m_inputModified = inputModified;
    }

    /**
     * Treats the input as unmodified.
     */
    public ValidationResult()
    {
        this(false);
    }

    @Override
    public boolean isSuccess()
    {
        if (m_errors != null && !m_errors.isEmpty())
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean isFailure()
    {
        return !isSuccess();
    }

    public boolean inputModified()
    {
        return m_inputModified;
    }

    public void addError(final String error)
    {
        // Both null and empty messages are rejected when assertions are enabled.
        assert error != null && error.length() > 0 : "Parameter 'error' of method 'addError' must not be empty";

        m_errors.add(error);
    }

    /**
     * Returns a read-only view that reflects errors added later.
     */
    public List<String> getErrors()
    {
        return Collections.unmodifiableList(m_errors);
    }

    public void addWarning(final String warning)
    {
        assert warning != null && warning.length() > 0 : "Parameter 'warning' of method 'addWarning' must not be empty";

        m_warnings.add(warning);
    }

    public List<String> getWarnings()
    {
        return Collections.unmodifiableList(m_warnings);
    }

    public boolean hasErrors()
    {
        return !m_errors.isEmpty();
    }

    public boolean hasWarnings()
    {
        return !m_warnings.isEmpty();
    }

    /**
     * Messages are appended after the existing ones; duplicates are kept.
     */
    public void addMessagesFrom(ValidationResult result)
    {
        assert result != null : "Parameter 'result' of method 'addMessagesFrom' must not be null";

        m_errors.addAll(result.getErrors());
        m_warnings.addAll(result.getWarnings());
    }

    /**
     * Lists errors first, then warnings, one per line, with no trailing separator; returns null
     * when there are no messages at all. E.g. one error "X" and one warning "Y" give "Error: X", a
     * line separator, then "Warning: Y".
     */
    public String toFormattedString()
    {
        final StringBuilder builder = new StringBuilder();

        for (final String nextError : getErrors())
        {
            builder.append("Error: ");
            builder.append(nextError);
            builder.append(StringUtility.LINE_SEPARATOR);
        }

        for (final String nextWarning : getWarnings())
        {
            builder.append("Warning: ");
            builder.append(nextWarning);
            builder.append(StringUtility.LINE_SEPARATOR);
        }

        if (builder.length() > 0)
        {
            //Remove trailing line separator
            builder.delete(builder.length() - StringUtility.LINE_SEPARATOR.length(), builder.length());
            return builder.toString();
        }

        return null;
    }

    @Override
    public String toString()
    {
        // Yields a header such as "Validation result: failure errors [1] warnings [1]", followed
        // by each message on its own line, errors before warnings.
        final StringBuilder builder = new StringBuilder("Validation result: ");

        if (isSuccess())
        {
            builder.append("success");
        }
        else
        {
            builder.append("failure");
        }

        if (!m_errors.isEmpty())
        {
            builder.append(" errors [" + m_errors.size() + "]");
        }

        if (!m_warnings.isEmpty())
        {
            builder.append(" warnings [" + m_warnings.size() + "]");
        }

        for (final String nextError : getErrors())
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append("Error: ");
            builder.append(nextError);
        }

        for (final String nextWarning : getWarnings())
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append("Warning: ");
            builder.append(nextWarning);
        }

        return builder.toString();
    }
}
