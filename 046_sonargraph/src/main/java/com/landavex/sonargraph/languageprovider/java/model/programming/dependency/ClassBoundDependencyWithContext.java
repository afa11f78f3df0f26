/*
 * Marks a context-carrying Java dependency as the class bound kind.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class ClassBoundDependencyWithContext extends JavaDependencyWithContext
{
    public ClassBoundDependencyWithContext(ProgrammingElement factory)
    {
        super(factory);
    }

    /**
     * The line number and JavaDependencyContext are handed unchanged to JavaDependencyWithContext.
     * The only thing this class adds is the fixed CLASS_BOUND type that getDependencyType returns.
     */
    public ClassBoundDependencyWithContext(ProgrammingElement from, ProgrammingElement to, int lineNumber,
            JavaDependencyContext dependencyContext)
    {
        super(from, to, lineNumber, dependencyContext);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return JavaDependencyType.CLASS_BOUND;
    }
}
