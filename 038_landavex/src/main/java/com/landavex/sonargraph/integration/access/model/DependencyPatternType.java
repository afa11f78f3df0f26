/*
 * Kinds of dependency pattern, each with a standard name built from its constant, so
 * PARSER_DEPENDENCY_ENDPOINT gives ParserDependencyEndpoint.
 */
package com.landavex.sonargraph.integration.access.model;

import com.landavex.sonargraph.integration.access.foundation.Utility;

public enum DependencyPatternType
{
    WILDCARD,
    PARSER_DEPENDENCY_ENDPOINT;

    public String getStandardName()
    {
        return Utility.convertConstantNameToStandardName(name());
    }

    /**
     * Compares the input with each standard name ignoring case and returns null when none matches,
     * so callers must handle unknown input.
     */
    public static DependencyPatternType fromStandardName(final String standardName)
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
        for (final DependencyPatternType next : values())
        {
            if (next.getStandardName().equalsIgnoreCase(standardName))
            {
                return next;
            }
        }
        return null;
    }
}
