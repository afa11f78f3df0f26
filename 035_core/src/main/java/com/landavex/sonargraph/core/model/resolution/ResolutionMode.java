/*
 * Three resolution modes: none, ignore and task. Standard and presentation names are derived from
 * the constant names, and fromStandardName finds the constant for a standard name.
 */
package com.landavex.sonargraph.core.model.resolution;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum ResolutionMode implements IStandardEnumeration
{
    NONE,
    IGNORE,
    TASK;

    public static ResolutionMode fromStandardName(final String standardName) throws IllegalArgumentException
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
        // Converts back to constant form for valueOf, which throws IllegalArgumentException when
        // nothing matches.
        return ResolutionMode.valueOf(StringUtility.convertStandardNameToConstantName(standardName));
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
