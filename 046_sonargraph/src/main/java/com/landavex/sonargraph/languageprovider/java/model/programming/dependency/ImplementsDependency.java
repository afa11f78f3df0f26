/*
 * Records that one element implements another as a JavaDependency; the constructors forward to the
 * base, which keeps the line number, and the type getter returns IMPLEMENTS.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class ImplementsDependency extends JavaDependency
{
    public ImplementsDependency(ProgrammingElement from)
    {
        super(from);
    }

    public ImplementsDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return JavaDependencyType.IMPLEMENTS;
    }
}
