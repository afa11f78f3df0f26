/*
 * Records, with its source line, that one program element writes another, and reports itself to
 * the parser framework as the C# WRITE dependency kind.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Dependency type WriteDependency. A write dependency for a field, e.g. 'foo = this.getTest ();'.
 */
public class WriteDependency extends DependencyWithLine
{
    /**
     * Only the source is given here; no target or line is passed.
     */
    public WriteDependency(ProgrammingElement from)
    {
        super(from);
    }

    public WriteDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.WRITE;
    }
}
