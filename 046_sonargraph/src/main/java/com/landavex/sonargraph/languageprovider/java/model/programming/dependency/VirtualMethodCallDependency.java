/*
 * Represents a virtual method call between two programming elements, without context. It adds no
 * state and only fixes the reported kind to VIRTUAL_METHOD_CALL.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class VirtualMethodCallDependency extends JavaDependency
{
    public VirtualMethodCallDependency (final ProgrammingElement fromElement)
    {
        super(fromElement);
    }

    /**
     * Source, target and line number are forwarded unchanged to JavaDependency.
     */
    public VirtualMethodCallDependency (final ProgrammingElement fromElement, final ProgrammingElement toElement, final int lineNumber)
    {
        super(fromElement, toElement, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType ()
    {
        return JavaDependencyType.VIRTUAL_METHOD_CALL;
    }
}
