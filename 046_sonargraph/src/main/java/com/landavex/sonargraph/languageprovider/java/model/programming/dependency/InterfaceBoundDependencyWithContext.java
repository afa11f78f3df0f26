/*
 * Interface bound dependency that carries a JavaDependencyContext; the constructors forward
 * source, target, line number and context to JavaDependencyWithContext, and the type is
 * INTERFACE_BOUND whatever the context.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class InterfaceBoundDependencyWithContext extends JavaDependencyWithContext
{
    public InterfaceBoundDependencyWithContext(ProgrammingElement from)
    {
        super(from);
    }

    public InterfaceBoundDependencyWithContext(ProgrammingElement from, ProgrammingElement to, int lineNumber, JavaDependencyContext dependencyContext)
    {
        super(from, to, lineNumber, dependencyContext);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return JavaDependencyType.INTERFACE_BOUND;
    }
}
