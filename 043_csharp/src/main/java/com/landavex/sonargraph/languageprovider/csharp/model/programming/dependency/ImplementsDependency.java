/*
 * Models a type implementing an interface, stored without a line number.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class ImplementsDependency extends ParserDependency
{
    public ImplementsDependency(ProgrammingElement from)
    {
        super(from);
    }

    public ImplementsDependency(ProgrammingElement from, ProgrammingElement to)
    {
        super(from, to);
    }

    /**
     * Reports IMPLEMENTS, which keeps its own core category, CoreDependencyType.IMPLEMENTS.
     */
    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.IMPLEMENTS;
    }
}
