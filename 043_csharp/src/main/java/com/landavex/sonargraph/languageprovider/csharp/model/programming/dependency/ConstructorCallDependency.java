/*
 * Models a constructor call from one element to another, recorded with the line of the call.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class ConstructorCallDependency extends DependencyWithLine
{
    public ConstructorCallDependency(ProgrammingElement from)
    {
        super(from);
    }

    public ConstructorCallDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    /**
     * Reports CONSTRUCTOR_CALL, which keeps constructor calls apart from plain calls at the C#
     * level even though its generic type is CoreDependencyType.CALL.
     */
    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.CONSTRUCTOR_CALL;
    }
}
