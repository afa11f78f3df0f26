/*
 * Whether a resolution is applicable or not. Standard and presentation names come from the
 * constant names, and fromStandardName maps a standard name back to its constant.
 */
package com.landavex.sonargraph.core.model.resolution;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum ResolutionApplicability implements IStandardEnumeration
{
    APPLICABLE,
    NOT_APPLICABLE;

    public static ResolutionApplicability fromStandardName(final String standardName) throws IllegalArgumentException
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
        // The standard name is turned back into constant form and passed to valueOf, so an unknown
        // name throws IllegalArgumentException.
        return ResolutionApplicability.valueOf(StringUtility.convertStandardNameToConstantName(standardName));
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
