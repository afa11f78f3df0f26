/*
 * Collects the issues of the system's current model that a fail set selects. Every include filter
 * is applied to the full issue list and all of its matches are gathered. Each exclude filter then
 * removes its matches from that gathered list. The match count of each filter goes to the debug
 * logger and is also appended to the caller's StringBuilder. An issue matches a filter only if its
 * type, severity and resolution all match, and "any" accepts every value of a criterion.
 */
package com.landavex.sonargraph.build.service.impl;

import com.landavex.sonargraph.build.api.AbstractIssueFilter;
import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.resolution.ResolutionMode;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class IssueFinder
{
    private static final Logger LOGGER = LoggerFactory.getLogger(IssueFinder.class);
    private final SoftwareSystem m_softwareSystem;

    public IssueFinder(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'FailSetController' must not be null";
        m_softwareSystem = softwareSystem;
    }

    public List<Issue> issuesExist(FailSet failSet, StringBuilder log)
    {
        assert failSet != null : "Parameter 'failSet' of method 'match' must not be null";
        assert log != null : "Parameter 'log' of method 'issuesExist' must not be null";

        final IssueFilter issueFilter = new IssueFilter();
        final List<Issue> issueList = m_softwareSystem.getCurrentModel().getIssueList(issueFilter).getIssues();

        List<Issue> included = new ArrayList<>();
        for (com.landavex.sonargraph.build.api.IssueFilter next : failSet.getIncludeIssueFilters())
        {
            final List<Issue> filtered = filterIssues(issueList, next);
            final String message = String.format("Include filter %s matches %d issue(s).", next.toString(), filtered.size());
            LOGGER.debug(message);
            log.append(message).append("\n");
            // An issue matched by several include filters is added once for each of those filters,
            // so the list can hold duplicates.
            included.addAll(filtered);
        }
        // When nothing was included, the exclude filters are not applied and none of their log
        // lines are written.
        if (!included.isEmpty())
        {
            for (com.landavex.sonargraph.build.api.IssueFilter next : failSet.getExcludeIssueFilters())
            {
                // Exclude filters are tested only against the gathered matches, so the reported
                // count covers only issues that were previously included. removeAll then drops
                // every copy of those issues.
                final List<Issue> excluded = filterIssues(included, next);
                final String message = String.format("Exclude filter %s removes %d previously matched issue(s).", next.toString(), excluded.size());
                LOGGER.debug(message);
                log.append(message).append("\n");
                included.removeAll(excluded);
            }
        }
        // Callers get a read-only view of the result.
        return Collections.unmodifiableList(included);
    }

    private List<Issue> filterIssues(List<Issue> issues, AbstractIssueFilter filter)
    {
        assert issues != null : "Parameter 'issues' of method 'filterIssues' must not be null";
        assert filter != null : "Parameter 'filter' of method 'filterIssues' must not be null";

        return issues.stream().filter(i -> acceptIssue(filter, i)).collect(Collectors.toList());
    }

    static boolean acceptIssue(AbstractIssueFilter filter, Issue issue)
    {
        Predicate<Issue> anyIssueTypePredicate = i -> {
            String type = filter.getIssueType();
            // The "any" wildcard is compared case-sensitively, while the real criterion values
            // below are compared ignoring case.
            if (type.equals("any"))
            {
                return true;
            }
            final int colonPos = type.indexOf(":");
            // A type holds a provider only if its colon is neither first nor last. For example,
            // "ab:cd" (colon at 2, 2 < 4) is compared with the full issue type, while "ab:" (2 < 2
            // fails) is compared with the standard name of the issue id.
            final boolean containsProvider = colonPos > 0 && colonPos < type.length() - 1;
            if (containsProvider)
            {
                return i.getType().equalsIgnoreCase(type);
            }
            return i.getId().getStandardName().equalsIgnoreCase(type);
        };
        Predicate<Issue> anySeverity = i -> {
            if (filter.getSeverity().equals("any"))
            {
                return true;
            }
            return i.getSeverity().getStandardName().equalsIgnoreCase(filter.getSeverity());
        };
        Predicate<Issue> resolutionPredicate = i -> {
            if (filter.getResolution().equals("any"))
            {
                return true;
            }
            // "none" accepts only issues without any resolution. "ignore" and "task" accept issues
            // that carry a resolution of the matching definition class. Any other value accepts
            // nothing.
            if (filter.getResolution().equalsIgnoreCase(ResolutionMode.NONE.getStandardName()) && i.getResolution() == null)
            {
                return true;
            }
            if (filter.getResolution().equalsIgnoreCase(ResolutionMode.IGNORE.getStandardName()) && i.getResolution(IgnoreDefinition.class) != null)
            {
                return true;
            }
            if (filter.getResolution().equalsIgnoreCase(ResolutionMode.TASK.getStandardName()) && i.getResolution(TaskDefinition.class) != null)
            {
                return true;
            }
            return false;
        };

        // The criteria are checked in order (type, then severity, then resolution), and checking
        // stops at the first one that fails.
        if (!anyIssueTypePredicate.test(issue))
        {
            return false;
        }
        if (!anySeverity.test(issue))
        {
            return false;
        }
        if (!resolutionPredicate.test(issue))
        {
            return false;
        }
        return true;
    }

}
