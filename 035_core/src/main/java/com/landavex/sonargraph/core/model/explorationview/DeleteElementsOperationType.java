package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * How a delete-elements operation was carried out: not at all, as a plain delete in the view or as
 * a delete refactoring.
 */
public enum DeleteElementsOperationType implements IStandardEnumeration
{
    NONE,
    DELETE,
    DELETE_REFACTORING;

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
