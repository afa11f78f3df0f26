package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Dependency type ReturnTypeDependency. A return type dependency of a method, e.g. 'int test ()' to 'int'.
 */
public class ReturnTypeDependency extends ParserDependency
{
    public ReturnTypeDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * No line number here, because this type extends ParserDependency rather than
     * DependencyWithLine, unlike the other dependency types.
     */
    public ReturnTypeDependency(ProgrammingElement from, ProgrammingElement to)
    {
        super(from, to);
    }

    /**
     * Links a method to its declared return type.
     */
    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.RETURN_TYPE;
    }
}
