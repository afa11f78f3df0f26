/*
 * Lists the C# access levels from PRIVATE to PUBLIC. Both the standard and the presentation name
 * are derived from each constant's name through StringUtility, so the constant names are the
 * source of every label.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum CSharpAccessSpecifier implements IStandardEnumeration
{
    PRIVATE,
    INTERNAL,
    PROTECTED,
    PROTECTED_INTERNAL,
    PUBLIC;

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
