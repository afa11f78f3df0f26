/*
 * Matches a dependency by plain string prefixes of its source and target names, with no wildcard
 * handling.
 */
package com.landavex.sonargraph.core.model.element.pattern;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ParserDependencyEndpointPattern extends DependencyIssuePattern
{
    public ParserDependencyEndpointPattern(NamedElement parent, String fromPattern, String toPattern)
    {
        super(parent, fromPattern, toPattern);
    }

    @Override
    public boolean matches(String fromFqName, String toFqName)
    {

        assert fromFqName != null : "Parameter 'fromFqName' of method 'matches' must not be null";
        assert toFqName != null : "Parameter 'toFqName' of method 'matches' must not be null";

        // Tests prefixes only. The from pattern "com.a" accepts "com.a.B" and also "com.ab.C",
        // because no separator is required after the prefix.
        if (fromFqName.startsWith(getFromPattern()) && toFqName.startsWith(getToPattern()))
        {
            return true;
        }
        return false;
    }
}
