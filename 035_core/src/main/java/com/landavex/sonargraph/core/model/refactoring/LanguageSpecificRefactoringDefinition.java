/*
 * Base for refactoring definitions bound to one language and one element type. The language string
 * also serves as the provider, and subclasses compute the target fully qualified name with the
 * help of an IRefactoringAdapter.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.Date;

public abstract class LanguageSpecificRefactoringDefinition extends RefactoringDefinition
{
    private final String m_definedForLanguage;
    private final MoveRenameRefactoringElementType m_elementType;

    public LanguageSpecificRefactoringDefinition(NamedElement parent, Date date, String assignee, String description,
            Priority priority, String definedForLanguage, MoveRenameRefactoringElementType elementType)
    {
        super(parent, date, assignee, description, priority);
        assert definedForLanguage != null && definedForLanguage.length() > 0 : "Parameter 'definedForLanguage' of method 'LanguageSpecificRefactoringDefinition' must not be empty";
        assert elementType != null : "Parameter 'elementType' of method 'LanguageSpecificRefactoringDefinition' must not be null";
        // Interning makes equal language strings share one instance; the assert above requires the
        // value to be non-empty.
        m_definedForLanguage = definedForLanguage.intern();
        m_elementType = elementType;
    }

    @Override
    public String getProvider()
    {
        return m_definedForLanguage;
    }

    @Property
    public final String getDefinedForLanguage()
    {
        return m_definedForLanguage;
    }

    @Property
    public final MoveRenameRefactoringElementType getRefactoringElementType()
    {
        return m_elementType;
    }

    /**
     * The text comes from the status info whatever the status is.
     */
    @Override
    public String getInformation()
    {
        return getStatusInfo().getInformation();
    }

    /**
     * Maps the current fully qualified name to the target one; the adapter supplies target element
     * names and target parent names.
     */
    public abstract String getTargetFqName(String currentFqName, IRefactoringAdapter adapter);

}
