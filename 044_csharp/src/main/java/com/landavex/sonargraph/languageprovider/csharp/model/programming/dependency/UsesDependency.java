package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Dependency type UsesDependency. A field has a dependency to a referenced type, e.g. 'Test foo = 1;' 'foo' has a 'uses' dependency of
 * type 'Test'.
 */
public class UsesDependency extends DependencyWithLine
{
    public UsesDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * The target is the referenced type, e.g. 'Test' for the field 'foo'; the line is passed
     * through unchanged.
     */
    public UsesDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    /**
     * General reference to a type, distinct from reads, writes and typeof.
     */
    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.USES;
    }
}
