/*
 * Dependency edge for virtual inheritance. It is a CppInheritance subtype that differs only in
 * reporting CppDependencyType.VIRTUALLY_INHERITS_FROM, and its full constructor passes a line
 * number along with source and target.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppVirtuallyInheritsFrom extends CppInheritance
{
    /**
     * Source-only form, with no target or line.
     */
    public CppVirtuallyInheritsFrom(ProgrammingElement from)
    {
    	super(from);
    }
    
    public CppVirtuallyInheritsFrom(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }    
    
    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.VIRTUALLY_INHERITS_FROM;
    }
}
