/*
 * Records a field initialization from one element to another at a source line, typed INITIALIZE
 * with generic USES. Everything beyond the type comes from DependencyWithLine.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppInitializeDependency extends DependencyWithLine
{
    public CppInitializeDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * The line number passes unchanged to DependencyWithLine, and this class adds no fields.
     */
    public CppInitializeDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.INITIALIZE;
    }
}
