/*
 * Models a call through a virtual function at a source line. It reports
 * CppDependencyType.VIRTUAL_CALL, which the enum maps to the same generic CALL type as a direct
 * call.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppVirtualCallDependency extends CppDependencyWithLine
{
    public CppVirtualCallDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppVirtualCallDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.VIRTUAL_CALL;
    }

    /**
     * False means no legacy relevance boolean is assumed for this type when snapshots of version
     * 18 or lower are read.
     */
    @Override
    protected boolean hasLegacyRelevanceFlag()
    {
        return false;
    }
}
