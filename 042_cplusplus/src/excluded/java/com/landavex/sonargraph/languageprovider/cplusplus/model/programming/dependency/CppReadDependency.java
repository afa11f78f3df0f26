/*
 * Records a read access on a target element at a source line. Its type READ keeps its own generic
 * READ kind instead of folding into USES.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppReadDependency extends DependencyWithLine
{
    public CppReadDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * The line number is handed unchanged to DependencyWithLine.
     */
    public CppReadDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.READ;
    }
}
