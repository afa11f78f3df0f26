/*
 * Records a cast at a source line, typed CAST with generic USES. Line and by-value storage come
 * from CppDependencyWithLine, which writes the line after the flag in snapshots.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Cast that carries a line number.
 */
public final class CppCastDependency extends CppDependencyWithLine
{
    public CppCastDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * The line number is kept by CppDependencyWithLine and returned by its getLineNumber.
     */
    public CppCastDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.CAST;
    }
}
