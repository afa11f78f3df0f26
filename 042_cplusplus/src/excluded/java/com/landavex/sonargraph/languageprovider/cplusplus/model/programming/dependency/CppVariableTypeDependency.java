/*
 * A variable-type dependency between two program elements. Both constructors delegate unchanged to
 * CppDependencyWithoutLine, and getDependencyType always answers CppDependencyType.VARIABLE_TYPE.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppVariableTypeDependency extends CppDependencyWithoutLine
{
    public CppVariableTypeDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * The byValue flag is forwarded to the superclass and is not used here.
     */
    public CppVariableTypeDependency(ProgrammingElement from, ProgrammingElement to, boolean byValue)
    {
        super(from, to, byValue);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.VARIABLE_TYPE;
    }
}
