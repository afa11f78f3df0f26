/*
 * Four analyzer execution levels, each with a standard name and a presentation name derived from
 * its constant, plus a reverse lookup by standard name.
 */
package com.landavex.sonargraph.integration.access.model;

import com.landavex.sonargraph.integration.access.foundation.Utility;

public enum AnalyzerExecutionLevel
{
    FULL,
    ADVANCED,
    BASIC,
    MINIMAL;

    public String getStandardName()
    {
        return Utility.convertConstantNameToStandardName(name());
    }

    public String getPresentationName()
    {
        return Utility.convertConstantNameToPresentationName(name());
    }

    /**
     * Scans all constants ignoring case, so 'basic' and 'Basic' both give BASIC; a name that
     * matches nothing returns null instead of throwing.
     */
    public static AnalyzerExecutionLevel fromStandardName(final String standardName)
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
        for (final AnalyzerExecutionLevel next : values())
        {
            if (next.getStandardName().equalsIgnoreCase(standardName))
            {
                return next;
            }
        }
        return null;
    }
}
