package com.landavex.sonargraph.core.model.filter;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * Whether a wildcard pattern of a filter includes or excludes the elements it matches.
 */
public enum PatternType
{
    INCLUDE,
    EXCLUDE;

    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
