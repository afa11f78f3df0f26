/*
 * Models the type named in a typedef, with no line number. Its constant, TYPEDEF_TYPE, is the last
 * signature type in the enum. It is excluded from cycle analysis and architecture relevance,
 * though compile-time status still follows the relevance flag.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppTypedefTypeDependency extends CppDependencyWithoutLine
{
    public CppTypedefTypeDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppTypedefTypeDependency(ProgrammingElement from, ProgrammingElement to)
    {
        super(from, to);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.TYPEDEF_TYPE;
    }

    /**
     * Always false, unlike the parent, which also checks the relevance flag.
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
