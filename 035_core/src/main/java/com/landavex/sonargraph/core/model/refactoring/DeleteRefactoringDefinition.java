/*
 * Defines the delete refactoring: a fixed type, provider, names and issue id, plus whether
 * recursive element children are included and a counter of affected parser dependencies. The
 * counter starts undefined at -1 and is filled through setNumberOfAffectedParserDependencies or
 * incrementNumberOfAffectedParserDependencies. It drives getInformation, and both reset overloads
 * set it back to -1 before the superclass reset runs. getDescription builds the description text
 * that createAssociatedIssue also uses.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyDeleteRefactoringIssue;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IIssue;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementDeleteRefactoringIssue;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.Date;
import java.util.List;

public final class DeleteRefactoringDefinition extends RefactoringDefinition
{
    /**
     * A named element gives "Delete '<name>'". Any other element must be a Dependency and gives
     * "Delete [<dependency info>] <from> -> <to>", using the underlying endpoints.
     */
    public static String getDescription(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getDescription' must not be null";
        if (element instanceof NamedElement)
        {
            return "Delete '" + element.getPresentationName(true) + "'";
        }
        assert element != null && (element instanceof Dependency) : "Unexpected class in method 'getDescription': " + element;
        final Dependency dependency = (Dependency) element;
        return "Delete [" + dependency.getDependencyInfo() + "] " + dependency.getUnderlyingFrom().getPresentationName(true) + " -> "
                + dependency.getUnderlyingTo().getPresentationName(true);
    }

    public static final IIssueId ASSOCIATED_ISSUE_ID = CoreIssueId.DELETE_REFACTORING;

    /**
     * Fixed at construction; there is no setter.
     */
    private final boolean m_includeRecursiveElementChildren;
    /**
     * -1 means the count has not been computed yet; any value from 0 upward is a count.
     */
    private int m_numberOfAffectedParserDependencies = -1;

    public DeleteRefactoringDefinition(NamedElement parent, Date date, String assignee, String description, Priority priority,
            boolean includeRecursiveElementChildren)
    {
        super(parent, date, assignee, description, priority);
        m_includeRecursiveElementChildren = includeRecursiveElementChildren;
    }

    @Property
    public boolean isIncludingRecursiveElementChildren()
    {
        return m_includeRecursiveElementChildren;
    }

    @Override
    public RefactoringType getRefactoringType()
    {
        return RefactoringType.DELETE;
    }

    @Override
    public String getProvider()
    {
        return "Core";
    }

    @Override
    public String getName()
    {
        return "Delete Refactoring";
    }

    @Override
    public String getShortName()
    {
        return "Delete";
    }

    @Override
    public IIssueId getAssociatedIssueId()
    {
        return ASSOCIATED_ISSUE_ID;
    }

    /**
     * A not-applicable status takes precedence over the count, and while the count is -1 the text
     * is empty. A count of 1 yields "1 dependency needs to be removed" and a count of 3 yields "3
     * dependencies need to be removed".
     */
    @Override
    public final String getInformation()
    {
        if (getStatus() == StatusInfo.Status.NOT_APPLICABLE)
        {
            return getStatusInfo().getInformation();
        }
        if (m_numberOfAffectedParserDependencies < 0)
        {
            return "";
        }
        return m_numberOfAffectedParserDependencies + ((m_numberOfAffectedParserDependencies == 1) ? " dependency needs to be removed"
                : " dependencies need to be removed");
    }

    /**
     * Picks the issue class by element type, using the same NamedElement-or-Dependency rule as
     * getDescription; the descriptor must be non-empty.
     */
    @Override
    public Issue createAssociatedIssue(Element associatedElement, String descriptor)
    {
        assert associatedElement != null : "Parameter 'element' of method 'createAssociatedIssue' must not be null";
        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'createAssociatedIssue' must not be empty";

        final String description = DeleteRefactoringDefinition.getDescription(associatedElement);
        if (associatedElement instanceof NamedElement)
        {
            return new NamedElementDeleteRefactoringIssue((NamedElement) associatedElement, descriptor, description);
        }
        assert associatedElement != null && (associatedElement instanceof Dependency) : "Unexpected class in method 'createAssociatedIssue': "
                + associatedElement;
        return new DependencyDeleteRefactoringIssue((Dependency) associatedElement, descriptor, description);
    }

    public void setNumberOfAffectedParserDependencies(int number)
    {
        m_numberOfAffectedParserDependencies = number;
    }

    /**
     * Treats the undefined -1 as 0 before adding, so incrementing by 2 from the start gives 2, not
     * 1.
     */
    public void incrementNumberOfAffectedParserDependencies(int number)
    {
        if (m_numberOfAffectedParserDependencies == -1)
        {
            m_numberOfAffectedParserDependencies = 0;
        }
        m_numberOfAffectedParserDependencies += number;
    }

    /**
     * The annotation marks -1 as the undefined value, matching both the initial state and the
     * value set by reset.
     */
    @IntProperty(undefinedValue = -1)
    public int getNumberOfAffectedParserDependencies()
    {
        return m_numberOfAffectedParserDependencies;
    }

    /**
     * The count is cleared first, so getInformation returns empty text until a new count is set.
     */
    @Override
    public void reset(IIssue changedIssue)
    {
        m_numberOfAffectedParserDependencies = -1;
        super.reset(changedIssue);
    }

    /**
     * Clears the count in the same way as the other reset overload, then returns the superclass
     * result.
     */
    @Override
    public List<IIssue> reset()
    {
        m_numberOfAffectedParserDependencies = -1;
        return super.reset();
    }
}
