/*
 * Represents a call through super as a JavaDependency between two elements. It adds no state and
 * only fixes the reported kind to SUPER_METHOD_CALL.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class SuperMethodCallDependency extends JavaDependency
{
    public SuperMethodCallDependency (final ProgrammingElement fromElement)
    {
        super(fromElement);
    }

    /**
     * Forwards source, target and line number to JavaDependency unchanged.
     */
    public SuperMethodCallDependency (final ProgrammingElement fromElement, final ProgrammingElement toElement, final int lineNumber)
    {
        super(fromElement, toElement, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType ()
    {
        return JavaDependencyType.SUPER_METHOD_CALL;
    }
}
