package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Models a macro invocation with no line number. It extends ParserDependency directly, so it has
 * no relevance flag and stores no extra snapshot data. It is excluded from cycle analysis and is
 * never architecture relevant.
 */
public final class CppMacroInvocationDependency extends ParserDependency
{
    public CppMacroInvocationDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppMacroInvocationDependency(ProgrammingElement from, ProgrammingElement to)
    {
        super(from, to);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.MACRO_INVOCATION;
    }

    /**
     * Always false, regardless of the parent's answer, so macro invocations never form or join
     * dependency cycles.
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
