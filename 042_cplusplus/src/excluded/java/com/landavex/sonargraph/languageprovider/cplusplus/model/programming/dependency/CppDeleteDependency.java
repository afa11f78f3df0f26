/*
 * Records a delete expression from one element on another at a source line. Its type DELETE maps
 * to generic USES, not to a delete-specific generic kind.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppDeleteDependency extends DependencyWithLine
{
    public CppDeleteDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * The line number is handed unchanged to DependencyWithLine, and this class stores nothing
     * beyond its fixed type.
     */
    public CppDeleteDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.DELETE;
    }
}
