/*
 * Records, with its source line, that a program element names another in a typeof expression, and
 * reports itself to the parser framework as the C# TYPEOF kind.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Dependency type TypeofDependency. A typeof dependency for a field, e.g. 'test = typeof(Foo);'.
 */
public class TypeofDependency extends DependencyWithLine
{
    /**
     * Only the source is given here; no target or line is passed.
     */
    public TypeofDependency(ProgrammingElement from)
    {
        super(from);
    }

    public TypeofDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.TYPEOF;
    }
}
