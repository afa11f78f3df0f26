/*
 * Marks a by-name use together with its line number. Both constructors pass straight through to
 * CppDependencyWithLine. The overrides fix the parser type to BY_NAME and return false for the
 * compile-time, architecture and legacy relevance flags.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * By-name dependency that keeps the line of the use it replaces. Like CppByNameDependency it is
 * neither compile-time nor architecture-relevant.
 */
public final class CppByNameDependencyWithLine extends CppDependencyWithLine
{
    public CppByNameDependencyWithLine(final ProgrammingElement from)
    {
        super(from);
    }

    public CppByNameDependencyWithLine(final ProgrammingElement from, final ProgrammingElement to, final int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.BY_NAME;
    }

    @Override
    public boolean isCompileTimeDependency()
    {
        return false;
    }

    @Override
    public boolean isArchitectureRelevant()
    {
        return false;
    }

    @Override
    protected boolean hasLegacyRelevanceFlag()
    {
        return false;
    }
}
