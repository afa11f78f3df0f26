/*
 * A virtual inheritance edge. It reuses CppInheritance for the line number and the access
 * specifier, and changes only the reported type, which is always
 * CppDependencyType.VIRTUALLY_INHERITS_FROM.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppVirtuallyInheritsFrom extends CppInheritance
{
    public CppVirtuallyInheritsFrom(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * The access specifier is a byte passed unchanged to CppInheritance, together with the line
     * number.
     */
    public CppVirtuallyInheritsFrom(ProgrammingElement from, ProgrammingElement to, int lineNumber, byte accessSpecifier)
    {
        super(from, to, lineNumber, accessSpecifier);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.VIRTUALLY_INHERITS_FROM;
    }

}
