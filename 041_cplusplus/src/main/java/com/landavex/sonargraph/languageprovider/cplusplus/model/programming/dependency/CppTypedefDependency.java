/*
 * Models a typedef dependency with no line number, reporting CppDependencyType.TYPEDEF. It is
 * excluded from cycle analysis and architecture checks regardless of the relevance flag. It
 * inherits compile-time status from that flag.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppTypedefDependency extends CppDependencyWithoutLine
{
    public CppTypedefDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppTypedefDependency(ProgrammingElement from, ProgrammingElement to)
    {
        super(from, to);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.TYPEDEF;
    }

    /**
     * Fixed at false, so markAsNeutral or the stored flag cannot include typedef dependencies in
     * cycles.
     */
    @Override
    public boolean includeInCycleAnalysis()
    {
        return false;
    }

    @Override
    public boolean isArchitectureRelevant()
    {
        return false;
    }
}
