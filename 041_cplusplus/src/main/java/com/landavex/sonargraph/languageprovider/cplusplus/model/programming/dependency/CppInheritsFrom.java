/*
 * Models a class inheriting from a base class at a source line. It reports
 * CppDependencyType.INHERITS_FROM, mapped to the generic EXTENDS type. Snapshot handling comes
 * from CppInheritance.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppInheritsFrom extends CppInheritance
{
    public CppInheritsFrom(ProgrammingElement from)
    {
        super(from);
    }

    public CppInheritsFrom(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.INHERITS_FROM;
    }
}
