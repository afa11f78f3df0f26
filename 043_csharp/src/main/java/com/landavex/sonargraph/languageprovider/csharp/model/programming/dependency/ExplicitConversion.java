/*
 * Models an explicit conversion from one element to a type, stored with the line where the
 * conversion occurs.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public class ExplicitConversion extends DependencyWithLine
{
    public ExplicitConversion(ProgrammingElement from)
    {
        super(from);
    }

    public ExplicitConversion(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    /**
     * Reports EXPLICIT_CONVERSION; its generic category is USES, the same as for
     * IMPLICIT_CONVERSION.
     */
    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.EXPLICIT_CONVERSION;
    }
}
