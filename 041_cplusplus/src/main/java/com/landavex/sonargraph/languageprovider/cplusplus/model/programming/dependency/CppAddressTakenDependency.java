/*
 * Models a C++ dependency where the address of the target element is taken. It carries a source
 * line through its line-bearing parent and reports CppDependencyType.ADDRESS_TAKEN, which the enum
 * maps to the generic USES type.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppAddressTakenDependency extends CppDependencyWithLine
{
    public CppAddressTakenDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppAddressTakenDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.ADDRESS_TAKEN;
    }

    /**
     * Answers false for the legacy-flag hook, whose default in CppDependencyWithoutLine is true
     * and decides whether snapshots of version 18 or lower hold an extra boolean to skip.
     */
    @Override
    protected boolean hasLegacyRelevanceFlag()
    {
        return false;
    }
}
