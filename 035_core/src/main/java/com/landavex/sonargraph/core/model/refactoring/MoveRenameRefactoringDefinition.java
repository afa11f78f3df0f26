/*
 * Defines a refactoring that moves a named element under a target root directory and parent and
 * also gives it a new name. It builds on the move definition: the constructor hands the move data
 * to the superclass and keeps only the interned new name. Issues it creates carry a description
 * that adds the rename to the move description. getTargetFqName maps an element's fully qualified
 * name to its target by keeping only the segment after the last ':'. It lets the refactoring
 * adapter rename that segment and resolve the parent, then joins root, parent and renamed segment
 * with ':'.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementMoveRenameRefactoringIssue;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.Date;

public final class MoveRenameRefactoringDefinition extends MoveRefactoringDefinition
{
    public static final IIssueId MOVE_RENAME_REFACTORING_ISSUE_ID = CoreIssueId.MOVE_RENAME_REFACTORING;
    private final String m_newName;

    /**
     * Reuses the move description and appends the rename part. For example, newName "Util" gives
     * the move description followed by " and rename to 'Util'". The same text is used as the
     * description of every issue built by createAssociatedIssue.
     */
    public static String createDescription(String targetRootDirectoryFqName, String moveToParentName, String newName)
    {
        assert targetRootDirectoryFqName != null && targetRootDirectoryFqName.length() > 0 : "Parameter 'targetRootDirectoryFqName' of method 'createDescription' must not be empty";
        assert moveToParentName != null : "Parameter 'moveToParentName' of method 'createDescription' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'createDescription' must not be empty";
        return MoveRefactoringDefinition.createDescription(targetRootDirectoryFqName, moveToParentName) + " and rename to '" + newName + "'";
    }

    public MoveRenameRefactoringDefinition(NamedElement parent, Date date, String assignee, String description, Priority priority,
            String definedForLanguage, MoveRenameRefactoringElementType elementType, String targetRootDirectoryFqName,
            String moveToParentName, String newName)
    {
        super(parent, date, assignee, description, priority, definedForLanguage, elementType, targetRootDirectoryFqName, moveToParentName);

        assert targetRootDirectoryFqName != null && targetRootDirectoryFqName.length() > 0 : "Parameter 'targetRootDirectoryFqName' of method 'MoveRenameRefactoringDefinition' must not be empty";
        assert moveToParentName != null : "Parameter 'moveToParentName' of method 'MoveRenameRefactoringDefinition' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'RenameRefactoringDefinition' must not be empty";
        // Interned, so equal new names held by many definitions share one String instance.
        m_newName = newName.intern();
    }

    @Override
    public RefactoringType getRefactoringType()
    {
        return RefactoringType.MOVE_RENAME;
    }

    @Override
    @Property
    public String getNewName()
    {
        return m_newName;
    }

    @Override
    public String getName()
    {
        return "Move/Rename Refactoring";
    }

    @Override
    public String getShortName()
    {
        return "Move/Rename";
    }

    @Override
    public IIssueId getAssociatedIssueId()
    {
        return MOVE_RENAME_REFACTORING_ISSUE_ID;
    }

    @Override
    public Issue createAssociatedIssue(Element element, String descriptor)
    {
        assert element != null : "Parameter 'element' of method 'createAssociatedIssue' must not be null";
        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'createAssociatedIssue' must not be empty";
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'createAssociatedIssue': " + element;
        // The cast relies on the NamedElement precondition asserted just above. The issue
        // description is rebuilt from this definition's current target root, parent and new name,
        // not from the description passed to the constructor.
        return new NamedElementMoveRenameRefactoringIssue((NamedElement) element, descriptor, createDescription(getTargetRootDirectoryFqName(),
                getMoveToParentName(), m_newName));
    }

    @Override
    public String getTargetFqName(String nonMatchingFqName, IRefactoringAdapter refactoringAdapter)
    {
        assert nonMatchingFqName != null && nonMatchingFqName.length() > 0 : "Parameter 'nonMatchingFqName' of method 'getTargetFqName' must not be empty";
        assert refactoringAdapter != null : "Parameter 'refactoringAdapter' of method 'getTargetFqName' must not be null";

        // Only the part after the last ':' is renamed, so a name with no ':' at all gives null
        // instead of a target.
        final int pos = nonMatchingFqName.lastIndexOf(':');
        if (pos != -1)
        {
            final String nextName = nonMatchingFqName.substring(pos + 1);
            // The adapter decides the renamed segment from the old segment, the new name and the
            // element type, so language-specific naming stays outside this class.
            String nextRenamedName = refactoringAdapter.getTargetElementName(nextName, getNewName(), getRefactoringElementType());
            final String moveToParentFqName = refactoringAdapter.getMoveToParentFqName(getMoveToParentName(), getRefactoringElementType());
            // With root "R", parent "p" and renamed segment "D" the result is "R:p:D". When the
            // adapter returns an empty parent the middle part is dropped, giving "R:D", so no
            // empty segment or double ':' appears.
            return getTargetRootDirectoryFqName() + ":"
                    + ((!moveToParentFqName.isEmpty()) ? moveToParentFqName + ":" : "")
                    + nextRenamedName;
        }
        return null;
    }
}
