/*
 * Holds the outcome of an access check: whether access is possible and which core dependency types
 * are restricted. The boolean form restricts nothing. The set form marks access possible and
 * restricts every type not in the allowed set; for example, allowed {EXTENDS} leaves all other
 * types restricted.
 */
package com.landavex.sonargraph.core.controller.system.analysis.architecturemetrics;

import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;

import java.util.EnumSet;
import java.util.Set;

public final class CheckResult
{
    private final boolean possible;
    private final EnumSet<CoreParserDependencyType> restrictedDependencies;

    public CheckResult(boolean result)
    {
        possible = result;
        restrictedDependencies = EnumSet.noneOf(CoreParserDependencyType.class);
    }

    public CheckResult(Set<CoreParserDependencyType> allowedDependencies)
    {
        possible = true;
        assert allowedDependencies != null && !allowedDependencies.isEmpty() : "Parameter 'dependencyRestrictions' of method 'CheckResult' must not be empty";
        restrictedDependencies = EnumSet.allOf(CoreParserDependencyType.class);
        restrictedDependencies.removeAll(allowedDependencies);
    }

    public boolean isPossible()
    {
        return possible;
    }

    public EnumSet<CoreParserDependencyType> getRestrictedDependencies()
    {
        // Returns a copy, so callers cannot change the stored set.
        return EnumSet.copyOf(restrictedDependencies);
    }
}
