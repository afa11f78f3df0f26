/*
 * Models a dependency from an element on the type it returns; unlike the line-carrying kinds, it
 * keeps no line number.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public class ReturnTypeDependency extends ParserDependency
{
    public ReturnTypeDependency(ProgrammingElement from)
    {
        super(from);
    }

    public ReturnTypeDependency(ProgrammingElement from, ProgrammingElement to)
    {
        super(from, to);
    }

    /**
     * Reports RETURN_TYPE, whose generic category is CoreDependencyType.USES.
     */
    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.RETURN_TYPE;
    }
}
