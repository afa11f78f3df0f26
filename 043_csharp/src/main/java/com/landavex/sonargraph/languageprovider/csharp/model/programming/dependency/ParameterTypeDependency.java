/*
 * Models a dependency from a parameter on its declared type, without a line number.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class ParameterTypeDependency extends ParserDependency
{
    public ParameterTypeDependency(ProgrammingElement from)
    {
        super(from);
    }

    public ParameterTypeDependency(ProgrammingElement from, ProgrammingElement to)
    {
        super(from, to);
    }

    /**
     * Reports PARAMETER_TYPE; the factory builds this from source and target only, so a line given
     * for it is lost.
     */
    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.PARAMETER_TYPE;
    }
}
