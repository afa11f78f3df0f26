/*
 * Models an element's dependency on an attribute type applied to it, together with the line of
 * use.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class HasAttributeDependency extends DependencyWithLine
{
    public HasAttributeDependency(ProgrammingElement from)
    {
        super(from);
    }

    public HasAttributeDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    /**
     * Reports HAS_ATTRIBUTE, which the generic view treats as an ordinary USES dependency.
     */
    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.HAS_ATTRIBUTE;
    }
}
