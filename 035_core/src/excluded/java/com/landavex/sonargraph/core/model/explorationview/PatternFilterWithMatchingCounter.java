/*
 * Extends the pattern filter so that each positive match raises a per-filter counter, and carries
 * a flag marking manually added filters. The count builds up across matching calls until reset()
 * sets it back to zero, and both the count and the flag feed the display text.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.architecture.PatternFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class PatternFilterWithMatchingCounter extends PatternFilter
{
    public static final String MANUAL = "[+/-]";
    
    private boolean m_isManual;
    /**
     * Starts at zero; it is raised by isMatching and increment, cleared by reset, and overwritten
     * by setMatchingCount.
     */
    private int m_matchingCount;
    
    public PatternFilterWithMatchingCounter(NamedElement parent, IAssignableAttributeRetriever extractor, String originalPattern, String pattern, boolean isMatching, String[] segmentNames, boolean isManual)
    {
        super(parent, extractor, originalPattern, pattern, isMatching, segmentNames);
        m_isManual = isManual;
    }

    public final void setIsManual(boolean isManual)
    {
        m_isManual = isManual;
    }
    
    public final boolean isManual()
    {
        return m_isManual;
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

    protected final void setMatchingCount(int matchingCount)
    {
        m_matchingCount = matchingCount;
    }

    /**
     * The parent does the actual test; only positive results are counted, so strings that do not
     * match leave the count unchanged.
     */
    @Override
    protected boolean isMatching(String stringToBeMatched)
    {
        if(super.isMatching(stringToBeMatched))
        {
            m_matchingCount++;
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        // Example: original pattern "a.*" with count 3 and the manual flag set yields "a.* (3)
        // [+/-]".
        builder.append(getOriginalPattern()).append(" (").append(getMatchingCount()).append(")");
        if(isManual()) builder.append(" ").append(MANUAL);
        return builder.toString();
    }    
}
