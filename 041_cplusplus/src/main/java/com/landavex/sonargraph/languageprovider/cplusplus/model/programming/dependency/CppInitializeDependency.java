/*
 * Models a field initialization at a source line. It reports CppDependencyType.INITIALIZE, mapped
 * to the generic USES type, and answers false for the legacy relevance hook.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppInitializeDependency extends CppDependencyWithLine
{
    public CppInitializeDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppInitializeDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.INITIALIZE;
    }

    /**
     * With false, no legacy relevance boolean is assumed when snapshots of version 18 or lower are
     * read for this type.
     */
    @Override
    protected boolean hasLegacyRelevanceFlag()
    {
        return false;
    }
}
