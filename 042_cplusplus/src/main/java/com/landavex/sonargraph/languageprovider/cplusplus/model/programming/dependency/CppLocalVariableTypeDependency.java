package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Local variable type with a line number. Unlike field and return types, it
 * records the line.
 */
public final class CppLocalVariableTypeDependency extends CppDependencyWithLine
{
    public CppLocalVariableTypeDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppLocalVariableTypeDependency(ProgrammingElement from, ProgrammingElement to, int line)
    {
        super(from, to, line);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.LOCAL_VARIABLE_TYPE;
    }
}
