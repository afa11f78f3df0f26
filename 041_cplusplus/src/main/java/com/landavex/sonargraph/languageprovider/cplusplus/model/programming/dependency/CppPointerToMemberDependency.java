/*
 * Models a pointer-to-member reference at a source line. It reports
 * CppDependencyType.POINTER_TO_MEMBER_OF, which maps to the generic USES type and lies outside the
 * signature range.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppPointerToMemberDependency extends CppDependencyWithLine
{
    public CppPointerToMemberDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppPointerToMemberDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.POINTER_TO_MEMBER_OF;
    }

    /**
     * Overrides the default of true, so no legacy relevance boolean is expected in snapshots of
     * version 18 or lower.
     */
    @Override
    protected boolean hasLegacyRelevanceFlag()
    {
        return false;
    }
}
