/*
 * Both names of each constant are derived from its constant name by StringUtility, so renaming a
 * constant also changes its standard and presentation names.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * What editing an artifact did to its manual filter.
 */
public enum ManualFilterOperation implements IStandardEnumeration
{
    NONE,
    ADDED,
    MODIFIED,
    REMOVED;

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
