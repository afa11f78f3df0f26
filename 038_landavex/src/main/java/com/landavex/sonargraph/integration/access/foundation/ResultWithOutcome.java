/*
 * Extends Result with one mutable outcome of type T, which stays null until setOutcome is called;
 * the description is passed to Result's constructor.
 */
package com.landavex.sonargraph.integration.access.foundation;

public final class ResultWithOutcome<T> extends Result
{
    private T m_outcome;

    public ResultWithOutcome(final String description)
    {
        super(description);
    }

    public void setOutcome(final T outcome)
    {
        m_outcome = outcome;
    }

    public T getOutcome()
    {
        return m_outcome;
    }
}
