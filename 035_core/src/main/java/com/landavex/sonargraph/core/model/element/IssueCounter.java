/*
 * Counts the issues of an element that pass four filters: category, issue id name, provider name
 * and severity. Each filter is a list, and an empty list accepts every value. With recursive set,
 * countFor calls itself on each child of a NamedElement and adds the child totals to the element's
 * own count.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;

import java.util.List;

public class IssueCounter
{
    private final List<IssueCategory> m_categories;
    private final List<String> m_ids;
    private final List<String> m_providers;
    private final List<Severity> m_severities;

    public IssueCounter(List<IssueCategory> categories, List<String> issueIds, List<String> providers, List<Severity> severities)
    {
        assert categories != null : "Parameter 'categories' of method 'IssueCollector' must not be null";
        assert issueIds != null : "Parameter 'issueIds' of method 'IssueCollector' must not be null";
        assert providers != null : "Parameter 'providers' of method 'IssueCollector' must not be null";
        assert severities != null : "Parameter 'severities' of method 'IssueCollector' must not be null";

        // The lists are stored by reference, so later changes made by the caller alter the
        // filters.
        m_categories = categories;
        m_ids = issueIds;
        m_providers = providers;
        m_severities = severities;
    }

    public int countFor(ElementWithIssues element, boolean recursive)
    {
        assert element != null : "Parameter 'element' of method 'countFor' must not be null";

        int count = 0;
        for (Issue issue : element.getIssues())
        {
            // An issue is counted only if it passes every non-empty filter. For example, empty
            // category, id and provider lists with severities holding one value S count just the
            // issues of severity S.
            if (!m_categories.isEmpty() && !m_categories.contains(issue.getId().getCategory()))
            {
                continue;
            }
            if (!m_ids.isEmpty() && !m_ids.contains(issue.getId().getStandardName()))
            {
                continue;
            }
            if (!m_providers.isEmpty() && !m_providers.contains(issue.getProvider().getStandardName()))
            {
                continue;
            }
            if (!m_severities.isEmpty() && !m_severities.contains(issue.getSeverity()))
            {
                continue;
            }
            count++;
        }

        // Children are walked only for NamedElement instances, and true is passed down, so the
        // whole subtree is counted after the element's own issues.
        if (recursive && element instanceof NamedElement)
        {
            NamedElement namedElement = (NamedElement) element;
            for (NamedElement child : namedElement.getChildren())
            {
                count += countFor(child, true);
            }
        }
        return count;
    }
}
