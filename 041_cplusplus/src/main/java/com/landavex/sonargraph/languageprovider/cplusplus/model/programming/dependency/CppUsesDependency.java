/*
 * Models a general use of the target at a source line. It reports CppDependencyType.USES, which
 * maps to the generic USES type and lies outside the signature range.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppUsesDependency extends CppDependencyWithLine
{
    public CppUsesDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppUsesDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.USES;
    }

    /**
     * Overrides the default of true, so old snapshots of version 18 or lower are read without an
     * extra boolean.
     */
    @Override
    protected boolean hasLegacyRelevanceFlag()
    {
        return false;
    }
}
