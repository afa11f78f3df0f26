/*
 * Represents a static method call that also carries a JavaDependencyContext. It reports
 * STATIC_METHOD_CALL, the same kind as StaticMethodCallDependency, so the type value alone does
 * not tell the two apart.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class StaticMethodCallDependencyWithContext extends JavaDependencyWithContext
{
    public StaticMethodCallDependencyWithContext (final ProgrammingElement fromElement)
    {
        super(fromElement);
    }

    /**
     * The context object is handed with source, target and line number to
     * JavaDependencyWithContext.
     */
    public StaticMethodCallDependencyWithContext (final ProgrammingElement fromElement, final ProgrammingElement toElement, final int lineNumber,
            final JavaDependencyContext dependencyContext)
    {
        super(fromElement, toElement, lineNumber, dependencyContext);
    }

    @Override
    public IParserDependencyType getDependencyType ()
    {
        return JavaDependencyType.STATIC_METHOD_CALL;
    }
}
