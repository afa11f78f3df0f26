/*
 * A typedef-type dependency between two program elements. Both constructors delegate unchanged to
 * CppDependencyWithoutLine, and the type tag returned is always CppDependencyType.TYPEDEF_TYPE.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppTypedefTypeDependency extends CppDependencyWithoutLine
{
    public CppTypedefTypeDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * The byValue flag goes straight to the superclass and is not stored or checked in this class.
     */
    public CppTypedefTypeDependency(ProgrammingElement from, ProgrammingElement to, boolean byValue)
    {
        super(from, to, byValue);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.TYPEDEF_TYPE;
    }
}
