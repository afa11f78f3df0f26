/*
 * Models a direct C++ function call from one element to another at a given source line. It reports
 * CppDependencyType.CALL, which maps to the generic CALL type.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppCallDependency extends CppDependencyWithLine
{
    public CppCallDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppCallDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.CALL;
    }

    /**
     * False means no extra boolean is expected in snapshots of version 18 or lower when this hook
     * is consulted.
     */
    @Override
    protected boolean hasLegacyRelevanceFlag()
    {
        return false;
    }
}
