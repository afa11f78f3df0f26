/*
 * Dependency edge for a sizeof use that reports CppDependencyType.SIZEOF and, through
 * CppDependencyWithLine, carries the source line where the use occurs.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * sizeof of an object (sizeof(Type) or sizeof(expression))
 */
public final class CppSizeofDependency extends CppDependencyWithLine
{
    /**
     * Takes only the source element; the three-argument form also sets the target and the line.
     */
    public CppSizeofDependency(ProgrammingElement from)
    {
    	super(from);
    }
    
    public CppSizeofDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.SIZEOF;
    }
}
