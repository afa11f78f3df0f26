/*
 * Holds the contents of one nested failSet element: the include filters, the exclude filters and
 * the fail-on-empty-workspace flag. Ant fills it through the add and set methods, and the task
 * reads it back through the getters.
 */
package com.landavex.sonargraph.build.client.ant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AntFilterSet
{
    private final List<AntIssueFilter> m_includeFilters;
    private final List<AntIssueFilter> m_excludeFilters;

    /**
     * Defaults to true when the build file leaves the attribute out.
     */
    private boolean m_failOnEmptyWorkspace = true; // default

    public AntFilterSet()
    {
        m_includeFilters = new ArrayList<AntIssueFilter>();
        m_excludeFilters = new ArrayList<AntIssueFilter>();
    }

    public void addConfiguredInclude(AntIssueFilter filter)
    {
        m_includeFilters.add(filter);
    }

    public void addConfiguredExclude(AntIssueFilter filter)
    {
        m_excludeFilters.add(filter);
    }

    public List<AntIssueFilter> getIncludeFilters()
    {
        // A read-only view backed by the live list, not a copy, so later additions show through
        // it.
        return Collections.unmodifiableList(m_includeFilters);
    }

    public List<AntIssueFilter> getExcludeFilters()
    {
        return Collections.unmodifiableList(m_excludeFilters);
    }

    public void setFailOnEmptyWorkspace(boolean failOnEmptyWorkspace)
    {
        m_failOnEmptyWorkspace = failOnEmptyWorkspace;
    }

    public boolean isFailOnEmptyWorkspace()
    {
        return m_failOnEmptyWorkspace;
    }
}
