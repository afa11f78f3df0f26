/*
 * Lists the three C++ access levels. Both display forms of each level come from the constant's
 * name() through StringUtility, so renaming a constant changes both strings.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * The visibility of C++ elements
 */
public enum CppAccessSpecifier implements IStandardEnumeration
{
    PUBLIC,
    PROTECTED,
    PRIVATE;

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
