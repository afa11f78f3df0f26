/*
 * Describes a leaf that has at least one matching issue. The leaf value is the issue count. The
 * information text lists each issue by number, with its presentation name, trimmed description and
 * a marker for its resolution.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.element.IResolution;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.treemap.ILeafInfoProvider;

import java.util.List;

final class IssueInfoProvider implements ILeafInfoProvider
{
    private final List<Issue> m_issues;

    IssueInfoProvider(final List<Issue> issues)
    {
        // An empty list is rejected; leaves with no issues use NoIssueInfoProvider instead.
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'IssueProvider' must not be empty";

        m_issues = issues;
    }

    @Override
    public String getInformation()
    {
        final StringBuilder builder = new StringBuilder();
        // Example for two issues: "2 issue(s)", then "<1> Name: desc <task>" and "<2> Name: desc",
        // each on its own line.
        builder.append(m_issues.size()).append(" issue(s)");

        int i = 1;
        for (Issue nextIssue : m_issues)
        {
            builder.append("\n").append("<").append(i).append("> ").append(nextIssue.getId().getPresentationName()).append(": ")
                    .append(nextIssue.getDescription().trim());

            // A missing resolution adds no marker. An ignoring one adds " <ignored>" and any other
            // adds " <task>".
            final IResolution resolution = nextIssue.getResolution();
            if (resolution != null)
            {
                if (resolution.ignores())
                {
                    builder.append(" <ignored>");
                }
                else
                {
                    builder.append(" <task>");
                }
            }
            i++;
        }
        return builder.toString();
    }

    @Override
    public int getValue()
    {
        // This count is the same number that IssueCollectorIntValueAccessor reports to its value
        // range.
        return m_issues.size();
    }

    @Override
    public String toString()
    {
        return getInformation();
    }
}
