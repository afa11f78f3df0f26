/*
 * Models a dependency from a generic declaration on a type used in one of its parameter
 * constraints, recorded with a line number.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class GenericParameterConstraintDependency extends DependencyWithLine
{
    public GenericParameterConstraintDependency(ProgrammingElement from)
    {
        super(from);
    }

    public GenericParameterConstraintDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    /**
     * Reports GENERIC_PARAMETER_CONSTRAINT, a separate constant from GENERIC_PARAMETER_TYPE,
     * although both map to CoreDependencyType.USES.
     */
    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.GENERIC_PARAMETER_CONSTRAINT;
    }
}
