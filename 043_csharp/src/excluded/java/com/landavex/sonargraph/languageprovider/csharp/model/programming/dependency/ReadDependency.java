/*
 * Models a read access from one programming element to another, recorded with the line where the
 * read occurs.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public class ReadDependency extends DependencyWithLine
{
    /**
     * Passes only the source element to the base class, so no target or line is supplied here.
     */
    public ReadDependency(ProgrammingElement from)
    {
        super(from);
    }

    public ReadDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.READ;
    }
}
