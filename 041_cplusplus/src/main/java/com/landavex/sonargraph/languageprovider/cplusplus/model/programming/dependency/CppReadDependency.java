/*
 * Models a read access to the target element at a source line. It reports CppDependencyType.READ,
 * mapped to the generic READ type, and answers false for the legacy hook.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppReadDependency extends CppDependencyWithLine
{
    public CppReadDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppReadDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.READ;
    }

    /**
     * With false, reading old snapshots of version 18 or lower skips no extra boolean for this
     * dependency.
     */
    @Override
    protected boolean hasLegacyRelevanceFlag()
    {
        return false;
    }
}
