/*
 * Classifies issues by what they affect, either an element or a dependency, by checking each
 * constant's issue classes against an issue's runtime class. getMatchingType scans the constants
 * in declaration order and returns the first one whose matches() accepts the class.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.DependencyIssue;
import com.landavex.sonargraph.core.model.element.IIssueAffectedElementType;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum IssueAffectedElementType implements IIssueAffectedElementType
{
    NAMED_ELEMENT_ISSUE(new Class<?>[]
    { NamedElementIssue.class }, "Element"),

    DEPENDENCY_ISSUE(new Class<?>[]
    { DependencyIssue.class }, "Dependency");

    private final Class<?>[] m_issueClasses;
    private final String m_presentationName;

    IssueAffectedElementType(Class<?>[] issueClasses, String presentationName)
    {
        assert issueClasses != null && issueClasses.length > 0 : "Parameter 'issueClasses' of method 'IssueAffectedElementType' must not be empty";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'IssueType' must not be empty";

        m_issueClasses = issueClasses;
        m_presentationName = presentationName;
    }

    @Override
    public String getStandardName()
    {
        // Derived from the constant name through StringUtility rather than taken from the
        // presentation name.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public boolean matches(Class<? extends Issue> issueClass)
    {
        assert issueClass != null : "Parameter 'issueClass' of method 'matches' must not be null";

        for (Class<?> nextClass : m_issueClasses)
        {
            // isAssignableFrom makes subclasses count, so any subclass of DependencyIssue matches
            // DEPENDENCY_ISSUE.
            if (nextClass.isAssignableFrom(issueClass))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * For a given issue, find a matching element type
     */
    public static IssueAffectedElementType getMatchingType(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'matchesType' must not be null";

        // Declaration order decides the result if a class could match more than one constant.
        for (IssueAffectedElementType next : values())
        {
            if (next.matches(issue.getClass()))
            {
                return next;
            }
        }
        // Reached only when no constant matches. With assertions disabled the method returns null,
        // so callers must be ready for it.
        assert false : "No matching type found for " + issue;
        return null;
    }
}
