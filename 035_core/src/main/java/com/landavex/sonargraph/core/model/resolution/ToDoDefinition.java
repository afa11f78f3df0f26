package com.landavex.sonargraph.core.model.resolution;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyToDoIssue;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IResolution;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementToDoIssue;
import com.landavex.sonargraph.core.model.element.Priority;

import java.util.Date;

public final class ToDoDefinition extends GeneratedIssueBasedTaskDefinition
{
    /**
     * Returns the resolution's own description; the only thing added is the non-null assertion.
     */
    public static String getDescription(IResolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getDescription' must not be null";
        return resolution.getDescription();
    }

    public static final IIssueId ASSOCIATED_ISSUE_ID = CoreIssueId.TODO;

    private static final String TODO = "Todo";

    public ToDoDefinition(NamedElement parent, Date date, String assignee, String description, Priority priority)
    {
        super(parent, date, assignee, description, priority);
    }

    @Override
    public ResolutionKind getKind()
    {
        return ResolutionKind.TODO;
    }

    @Override
    public String getShortName()
    {
        return TODO;
    }

    @Override
    public String getPresentationKind()
    {
        return TODO;
    }

    @Override
    public final String getImageResourceName()
    {
        return TODO;
    }

    @Override
    public IIssueId getAssociatedIssueId()
    {
        return ASSOCIATED_ISSUE_ID;
    }

    @Override
    public Issue createAssociatedIssue(Element element, String descriptor)
    {
        assert element != null : "Parameter 'element' of method 'createAssociatedIssue' must not be null";
        // The descriptor must be non-empty; both checks are assertions only, so they do nothing
        // when assertions are disabled.
        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'createAssociatedIssue' must not be empty";

        // Named elements take precedence, and every other element is expected to be a Dependency;
        // when assertions are off, a different type fails at the cast with a ClassCastException.
        if (element instanceof NamedElement)
        {
            return new NamedElementToDoIssue((NamedElement) element, descriptor);
        }
        else
        {
            assert element != null && element instanceof Dependency : "Unexpected class in method 'createAssociatedIssue': " + element;
            return new DependencyToDoIssue((Dependency) element, descriptor);
        }
    }
}
