package com.landavex.sonargraph.core.model.common;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum AnalyzerExecutionLevel implements IStandardEnumeration
{
    FULL,
    ADVANCED,
    BASIC,
    MINIMAL;

    public static AnalyzerExecutionLevel fromStandardName(final String standardName) throws IllegalArgumentException
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
        return AnalyzerExecutionLevel.valueOf(StringUtility.convertStandardNameToConstantName(standardName));
    }

    public static AnalyzerExecutionLevel getDefault()
    {
        return FULL;
    }

    /**
     * Constants run from the most (FULL) to the fewest analyzers (MINIMAL): an analyzer of this
     * level is executed when the given level is this one or one declared before it.
     */
    public boolean matchesOrIsLowerThan(final AnalyzerExecutionLevel level)
    {
        assert level != null : "Parameter 'level' of method 'matchesOrIsLowerThan' must not be null";
        return ordinal() >= level.ordinal();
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
