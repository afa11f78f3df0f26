/*
 * Models a delegate-initialization dependency between two elements, kept with its source line.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class DelegateInitializationDependency extends DependencyWithLine
{
    public DelegateInitializationDependency(ProgrammingElement from)
    {
        super(from);
    }

    public DelegateInitializationDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    /**
     * Reports DELEGATE_INITIALIZATION, whose generic category is CoreDependencyType.USES, so
     * generic views count it as a plain use.
     */
    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.DELEGATE_INITIALIZATION;
    }
}
