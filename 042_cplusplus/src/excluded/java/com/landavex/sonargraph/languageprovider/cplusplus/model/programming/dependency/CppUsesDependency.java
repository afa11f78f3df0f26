/*
 * A "uses" dependency that records a line number. It extends DependencyWithLine rather than
 * CppDependencyWithoutLine, and its type tag is always CppDependencyType.USES.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppUsesDependency extends DependencyWithLine
{
    public CppUsesDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * The source element, the target element and the line number are all passed unchanged to
     * DependencyWithLine.
     */
    public CppUsesDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.USES;
    }
}
