/*
 * Records a sizeof use typed SIZEOF with generic USES. Because it extends CppDependencyWithLine,
 * its snapshot data holds both the by-value flag and a line number.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppSizeofDependency extends CppDependencyWithLine
{
    public CppSizeofDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * byValue and lineNumber are passed up to CppDependencyWithLine together with the endpoints.
     */
    public CppSizeofDependency(ProgrammingElement from, ProgrammingElement to, boolean byValue, int lineNumber)
    {
        super(from, to, byValue, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.SIZEOF;
    }
}
