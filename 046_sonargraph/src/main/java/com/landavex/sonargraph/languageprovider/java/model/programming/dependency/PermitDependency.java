/*
 * Represents a dependency of type PERMITS. It adds no context of its own, forwards both
 * constructors to JavaDependency, and reports false for cycle analysis.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class PermitDependency extends JavaDependency
{

    public PermitDependency(ProgrammingElement from)
    {
        super(from);
    }

    public PermitDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return JavaDependencyType.PERMITS;
    }

    /**
     * Always returns false, whatever the endpoints of the dependency are.
     */
    public boolean includeInCycleAnalysis()
    {
        return false;
    }
}
