/*
 * Records a pointer-to-member use at a source line, typed POINTER_TO_MEMBER_OF with generic USES.
 * The line data is held by DependencyWithLine.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppPointerToMemberDependency extends DependencyWithLine
{
    public CppPointerToMemberDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * Both endpoints and the line number go unchanged to DependencyWithLine.
     */
    public CppPointerToMemberDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.POINTER_TO_MEMBER_OF;
    }
}
