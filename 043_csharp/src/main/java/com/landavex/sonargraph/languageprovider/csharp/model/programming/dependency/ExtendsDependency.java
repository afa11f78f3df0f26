/*
 * Models an inheritance link from a type to its base type, without a line number.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class ExtendsDependency extends ParserDependency
{
    public ExtendsDependency(ProgrammingElement from)
    {
        super(from);
    }

    public ExtendsDependency(ProgrammingElement from, ProgrammingElement to)
    {
        super(from, to);
    }

    /**
     * Reports EXTENDS, which maps one-to-one to CoreDependencyType.EXTENDS rather than to USES.
     */
    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.EXTENDS;
    }
}
