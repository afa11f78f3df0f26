/*
 * Holds the outcome of an access check: whether access is possible and which core dependency types
 * are forbidden. The set constructor stores the complement of the allowed types, so allowing
 * {EXTENDS, IMPLEMENTS} leaves every other core type in the restrictions. The boolean constructor
 * leaves the restrictions empty.
 */
package com.landavex.sonargraph.core.controller.system.analysis.architecture;

import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;

import java.util.EnumSet;
import java.util.Set;

public final class AccessResult
{
    private final boolean m_isPossible;
    private final EnumSet<CoreParserDependencyType> m_dependencyRestrictions;

    public AccessResult(final boolean isPossible)
    {
        m_isPossible = isPossible;
        m_dependencyRestrictions = EnumSet.noneOf(CoreParserDependencyType.class);
    }

    public AccessResult(Set<CoreParserDependencyType> allowedDependencies)
    {
        m_isPossible = true;
        assert allowedDependencies != null && !allowedDependencies.isEmpty() : "Parameter 'dependencyRestrictions' of method 'CheckResult' must not be empty";
        m_dependencyRestrictions = EnumSet.allOf(CoreParserDependencyType.class);
        m_dependencyRestrictions.removeAll(allowedDependencies);
    }

    public boolean isPossible()
    {
        return m_isPossible;
    }

    public EnumSet<CoreParserDependencyType> getDependencyRestrictions()
    {
        // Returns a copy, so callers cannot change the stored restrictions.
        return EnumSet.copyOf(m_dependencyRestrictions);
    }
}
