/*
 * Kinds of element pattern, each with a standard name built from its constant, plus a
 * case-insensitive reverse lookup.
 */
package com.landavex.sonargraph.integration.access.model;

import com.landavex.sonargraph.integration.access.foundation.Utility;

public enum ElementPatternType
{
    WILDCARD,
    FULLY_QUALIFIED_NAME;

    public String getStandardName()
    {
        return Utility.convertConstantNameToStandardName(name());
    }

    /**
     * 'FullyQualifiedName' in any case finds FULLY_QUALIFIED_NAME, but the underscore spelling
     * itself matches nothing and gives null.
     */
    public static ElementPatternType fromStandardName(final String standardName)
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
        for (final ElementPatternType next : values())
        {
            if (next.getStandardName().equalsIgnoreCase(standardName))
            {
                return next;
            }
        }
        return null;
    }
}
