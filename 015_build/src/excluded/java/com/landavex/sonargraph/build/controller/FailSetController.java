/*
 * Decides which issues of the current software system model fall into a fail set. match() collects
 * the issues matched by any include filter, then removes those matched by any exclude filter. It
 * writes one line per filter to both the debug log and the caller's StringBuilder. filterIssues()
 * requires a filter's type, severity and resolution criteria to hold together, and each criterion
 * can be the wildcard "any".
 */
package com.landavex.sonargraph.build.controller;

import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.programming.IssueFilter;
import com.landavex.sonargraph.core.model.programming.ResolutionMode;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FailSetController
{
    private final static Logger logger = LoggerFactory.getLogger(FailSetController.class);
    private final SoftwareSystem softwareSystem;

    public FailSetController(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'FailSetController' must not be null";
        this.softwareSystem = softwareSystem;
    }

    public List<Issue> match(FailSet failSet, StringBuilder log)
    {
        assert failSet != null : "Parameter 'failSet' of method 'match' must not be null";
        assert log != null : "Parameter 'log' of method 'issuesExist' must not be null";

        final IssueFilter filter = new IssueFilter();
        // A default IssueFilter fetches the full issue list; the fail set's own filters are then
        // applied in memory.
        final List<Issue> issues = softwareSystem.getCurrentModel().getIssueList(filter).getIssues();
        final List<Issue> issuesMatchedByIncludeFilters = new ArrayList<>();

        // Include results are appended rather than merged, so an issue matched by two include
        // filters appears twice. For example, filters matching 5 and 3 issues, with one in common,
        // give a list of 8.
        for (com.landavex.sonargraph.build.api.IssueFilter nextFilter : failSet.getIncludeIssueFilters())
        {
            final List<Issue> matchingIssues = filterIssues(issues, nextFilter);
            final String message = String.format("Include filter %s matches %d issue(s).", nextFilter.toString(), matchingIssues.size());
            logger.debug(message);
            log.append(message).append("\n");
            issuesMatchedByIncludeFilters.addAll(matchingIssues);
        }

        // Exclude filters test only the include matches, and removeAll drops every occurrence, so
        // a duplicated issue is removed completely. With no include filters the result is empty
        // whatever the exclude filters are.
        for (com.landavex.sonargraph.build.api.IssueFilter nextFilter : failSet.getExcludeIssueFilters())
        {
            final List<Issue> matchingIssues = filterIssues(issuesMatchedByIncludeFilters, nextFilter);
            final String message = String.format("Exclude filter %s removes %d previously matched issue(s).", nextFilter.toString(),
                    matchingIssues.size());
            logger.debug(message);
            log.append(message).append("\n");
            issuesMatchedByIncludeFilters.removeAll(matchingIssues);
        }

        // Read-only view of the working list.
        return Collections.unmodifiableList(issuesMatchedByIncludeFilters);
    }

    private List<Issue> filterIssues(List<Issue> issues, com.landavex.sonargraph.build.api.IssueFilter filter)
    {
        assert issues != null : "Parameter 'issues' of method 'filterIssues' must not be null";
        assert filter != null : "Parameter 'filter' of method 'filterIssues' must not be null";

        // The wildcard test is case-sensitive and accepts only "any", while concrete values
        // compare case-insensitively against the issue's type and severity name.
        return issues.stream().filter(i -> {
            if (filter.getIssueType().equals("any"))
            {
                return true;
            }
            return i.getType().equalsIgnoreCase(filter.getIssueType());
        }).filter(i -> {
            if (filter.getSeverity().equals("any"))
            {
                return true;
            }
            return i.getId().getSeverity().getStandardName().equalsIgnoreCase(filter.getSeverity());
        }).filter(i -> {
            // The resolution NONE matches issues with no resolution, IGNORE matches those with an
            // ignore definition and TASK those with a task definition; any other value matches no
            // issue.
            if (filter.getResolution().equals("any"))
            {
                return true;
            }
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
        }).collect(Collectors.toList());
    }
}
