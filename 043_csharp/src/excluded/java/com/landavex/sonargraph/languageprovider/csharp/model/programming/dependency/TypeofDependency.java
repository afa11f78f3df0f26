/*
 * Models a typeof reference from one element to a type, carrying the line where it appears.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public class TypeofDependency extends DependencyWithLine
{
    public TypeofDependency(ProgrammingElement from)
    {
        super(from);
    }

    public TypeofDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    /**
     * Reports TYPEOF, which the enum maps to the generic USES category rather than to a category
     * of its own.
     */
    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.TYPEOF;
    }
}
