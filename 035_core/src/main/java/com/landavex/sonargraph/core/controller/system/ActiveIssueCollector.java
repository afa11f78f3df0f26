/*
 * Gathers every issue the visitor reaches that is not marked ignored, in visit order, and exposes
 * them as a read-only view of the internal list.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.IssueVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ActiveIssueCollector extends IssueVisitor
{
    private final List<Issue> issues;

    public ActiveIssueCollector()
    {
        issues = new ArrayList<>();
    }

    @Override
    protected void visitIssue(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'visitIssue' must not be null";
        if (!issue.isIgnored())
        {
            issues.add(issue);
        }
    }

    public List<Issue> getIssues()
    {
        // The view reflects issues added by later visits.
        return Collections.unmodifiableList(issues);
    }
}
