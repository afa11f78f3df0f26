/*
 * Interface method call dependency without context; it reports the same INTERFACE_METHOD_CALL as
 * InterfaceMethodCallDependencyWithContext, so the class, not the type value, tells whether a
 * context can be held.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class InterfaceMethodCallDependency extends JavaDependency
{
    public InterfaceMethodCallDependency(ProgrammingElement from)
    {
        super(from);
    }

    public InterfaceMethodCallDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return JavaDependencyType.INTERFACE_METHOD_CALL;
    }
}
