/*
 * Inverts a wrapped IAssignableFilter: both matches variants return true exactly when the wrapped
 * filter returns false. It counts those hits in its own counter and reports them through
 * getMatchingCount. Line number, strength and capture groups come straight from the wrapped
 * filter, and reset restarts both counters.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.Set;

public class NotFilter extends NamedElement implements IAssignableFilter
{
    private final IAssignableFilter m_filter;
    /**
     * Counts only inverted hits, separate from the wrapped filter's own count.
     */
    private int m_matchingCount = 0;

    public NotFilter(IAssignableFilter filter)
    {
        super(null); //We ignore parent
        m_filter = filter;
    }

    @Override
    public String getShortName()
    {
        // The displayed name is the negated pattern; a wrapped pattern abc shows as: not "abc".
        return getOriginalPattern();
    }

    @Override
    public int getLineNumber()
    {
        return m_filter.getLineNumber();
    }

    @Override
    public void reset()
    {
        m_matchingCount = 0;
        m_filter.reset();
    }

    @Override
    public boolean matches(IWorkerContext workerContext, IAssignableToArtifact assignable)
    {
        if (!m_filter.matches(workerContext, assignable))
        {
            m_matchingCount++;
            return true;
        }
        return false;
    }

    @Override
    public boolean matches(IWorkerContext workerContext, IAssignableToArtifact assignable, String context, Set<String> multipleAttributeInfoCollector)
    {
        if (!m_filter.matches(workerContext, assignable, context, multipleAttributeInfoCollector))
        {
            m_matchingCount++;
            return true;
        }
        return false;
    }

    @Override
    public boolean isStrong()
    {
        // Strength is passed through and not inverted.
        return m_filter.isStrong();
    }

    @Override
    public String getOriginalPattern()
    {
        //The wrapped pattern is enclosed in quotes.
        return "not " + '"' + m_filter.getOriginalPattern() + '"';
    }

    @Override
    public String[] getLastCaptureGroups()
    {
        return m_filter.getLastCaptureGroups();
    }

    @Override
    public int getMatchingCount()
    {
        return m_matchingCount;
    }

    @Override
    public NotFilter clone()
    {
        return (NotFilter)super.clone();
    }
}
