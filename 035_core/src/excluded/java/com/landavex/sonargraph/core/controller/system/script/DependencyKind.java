/*
 * Maps each core parser dependency type to an enum constant, so that script code can select
 * dependencies by kind. Both matching a dependency and looking up a constant compare the generic
 * type of the dependency or parser type with the stored core type by reference. A specific
 * dependency type therefore resolves to the constant of its generic kind.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

public enum DependencyKind implements IDependencyKind
{
    USES(CoreParserDependencyType.USES), READ(CoreParserDependencyType.READ), WRITE(CoreParserDependencyType.WRITE), EXTENDS(
            CoreParserDependencyType.EXTENDS), IMPLEMENTS(CoreParserDependencyType.IMPLEMENTS), CALL(CoreParserDependencyType.CALL), NEW(
            CoreParserDependencyType.NEW),;

    /**
     * The core type this constant stands for; it is set once by the constructor and is never null.
     */
    private final CoreParserDependencyType m_dependencyType;

    private DependencyKind(final CoreParserDependencyType dependencyType)
    {
        assert dependencyType != null : "Parameter 'dependencyType' of method 'DependencyKind' must not be null";
        m_dependencyType = dependencyType;
    }

    @Override
    public IParserDependencyType getType()
    {
        return m_dependencyType;
    }

    @Override
    public boolean matches(final ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'matches' must not be null";
        // A reference comparison: the dependency matches only when its generic type is the very
        // same object as the stored type, so any dependency whose generic type is CALL matches
        // CALL.
        if (dependency.getGenericDependencyType() == m_dependencyType)
        {
            return true;
        }
        return false;
    }

    @Override
    public IDependencyKind getGenericDependencyKind()
    {
        // Each constant already stands for a generic type, so it is its own generic kind.
        return this;
    }

    public static DependencyKind map(final IParserDependencyType dependencyType)
    {
        assert dependencyType != null : "Parameter 'dependencyType' of method 'map' must not be null";
        // Linear scan over the seven constants; the first one whose stored type is the same object
        // as the argument's generic type is returned.
        for (final DependencyKind type : values())
        {
            if (type.m_dependencyType == dependencyType.getGenericDependencyType())
            {
                return type;
            }
        }
        // Reached only when no constant matches; with assertions disabled the method returns null
        // instead of failing.
        assert false : "Invalid depedency type " + dependencyType.getStandardName();
        return null;
    }
}
