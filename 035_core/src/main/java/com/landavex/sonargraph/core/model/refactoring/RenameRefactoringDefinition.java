/*
 * Defines a rename refactoring for one element type in one language, reporting the RENAME type and
 * its own issue id. It creates an issue for a named element, described as renaming to the new
 * name. It also computes where a non-matching fully qualified name ends up after the rename. The
 * new name must be non-empty and cannot change after construction.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementRenameRefactoringIssue;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.Date;

public final class RenameRefactoringDefinition extends LanguageSpecificRefactoringDefinition
{
    public static final IIssueId ASSOCIATED_ISSUE_ID = CoreIssueId.RENAME_REFACTORING;
    private final String m_newName;

    /**
     * Builds the text also used as the issue description in createAssociatedIssue; for example
     * toName Foo gives Rename to 'Foo'.
     */
    public static String getDescription(String toName)
    {
        assert toName != null : "Parameter 'toName' of method 'getDescription' must not be null";
        return "Rename to '" + toName + "'";
    }

    public RenameRefactoringDefinition(NamedElement parent, Date date, String assignee, String description, Priority priority,
            String definedForLanguage, MoveRenameRefactoringElementType elementType, String newName)
    {
        super(parent, date, assignee, description, priority, definedForLanguage, elementType);

        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'RenameRefactoringDefinition' must not be empty";
        m_newName = newName;
    }

    @Override
    public RefactoringType getRefactoringType()
    {
        return RefactoringType.RENAME;
    }

    @Property
    public String getNewName()
    {
        return m_newName;
    }

    @Override
    public String getName()
    {
        return "Rename Refactoring";
    }

    @Override
    public String getShortName()
    {
        return "Rename";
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
        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'createAssociatedIssue' must not be empty";
        // Only NamedElement instances are expected; the cast below relies on this, and with
        // assertions disabled another element type throws ClassCastException.
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'createAssociatedIssue': " + element;

        return new NamedElementRenameRefactoringIssue((NamedElement) element, descriptor, getDescription(m_newName));
    }

    @Override
    public String getTargetFqName(String nonMatchingFqName, IRefactoringAdapter refactoringAdapter)
    {
        assert nonMatchingFqName != null && nonMatchingFqName.length() > 0 : "Parameter 'nonMatchingFqName' of method 'getTargetFqName' must not be empty";
        assert refactoringAdapter != null : "Parameter 'refactoringAdapter' of method 'getTargetFqName' must not be null";

        // Only the segment after the last colon is renamed, keeping the prefix up to and including
        // that colon; for example a:b:C with the adapter turning C into D gives a:b:D.
        final int pos = nonMatchingFqName.lastIndexOf(':');
        if (pos != -1)
        {
            final String nextName = nonMatchingFqName.substring(pos + 1);
            // The adapter decides the renamed segment from the old segment, the new name and this
            // definition's element type.
            final String nextRenamedName = refactoringAdapter.getTargetElementName(nextName, getNewName(), getRefactoringElementType());
            return nonMatchingFqName.substring(0, pos + 1) + nextRenamedName;
        }
        // A name without a colon has no segment to rename and yields null, which callers must
        // handle.
        return null;
    }
}
