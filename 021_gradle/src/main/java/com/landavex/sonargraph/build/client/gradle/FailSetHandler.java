/*
 * Collects the fail set for one failSet block. Its setters change flags on the wrapped FailSet,
 * and each include or exclude call turns its named parameters into one filter.
 */
package com.landavex.sonargraph.build.client.gradle;

import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.build.api.IssueFilter;

import java.util.Arrays;
import java.util.Map;

/**
 * Delegate for the failSet closure. Each include or exclude call adds one IssueFilter to the fail set.
 */
class FailSetHandler extends AbstractFailSetHandler
{
    private final FailSet m_failSet = new FailSet();

    FailSet getFailSet()
    {
        return m_failSet;
    }

    void setFailOnEmptyWorkspace(final boolean failOnEmptyWorkspace)
    {
        m_failSet.setFailOnEmptyWorkspace(failOnEmptyWorkspace);
    }

    void setFailOnIssues(final boolean failOnIssues)
    {
        m_failSet.setFailOnIssues(failOnIssues);
    }

    void include(final Map<String, Object> parameters)
    {
        // Filters are appended in call order, so two identical include calls add two filters.
        m_failSet.addIncludeIssueFilter(createFilter(parameters));
    }

    void exclude(final Map<String, Object> parameters)
    {
        m_failSet.addExcludeIssueFilter(createFilter(parameters));
    }

    private IssueFilter createFilter(final Map<String, Object> parameters)
    {
        // Names are checked before the defaults are filled, then all three values are read as
        // strings. Thus include() with no parameters gives a filter with the ANY constant for
        // issue type and severity and resolution 'none'.
        validateParameterNames(parameters, Arrays.asList(ISSUE_TYPE, SEVERITY, RESOLUTION));
        setDefaultParameterValues(parameters);
        return new IssueFilter.Builder().issueType(getStringValue(parameters, ISSUE_TYPE)).severity(getStringValue(parameters, SEVERITY))
                .resolution(getStringValue(parameters, RESOLUTION)).create();
    }
}
