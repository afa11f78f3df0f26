/*
 * Records, with its source line, that one program element reads another, and reports itself to the
 * parser framework as the C# READ dependency kind.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Dependency type ReadDependecy. A read dependency for a field, e.g. 'int test = this.foo;'.
 */
public class ReadDependency extends DependencyWithLine
{
    /**
     * Only the source is given here; no target or line is passed.
     */
    public ReadDependency(ProgrammingElement from)
    {
        super(from);
    }

    public ReadDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.READ;
    }
}
