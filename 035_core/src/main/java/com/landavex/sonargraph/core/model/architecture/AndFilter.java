/*
 * Combines two assignable filters so that an element matches only when both match. The left filter
 * is tested first, and the right one is skipped when the left fails. The filter keeps its own
 * match count, raised only on a full match, and reset clears that count and resets both children.
 * Line number, strength and capture groups come from the left filter alone, while the pattern text
 * joins both sides.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.Set;

public class AndFilter extends NamedElement implements IAssignableFilter
{
    private IAssignableFilter m_leftFilter;
    private IAssignableFilter m_rightFilter;
    private int m_matchingCount = 0;

    public AndFilter(IAssignableFilter leftFilter, IAssignableFilter rightFilter)
    {
        super(null);
        m_leftFilter = leftFilter;
        m_rightFilter = rightFilter;
    }

    @Override
    public String getShortName()
    {
        return getOriginalPattern();
    }

    @Override
    public boolean matches(IWorkerContext workerContext, IAssignableToArtifact assignable)
    {
        if (!m_leftFilter.matches(workerContext, assignable))
        {
            return false;
        }
        if (m_rightFilter.matches(workerContext, assignable))
        {
            // Only a full match counts, so an element rejected by either side leaves the count
            // unchanged.
            m_matchingCount++;
            return true;
        }
        return false;
    }

    @Override
    public boolean matches(IWorkerContext workerContext, IAssignableToArtifact assignable, String context,
            Set<String> multipleAttributeInfoCollector)
    {
        // The left side uses the plain overload, so only the right filter sees the context and may
        // add to the collector.
        if (!m_leftFilter.matches(workerContext, assignable))
        {
            return false;
        }
        if (m_rightFilter.matches(workerContext, assignable, context, multipleAttributeInfoCollector))
        {
            m_matchingCount++;
            return true;
        }
        return false;
    }

    @Override
    public void reset()
    {
        m_matchingCount = 0;
        m_leftFilter.reset();
        m_rightFilter.reset();
    }

    @Override
    public int getLineNumber()
    {
        return m_leftFilter.getLineNumber();
    }

    @Override
    public boolean isStrong()
    {
        return m_leftFilter.isStrong();
    }

    @Override
    public String getOriginalPattern()
    {
        // Patterns a.** and b give the text "a.**" and "b", with each side in its own double
        // quotes.
        return String.format("\"%s\" and \"%s\"", m_leftFilter.getOriginalPattern(), m_rightFilter.getOriginalPattern());
    }

    @Override
    public String[] getLastCaptureGroups()
    {
        return m_leftFilter.getLastCaptureGroups();
    }

    @Override
    public int getMatchingCount()
    {
        return m_matchingCount;
    }

    @Override
    public AndFilter clone()
    {
        return (AndFilter)super.clone();
    }
}
