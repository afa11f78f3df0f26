package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Dynamic cast with a line number. It is kept apart from CAST, although both
 * map to generic USES.
 */
public final class CppDynamicCastDependency extends CppDependencyWithLine
{
    public CppDynamicCastDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppDynamicCastDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.DYNAMIC_CAST;
    }
}
