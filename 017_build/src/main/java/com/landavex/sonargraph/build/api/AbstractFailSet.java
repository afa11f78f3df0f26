/*
 * Keeps two lists of issue filters for a generic filter type, one of filters to include and one of
 * filters to exclude. Each list is created only on its first add, and until then its getter hands
 * out an empty list.
 */
package com.landavex.sonargraph.build.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class AbstractFailSet<T extends AbstractIssueFilter>
{
    /**
     * Both lists stay null until the matching add method runs, and the getters keep that null from
     * reaching callers.
     */
    private List<T> m_includeIssueFilters;
    private List<T> m_excludeIssueFilters;

    protected AbstractFailSet()
    {
    }

    public final void addIncludeIssueFilter(final T filter)
    {
        assert filter != null : "Parameter 'filter' of method 'addIncludeIssueFilter' must not be null";

        if (m_includeIssueFilters == null)
        {
            m_includeIssueFilters = new ArrayList<>();
        }
        m_includeIssueFilters.add(filter);
    }

    public final List<T> getIncludeIssueFilters()
    {
        if (m_includeIssueFilters == null)
        {
            return Collections.emptyList();
        }
        // The view shows later adds, but callers cannot change the list through it.
        return Collections.unmodifiableList(m_includeIssueFilters);
    }

    public final void addExcludeIssueFilter(final T filter)
    {
        assert filter != null : "Parameter 'filter' of method 'addExcludeIssueFilter' must not be null";

        if (m_excludeIssueFilters == null)
        {
            m_excludeIssueFilters = new ArrayList<>();
        }
        m_excludeIssueFilters.add(filter);
    }

    public final List<T> getExcludeIssueFilters()
    {
        if (m_excludeIssueFilters == null)
        {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(m_excludeIssueFilters);
    }

    /**
     * Only the include filters count here, so a set that holds only exclude filters still reports
     * empty.
     */
    public boolean isEmpty()
    {
        return getIncludeIssueFilters().isEmpty();
    }
}
