/*
 * Three refactoring states with standard and presentation names; DELETED is the only one that
 * hasBeenDeleted reports.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum RefactoringState implements IStandardEnumeration
{
    NONE,
    REFACTORED,
    DELETED;

    public boolean hasBeenDeleted()
    {
        return this == DELETED;
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
