/*
 * Records a parameter type link at a source line, typed PARAMETER_TYPE with generic USES. Line and
 * by-value storage come from CppDependencyWithLine.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Parameter type with a line number.
 */
public final class CppParameterTypeDependency extends CppDependencyWithLine
{
    public CppParameterTypeDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * The line is returned later by getLineNumber and written to snapshots after the by-value
     * flag.
     */
    public CppParameterTypeDependency(ProgrammingElement from, ProgrammingElement to, int line)
    {
        super(from, to, line);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.PARAMETER_TYPE;
    }
}
