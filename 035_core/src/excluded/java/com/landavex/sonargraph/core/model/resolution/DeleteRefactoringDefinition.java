/*
 * Defines the refactoring task that marks an element for deletion and, through
 * createAssociatedIssue, turns that task into an issue for a given element. Named elements and
 * dependencies each get their own issue type, and both carry the caller's descriptor. Every
 * instance reports the same issue id, the one held in ASSOCIATED_ISSUE_ID.
 */
package com.landavex.sonargraph.core.model.resolution;

import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyDeleteRefactoringIssue;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementDeleteRefactoringIssue;
import com.landavex.sonargraph.core.model.element.Priority;

import java.util.Date;

public final class DeleteRefactoringDefinition extends RefactoringDefinition
{
    public static final IIssueId ASSOCIATED_ISSUE_ID = CoreIssueId.DELETE_REFACTORING;

    public DeleteRefactoringDefinition(NamedElement parent, Date date, String assignee, String description, Priority priority)
    {
        super(parent, date, assignee, description, priority);
    }

    @Override
    public String getShortName()
    {
        return "Delete Refactoring";
    }

    @Override
    public final String getImageResourceName()
    {
        return "Deleted";
    }

    @Override
    public IIssueId getAssociatedIssueId()
    {
        return ASSOCIATED_ISSUE_ID;
    }

    @Override
    public Issue createAssociatedIssue(Element element, String descriptor)
    {
        // Both parameters are required, and the descriptor must be non-empty because it is passed
        // unchanged into whichever issue is created.
        assert element != null : "Parameter 'element' of method 'createAssociatedIssue' must not be null";
        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'createAssociatedIssue' must not be empty";

        // Named elements are checked first, and any other element is expected to be a Dependency.
        // With assertions disabled, the cast below is what rejects other element kinds, by
        // throwing ClassCastException.
        if (element instanceof NamedElement)
        {
            return new NamedElementDeleteRefactoringIssue((NamedElement) element, descriptor);
        }
        assert element != null && element instanceof Dependency : "Unexpected class in method 'createAssociatedIssue': " + element;
        return new DependencyDeleteRefactoringIssue((Dependency) element, descriptor);
    }
}
