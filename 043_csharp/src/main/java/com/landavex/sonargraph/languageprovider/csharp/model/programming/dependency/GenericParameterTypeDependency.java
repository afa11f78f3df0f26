/*
 * Models a dependency on a type used as a generic parameter, kept with the line where it appears.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public class GenericParameterTypeDependency extends DependencyWithLine
{
    public GenericParameterTypeDependency(ProgrammingElement from)
    {
        super(from);
    }

    public GenericParameterTypeDependency(ProgrammingElement from, ProgrammingElement to, int line)
    {
        super(from, to, line);
    }

    /**
     * Reports GENERIC_PARAMETER_TYPE, which is shown with the label Template parameter type and
     * mapped to USES.
     */
    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.GENERIC_PARAMETER_TYPE;
    }
}
