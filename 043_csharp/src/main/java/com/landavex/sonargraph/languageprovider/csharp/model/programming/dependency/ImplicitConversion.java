/*
 * Models an implicit conversion from one element to a type, stored with the line where it happens.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public class ImplicitConversion extends DependencyWithLine
{
    public ImplicitConversion(ProgrammingElement from)
    {
        super(from);
    }

    public ImplicitConversion(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    /**
     * Reports IMPLICIT_CONVERSION; at the generic level this cannot be told apart from the other
     * USES kinds.
     */
    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.IMPLICIT_CONVERSION;
    }
}
