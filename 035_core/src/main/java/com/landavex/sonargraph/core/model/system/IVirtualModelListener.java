/*
 * Callback for virtual model changes: a refactoring modification, and lists of issues added or
 * removed.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.Issue;

import java.util.List;

public interface IVirtualModelListener
{
    public void refactoringModified();

    public void issueAdded(List<Issue> changedIssues);

    public void issueRemoved(List<Issue> removedIssues);
}
