/*
 * Dependency edge for a type named in a throw, reporting CppDependencyType.THROW_TYPE. It extends
 * CppDependencyWithoutLine, so unlike the sizeof edge it keeps no line number.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Type used in a throw statement
 */
public final class CppThrowTypeDependency extends CppDependencyWithoutLine
{
	/**
	 * Source-only form; the two-argument form also sets the target.
	 */
	public CppThrowTypeDependency(ProgrammingElement from)
    {
    	super(from);
    }
    
    public CppThrowTypeDependency(ProgrammingElement from, ProgrammingElement to)
    {
        super(from, to);
    }
    
    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.THROW_TYPE;
    }
}
