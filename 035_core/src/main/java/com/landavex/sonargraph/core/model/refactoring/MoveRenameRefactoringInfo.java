/*
 * Holds the input for one move or rename refactoring over a group of elements: language,
 * refactoring type, element type with its display name, and the elements themselves. All of these
 * are fixed by the constructor, and the constructor asserts them non-null and non-empty. The
 * refactoring target is the only mutable part; it stays null until setRefactoringTarget is called.
 * toString prints a multi-line summary that includes the target only once it is set.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IRefactoringTarget;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.List;

public final class MoveRenameRefactoringInfo
{
    private final Language m_language;
    private final RefactoringType m_refactoringType;
    private final MoveRenameRefactoringElementType m_refactoringElementType;
    private final String m_elementTypePresentationName;
    private final List<NamedElement> m_elements;
    /**
     * Null until setRefactoringTarget runs, and it can't be reset to null afterwards because the
     * setter rejects null.
     */
    private IRefactoringTarget m_refactoringTarget;

    public MoveRenameRefactoringInfo(Language language, RefactoringType type, MoveRenameRefactoringElementType elementType,
            String elementTypePresentationName, List<NamedElement> elements)
    {
        assert language != null : "Parameter 'language' of method 'MoveRenameRefactoringInfo' must not be null";
        assert type != null : "Parameter 'type' of method 'MoveRenameRefactoringInfo' must not be null";
        assert elementType != null : "Parameter 'elementType' of method 'MoveRenameRefactoringInfo' must not be null";
        assert elementTypePresentationName != null && elementTypePresentationName.length() > 0 : "Parameter 'elementTypePresentationName' of method 'MoveRenameRefactoringInfo' must not be empty";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'MoveRenameRefactoringInfo' must not be empty";
        // Any refactoring type other than NONE and DELETE is accepted, so this info only ever
        // describes move or rename kinds.
        assert type != RefactoringType.NONE && type != RefactoringType.DELETE : "Not a move/rename refactoring: " + type;

        m_language = language;
        m_refactoringType = type;
        m_refactoringElementType = elementType;
        m_elementTypePresentationName = elementTypePresentationName;
        // Copied so that later changes to the caller's list don't reach this info. getElements
        // hands out this internal copy itself, so changes made through it do.
        m_elements = new ArrayList<>(elements);
    }

    public RefactoringType getRefactoringType()
    {
        return m_refactoringType;
    }

    public MoveRenameRefactoringElementType getRefactoringElementType()
    {
        return m_refactoringElementType;
    }

    public String getRefactoringElementTypePresentationName()
    {
        return m_elementTypePresentationName;
    }

    public Language getLanguage()
    {
        return m_language;
    }

    public List<NamedElement> getElements()
    {
        return m_elements;
    }

    public void setRefactoringTarget(IRefactoringTarget refactoringTarget)
    {
        assert refactoringTarget != null : "Parameter 'refactoringTarget' of method 'setRefactoringTarget' must not be null";

        m_refactoringTarget = refactoringTarget;
    }

    public IRefactoringTarget getRefactoringTarget()
    {
        return m_refactoringTarget;
    }

    @Override
    public String toString()
    {
        // The first line has the form "[<language>] <type>: <element type>". It is followed by " -
        // target: <name> (<class>)" when a target is set, then a count line, then one line per
        // element numbered from 1, such as "[1] <name> (<class>)".
        final StringBuilder builder = new StringBuilder();
        builder.append("[").append(m_language.getPresentationName()).append("] ").append(m_refactoringType.getPresentationName()).append(": ")
                .append(m_refactoringElementType.getPresentationName());
        if (m_refactoringTarget != null)
        {
            builder.append(" - target: ").append(m_refactoringTarget.getNamedElement().getPresentationName(false)).append(" (").append(m_refactoringTarget.getClass().getSimpleName()).append(")").append("");
        }
        builder.append("\n").append(m_elements.size()).append(" element(s):");
        int i = 1;
        for (final NamedElement next : m_elements)
        {
            builder.append("\n");
            builder.append("[").append(i).append("] ").append(next.getPresentationName(false)).append(" (").append(next.getClass().getSimpleName()).append(")").append("");
            i++;
        }
        return builder.toString();
    }
}
