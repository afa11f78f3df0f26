/*
 * Represents a virtual method call that carries a JavaDependencyContext. It reports
 * VIRTUAL_METHOD_CALL, the same kind as VirtualMethodCallDependency, so only the class and its
 * context separate the two.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class VirtualMethodCallDependencyWithContext extends JavaDependencyWithContext
{
    public VirtualMethodCallDependencyWithContext (final ProgrammingElement fromElement)
    {
        super(fromElement);
    }

    /**
     * Source, target, line number and context all go unchanged to JavaDependencyWithContext.
     */
    public VirtualMethodCallDependencyWithContext (final ProgrammingElement fromElement, final ProgrammingElement toElement, final int lineNumber,
            final JavaDependencyContext dependencyContext)
    {
        super(fromElement, toElement, lineNumber, dependencyContext);
    }

    @Override
    public IParserDependencyType getDependencyType ()
    {
        return JavaDependencyType.VIRTUAL_METHOD_CALL;
    }
}
