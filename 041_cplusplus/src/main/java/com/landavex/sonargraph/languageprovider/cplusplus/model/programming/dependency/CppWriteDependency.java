/*
 * Dependency edge for a write, reporting CppDependencyType.WRITE. Unlike the other C++ edges here,
 * it extends the core DependencyWithLine directly rather than a Cpp base class, while still
 * keeping a line number.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppWriteDependency extends DependencyWithLine
{
    public CppWriteDependency(ProgrammingElement from)
    {
    	super(from);
    }
    
    public CppWriteDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

	@Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.WRITE;
    }    
}
