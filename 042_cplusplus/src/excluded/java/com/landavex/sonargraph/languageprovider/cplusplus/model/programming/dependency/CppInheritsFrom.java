/*
 * Concrete non-virtual inheritance link typed INHERITS_FROM, which maps to generic EXTENDS. Line
 * number and access specifier handling come from CppInheritance.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppInheritsFrom extends CppInheritance
{
    public CppInheritsFrom(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * accessSpecifier is an ordinal of CppAccessSpecifier and must lie within its range.
     */
    public CppInheritsFrom(ProgrammingElement from, ProgrammingElement to, int lineNumber, byte accessSpecifier)
    {
        super(from, to, lineNumber, accessSpecifier);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.INHERITS_FROM;
    }
}
