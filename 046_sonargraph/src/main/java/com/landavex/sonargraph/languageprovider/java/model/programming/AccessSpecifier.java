/*
 * Lists the four Java access levels. Each constant's standard and presentation names are derived
 * from its own constant name through StringUtility, so a new constant needs no separate name
 * mapping.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum AccessSpecifier implements IStandardEnumeration
{
    PUBLIC,
    PROTECTED,
    DEFAULT,
    PRIVATE;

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
