/*
 * Models a dependency that exists only by name, with no line number. It reports
 * CppDependencyType.BY_NAME and marks itself as neither compile-time nor architecture relevant,
 * whatever the inherited relevance flag says.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public class CppByNameDependency extends CppDependencyWithoutLine
{
    public CppByNameDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppByNameDependency(ProgrammingElement from, ProgrammingElement to)
    {
        super(from, to);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.BY_NAME;
    }

    /**
     * Always false here, even before markAsNeutral is called, unlike the parent, which returns its
     * relevance flag.
     */
    @Override
    public boolean isCompileTimeDependency()
    {
        return false;
    }

    /**
     * Fixed at false, so the stored relevance flag does not affect this type's architecture
     * relevance. Cycle analysis still uses the inherited flag check.
     */
    @Override
    public boolean isArchitectureRelevant()
    {
        return false;
    }

    /**
     * With false, a snapshot of version 18 or lower is read without skipping an extra boolean for
     * this type.
     */
    @Override
    protected boolean hasLegacyRelevanceFlag()
    {
        return false;
    }
}
