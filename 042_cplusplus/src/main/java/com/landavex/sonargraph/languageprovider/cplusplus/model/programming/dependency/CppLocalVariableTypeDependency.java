package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Local variable type with a line number and the direct flag. Unlike field and return types, it
 * records the line.
 */
public final class CppLocalVariableTypeDependency extends CppDependencyWithLine
{
    public CppLocalVariableTypeDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppLocalVariableTypeDependency(ProgrammingElement from, ProgrammingElement to, boolean byValue, int line)
    {
        super(from, to, byValue, line);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.LOCAL_VARIABLE_TYPE;
    }
}
