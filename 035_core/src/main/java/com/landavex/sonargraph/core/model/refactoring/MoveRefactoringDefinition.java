/*
 * Describes a stored move refactoring by the fully qualified name of its target root directory and
 * a parent name; it carries no new name. The same two values build the readable description of the
 * issue it creates. They also map a fully qualified name that no longer matches onto its place
 * under the target root, asking an IRefactoringAdapter for the parent's qualified form. The target
 * root name can be replaced afterwards, but only by a different non-empty value.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementMoveRefactoringIssue;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.Date;

public class MoveRefactoringDefinition extends LanguageSpecificRefactoringDefinition
{
    /**
     * Shared issue id returned for every move definition and used for the issues it creates.
     */
    public static final IIssueId MOVE_REFACTORING_ISSUE_ID = CoreIssueId.MOVE_REFACTORING;
    private String m_targetRootDirectoryFqName;
    private final String m_moveToParentName;

    public static String createDescription(String targetRootDirectoryFqName, String moveToParentName)
    {
        assert targetRootDirectoryFqName != null && targetRootDirectoryFqName.length() > 0 : "Parameter 'targetRootDirectoryFqName' of method 'createDescription' must not be empty";
        assert moveToParentName != null : "Parameter 'moveToParentName' of method 'createDescription' must not be null";

        // Strips "Workspace" plus the one separator character after it. Example:
        // "Workspace:Mod:src" with parent "a.b" gives "Move to 'Mod:src/a.b'". Names without that
        // prefix get the plain "Move".
        if (targetRootDirectoryFqName.startsWith("Workspace"))
        {
            return "Move to '" + targetRootDirectoryFqName.substring("Workspace".length() + 1) + "/" + moveToParentName + "'";
        }
        return "Move";
    }

    public MoveRefactoringDefinition(NamedElement parent, Date date, String assignee, String description, Priority priority, String definedForLanguage,
            MoveRenameRefactoringElementType elementType, String targetRootDirectoryFqName, String moveToParentName)
    {
        super(parent, date, assignee, description, priority, definedForLanguage, elementType);

        assert targetRootDirectoryFqName != null && targetRootDirectoryFqName.length() > 0 : "Parameter 'targetRootDirectoryFqName' of method 'MoveRefactoringDefinition' must not be empty";
        assert moveToParentName != null : "Parameter 'moveToParentName' of method 'MoveRenameRefactoringDefinition' must not be null";

        // Interning lets equal names held by many definitions share one String instance.
        m_targetRootDirectoryFqName = targetRootDirectoryFqName.intern();
        m_moveToParentName = moveToParentName.intern();
    }

    @Override
    public RefactoringType getRefactoringType()
    {
        return RefactoringType.MOVE;
    }

    @Property
    final public String getTargetRootDirectoryFqName()
    {
        return m_targetRootDirectoryFqName;
    }

    public void setTargetRootDirectoryFqName(String newTargetRootFqName)
    {
        assert newTargetRootFqName != null && newTargetRootFqName.length() > 0 : "Parameter 'newTargetRootFqName' of method 'adaptTargetRootDirectoryFqName' must not be empty";
        // Callers must only call this with a new value, because passing the current name fails the
        // assertion.
        assert !m_targetRootDirectoryFqName.equals(newTargetRootFqName) : "Must be different, but are the same: " + newTargetRootFqName;

        m_targetRootDirectoryFqName = newTargetRootFqName.intern();
    }

    @Property
    final public String getMoveToParentName()
    {
        return m_moveToParentName;
    }

    public String getNewName()
    {
        //A move refactoring just moves elements. There is no new name.
        return null;
    }

    @Override
    public String getName()
    {
        return "Move Refactoring";
    }

    @Override
    public String getShortName()
    {
        return "Move";
    }

    @Override
    public IIssueId getAssociatedIssueId()
    {
        return MOVE_REFACTORING_ISSUE_ID;
    }

    @Override
    public Issue createAssociatedIssue(Element element, String descriptor)
    {
        assert element != null : "Parameter 'element' of method 'createAssociatedIssue' must not be null";
        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'createAssociatedIssue' must not be empty";
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'createAssociatedIssue': " + element;

        // The description is built from the current fields, so issues created after
        // setTargetRootDirectoryFqName show the new root.
        return new NamedElementMoveRefactoringIssue((NamedElement) element, descriptor, createDescription(m_targetRootDirectoryFqName, m_moveToParentName));
    }

    @Override
    public String getTargetFqName(String nonMatchingFqName, IRefactoringAdapter refactoringAdapter)
    {
        assert nonMatchingFqName != null && nonMatchingFqName.length() > 0 : "Parameter 'nonMatchingFqName' of method 'getTargetFqName' must not be empty";
        assert refactoringAdapter != null : "Parameter 'refactoringAdapter' of method 'getTargetFqName' must not be null";

        // Only the segment after the last ':' is kept. Example: "R:old:Foo" with root "R:new" and
        // adapter result "x" gives "R:new:x:Foo"; if the adapter returns "", the result is
        // "R:new:Foo". A name without ':' gives null.
        final int pos = nonMatchingFqName.lastIndexOf(':');
        if (pos != -1)
        {
            final String nextName = nonMatchingFqName.substring(pos + 1);
            final String moveToParentFqName = refactoringAdapter.getMoveToParentFqName(getMoveToParentName(), getRefactoringElementType());
            return getTargetRootDirectoryFqName() + ":" + (!moveToParentFqName.isEmpty() ? moveToParentFqName + ":" : "") + nextName;
        }
        return null;
    }
}
