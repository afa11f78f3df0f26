/*
 * Context-carrying form of the interface method call dependency: the constructors pass source,
 * target, line number and JavaDependencyContext to JavaDependencyWithContext, and
 * getDependencyType returns the same INTERFACE_METHOD_CALL as the plain form.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class InterfaceMethodCallDependencyWithContext extends JavaDependencyWithContext
{
    public InterfaceMethodCallDependencyWithContext(ProgrammingElement from)
    {
        super(from);
    }

    public InterfaceMethodCallDependencyWithContext(ProgrammingElement from, ProgrammingElement to, int lineNumber, JavaDependencyContext dependencyContext)
    {
        super(from, to, lineNumber, dependencyContext);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return JavaDependencyType.INTERFACE_METHOD_CALL;
    }
}
