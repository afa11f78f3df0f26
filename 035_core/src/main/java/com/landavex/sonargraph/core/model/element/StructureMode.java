/*
 * Three structure modes with standard and presentation names.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum StructureMode implements IStandardEnumeration
{
    UNSPECIFIED,
    RECURSIVE,
    NON_RECURSIVE;

    @Override
    public boolean isUnspecifiedValue()
    {
        // Only UNSPECIFIED reports itself as the unspecified value; both other modes return false.
        return this == UNSPECIFIED;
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
