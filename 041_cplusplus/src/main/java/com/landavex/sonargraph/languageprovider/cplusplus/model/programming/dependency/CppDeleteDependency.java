/*
 * Models a C++ delete expression on a target element at a source line. It reports
 * CppDependencyType.DELETE, which the enum maps to the generic USES type rather than a dedicated
 * delete type.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppDeleteDependency extends CppDependencyWithLine
{
    public CppDeleteDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppDeleteDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.DELETE;
    }

    /**
     * Overrides the hook default of true, so no legacy relevance boolean is assumed for this
     * dependency in snapshots of version 18 or lower.
     */
    @Override
    protected boolean hasLegacyRelevanceFlag()
    {
        return false;
    }
}
