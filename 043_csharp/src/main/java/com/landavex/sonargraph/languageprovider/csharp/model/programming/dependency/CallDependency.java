/*
 * Models a call from one element to another, with the line of the call site.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public class CallDependency extends DependencyWithLine
{
    public CallDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CallDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    /**
     * Reports CALL; ConstructorCallDependency reports a separate constant that maps to the same
     * core CALL category.
     */
    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.CALL;
    }
}
