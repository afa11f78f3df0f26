/*
 * Records a new expression on a target element at a source line. Its type NEW maps to the generic
 * NEW kind rather than to USES.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppNewDependency extends DependencyWithLine
{
    public CppNewDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * The line number is handed unchanged to DependencyWithLine, and this class holds no other
     * state.
     */
    public CppNewDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.NEW;
    }
}
