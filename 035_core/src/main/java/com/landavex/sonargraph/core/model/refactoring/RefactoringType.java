/*
 * Enumerates the kinds of refactoring, pairing each constant with a display name and an image
 * resource name; MOVE, RENAME and MOVE_RENAME share one image.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum RefactoringType implements IStandardEnumeration
{
    NONE("None", "None"),
    DELETE("Delete", "DeleteRefactoring"),
    MOVE("Move", "MoveRenameRefactoring"),
    RENAME("Rename", "MoveRenameRefactoring"),
    MOVE_RENAME("Move/Rename", "MoveRenameRefactoring");

    private final String m_presentationName;
    private final String m_imageResourceName;

    RefactoringType(String presentationName, String imageResourceName)
    {
        // Both names must be non-empty, which every constant above satisfies.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'MoveRenameRefactoringType' must not be empty";
        assert imageResourceName != null && imageResourceName.length() > 0 : "Parameter 'imageResourceName' of method 'RefactoringType' must not be empty";

        m_presentationName = presentationName;
        m_imageResourceName = imageResourceName;
    }

    @Override
    public String getStandardName()
    {
        // Derives the standard name from the constant name through StringUtility, so renaming a
        // constant changes what this returns.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    public String getImageResourceName()
    {
        return m_imageResourceName;
    }
}
