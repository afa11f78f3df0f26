/*
 * A throw-type dependency between two program elements. It adds no state of its own: both
 * constructors pass their arguments unchanged to CppDependencyWithoutLine, and getDependencyType
 * always reports CppDependencyType.THROW_TYPE.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppThrowTypeDependency extends CppDependencyWithoutLine
{
    public CppThrowTypeDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * The byValue flag is only passed on to the superclass and is not read here.
     */
    public CppThrowTypeDependency(ProgrammingElement from, ProgrammingElement to, boolean byValue)
    {
        super(from, to, byValue);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.THROW_TYPE;
    }
}
