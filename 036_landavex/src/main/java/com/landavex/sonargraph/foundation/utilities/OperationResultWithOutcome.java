package com.landavex.sonargraph.foundation.utilities;

/**
 * An operation result that also carries the value the operation produced. The outcome stays null
 * until it is set.
 */
public class OperationResultWithOutcome<T> extends OperationResult
{
    private T m_outcome;

    public OperationResultWithOutcome(final String description)
    {
        super(description);
    }

    public final T getOutcome()
    {
        return m_outcome;
    }

    public final void setOutcome(final T outcome)
    {
        m_outcome = outcome;
    }
}
