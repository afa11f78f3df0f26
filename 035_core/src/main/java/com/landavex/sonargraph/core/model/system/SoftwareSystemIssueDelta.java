/*
 * Collects the issues added and removed over any number of calls into two hash sets, so an issue
 * passed twice is held once. Callers read the sets through read-only views, test isEmpty, or print
 * a summary. The two sets are independent: an issue passed to both methods shows up in both.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.Issue;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SoftwareSystemIssueDelta
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SoftwareSystemIssueDelta.class);
    private final Set<Issue> m_issuesAdded = new THashSet<Issue>();
    private final Set<Issue> m_issuesRemoved = new THashSet<Issue>();

    public void issuesAdded(List<Issue> issues)
    {
        assert issues != null : "Parameter 'issues' of method 'issuesAdded' must not be null";
        // The per-issue id lines are built only when debug logging is on, so the loop costs
        // nothing otherwise.
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug(issues.size() + " issue(s) added");
            for (Issue next : issues)
            {
                LOGGER.debug("Added: " + next.getId());
            }
        }
        m_issuesAdded.addAll(issues);
    }

    public void issuesRemoved(List<Issue> issues)
    {
        assert issues != null : "Parameter 'issues' of method 'issuesRemoved' must not be null";
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug(issues.size() + " issue(s) removed");
            for (Issue next : issues)
            {
                LOGGER.debug("Removed: " + next.getId());
            }
        }
        m_issuesRemoved.addAll(issues);
    }

    public Set<Issue> getIssuesAdded()
    {
        // The view cannot be changed by the caller, but it stays live and shows issues added to
        // the delta later.
        return Collections.unmodifiableSet(m_issuesAdded);
    }

    public Set<Issue> getIssuesRemoved()
    {
        return Collections.unmodifiableSet(m_issuesRemoved);
    }

    public boolean isEmpty()
    {
        // True only when both sets are empty; a single removed issue makes the delta non-empty.
        if (m_issuesAdded.isEmpty() && m_issuesRemoved.isEmpty())
        {
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        // With 2 added and 1 removed, this prints "2 issue(s) added and 1 issue(s) removed." and
        // then three lines, added ones first, each set in hash-set order.
        if (isEmpty() == true)
        {
            return "<empty>";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append(m_issuesAdded.size()).append(" issue(s) added and ").append(m_issuesRemoved.size()).append(" issue(s) removed.");
        for (Issue next : m_issuesAdded)
        {
            builder.append("\n").append(" Added: ").append(next);
        }
        for (Issue next : m_issuesRemoved)
        {
            builder.append("\n").append(" Removed: ").append(next);
        }

        return builder.toString();
    }
}
