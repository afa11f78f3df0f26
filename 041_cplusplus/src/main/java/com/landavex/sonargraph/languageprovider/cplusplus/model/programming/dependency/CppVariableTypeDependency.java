/*
 * Dependency edge from a variable to its declared type, reporting CppDependencyType.VARIABLE_TYPE.
 * It is built on CppDependencyWithoutLine, so its constructors take no line number.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Type of a variable (parameter, member or local)
 */
public final class CppVariableTypeDependency extends CppDependencyWithoutLine
{
    /**
     * Source-only form; the other constructor also records the target element.
     */
    public CppVariableTypeDependency(ProgrammingElement from)
    {
    	super(from);
    }
    
    public CppVariableTypeDependency(ProgrammingElement from, ProgrammingElement to)
    {
        super(from, to);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.VARIABLE_TYPE;
    }
}
