/*
 * Models a dependency from an element on a type named in a catch clause, recorded with its line.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public class CatchTypeDependency extends DependencyWithLine
{
    public CatchTypeDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CatchTypeDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    /**
     * Reports CATCH_TYPE, which maps to the generic USES category.
     */
    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.CATCH_TYPE;
    }
}
