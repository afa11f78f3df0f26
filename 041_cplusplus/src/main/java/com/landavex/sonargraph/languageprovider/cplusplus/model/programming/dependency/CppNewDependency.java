/*
 * Models a C++ new expression creating the target at a source line. It reports
 * CppDependencyType.NEW, which maps to the generic NEW type.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppNewDependency extends CppDependencyWithLine
{
    public CppNewDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppNewDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.NEW;
    }

    /**
     * False means snapshots of version 18 or lower are read without an extra relevance boolean for
     * this type.
     */
    @Override
    protected boolean hasLegacyRelevanceFlag()
    {
        return false;
    }
}
