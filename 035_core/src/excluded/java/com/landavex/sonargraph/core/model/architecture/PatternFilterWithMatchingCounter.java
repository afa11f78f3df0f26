/*
 * Adds a running match counter to a pattern filter. Each isMatching call that the base filter
 * accepts raises the counter. reset sets it to zero. increment raises it without any matching.
 * setMatchingCount lets subclasses restore a saved value when copying.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class PatternFilterWithMatchingCounter extends PatternFilter
{
    private int m_matchingCount;

    public PatternFilterWithMatchingCounter(NamedElement parent, IAssignableAttributeRetriever retriever, String originalPattern, String pattern, boolean isStrong, String[] params)
    {
        super(parent, retriever, originalPattern, pattern, isStrong, params);
    }

    public final void reset()
    {
        m_matchingCount = 0;
    }

    public final void increment()
    {
        m_matchingCount++;
    }

    public final int getMatchingCount()
    {
        return m_matchingCount;
    }

    protected final void setMatchingCount(int count)
    {
        m_matchingCount = count;
    }

    @Override
    protected boolean isMatching(String toBeMatched)
    {
        // Only accepted strings count: three accepted calls and one rejected call leave the
        // counter at 3.
        if (super.isMatching(toBeMatched))
        {
            m_matchingCount++;
            return true;
        }
        return false;
    }
}
