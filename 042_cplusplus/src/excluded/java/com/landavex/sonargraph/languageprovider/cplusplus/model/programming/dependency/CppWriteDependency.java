/*
 * A write dependency that records a line number. It extends DependencyWithLine, and its type tag
 * is always CppDependencyType.WRITE.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppWriteDependency extends DependencyWithLine
{
    public CppWriteDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * All three arguments are forwarded unchanged to DependencyWithLine.
     */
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
