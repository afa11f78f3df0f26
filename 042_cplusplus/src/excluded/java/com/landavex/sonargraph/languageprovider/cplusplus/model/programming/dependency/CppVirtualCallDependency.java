/*
 * A virtual-call dependency that carries a line number. It is built on DependencyWithLine, and its
 * type tag is always CppDependencyType.VIRTUAL_CALL, so it can be told apart from the other
 * line-bearing kinds.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppVirtualCallDependency extends DependencyWithLine
{
    public CppVirtualCallDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * The line number goes straight to DependencyWithLine; this class keeps no copy of its own.
     */
    public CppVirtualCallDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.VIRTUAL_CALL;
    }
}
