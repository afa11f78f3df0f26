/*
 * Mutable issue tally tied to one filter criterion; it starts at zero and is raised by one or by a
 * given amount.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

public final class FilterCriterionIssueCounter<T extends IStandardEnumeration>
{
    private final T m_criterion;
    private int m_count;

    public FilterCriterionIssueCounter(T criterion)
    {
        assert criterion != null : "Parameter 'criterion' of method 'FilterCriterionIssueCounter' must not be null";
        m_criterion = criterion;
        m_count = 0;
    }

    public T getCriterion()
    {
        return m_criterion;
    }

    public void increment()
    {
        m_count += 1;
    }

    public void incrementBy(int count)
    {
        // The amount is not checked, so a negative count lowers the tally.
        m_count += count;
    }

    public int getIssueCount()
    {
        return m_count;
    }
}
