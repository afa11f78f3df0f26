package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * Keys of the product properties read from "/Sonargraph.properties". Each standard name is the key
 * in that file.
 */
public enum ProductProperty implements IStandardEnumeration
{
    LICENSOR,
    VERSION,
    BUILD_DATE,
    COPYRIGHT;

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
