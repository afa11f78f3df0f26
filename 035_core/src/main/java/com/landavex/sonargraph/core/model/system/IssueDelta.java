/*
 * Collects the issues added and removed in one change as two lists that only grow, with duplicates
 * kept; callers read them through read-only views and isEmpty.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.Issue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IssueDelta
{
    /**
     * Each list keeps the order of the calls that filled it, and nothing here ever clears them.
     */
    private final List<Issue> m_issuesAdded = new ArrayList<>();
    private final List<Issue> m_issuesRemoved = new ArrayList<>();

    public void issuesAdded(final List<Issue> issues)
    {
        assert issues != null : "Parameter 'issues' of method 'issuesAdded' must not be null";
        m_issuesAdded.addAll(issues);
    }

    public void issuesRemoved(final List<Issue> issues)
    {
        assert issues != null : "Parameter 'issues' of method 'issuesRemoved' must not be null";
        m_issuesRemoved.addAll(issues);
    }

    public List<Issue> getIssuesAdded()
    {
        return Collections.unmodifiableList(m_issuesAdded);
    }

    public List<Issue> getIssuesRemoved()
    {
        return Collections.unmodifiableList(m_issuesRemoved);
    }

    /**
     * True only when neither list has an entry.
     */
    public boolean isEmpty()
    {
        if (m_issuesAdded.isEmpty() && m_issuesRemoved.isEmpty())
        {
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        // E.g. two added and none removed gives "2 issue(s) added and 0 issue(s) removed."
        // followed by two " Added: " lines.
        final StringBuilder builder = new StringBuilder();
        builder.append(m_issuesAdded.size()).append(" issue(s) added and ").append(m_issuesRemoved.size()).append(" issue(s) removed.");
        for (final Issue next : m_issuesAdded)
        {
            builder.append("\n").append(" Added: ").append(next);
        }
        for (final Issue next : m_issuesRemoved)
        {
            builder.append("\n").append(" Removed: ").append(next);
        }
        return builder.toString();
    }
}
