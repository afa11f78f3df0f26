package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Parameter type with a line number and the direct flag. In snapshots the line number is stored
 * after the flag.
 */
public final class CppParameterTypeDependency extends CppDependencyWithLine
{
    public CppParameterTypeDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppParameterTypeDependency(ProgrammingElement from, ProgrammingElement to, boolean byValue, int line)
    {
        super(from, to, byValue, line);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.PARAMETER_TYPE;
    }
}
