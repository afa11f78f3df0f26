/*
 * Chooses whether type-based graphs include or exclude nested types; standard and presentation
 * names come from the constant names through StringUtility, so renaming a constant changes them.
 */
package com.landavex.sonargraph.core.model.graph;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum GraphMode implements IStandardEnumeration
{
    TYPE_BASED_INCLUDING_NESTED_TYPES,
    TYPE_BASED_EXCLUDING_NESTED_TYPES;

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
