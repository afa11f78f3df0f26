/*
 * Dynamic method call dependency that also carries a JavaDependencyContext: it builds on
 * JavaDependencyWithContext, forwards source, target, line number and context unchanged, and
 * reports DYNAMIC_METHOD_CALL no matter which context it was given.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class DynamicMethodCallDependencyWithContext extends JavaDependencyWithContext
{
    public DynamicMethodCallDependencyWithContext(ProgrammingElement from)
    {
        super(from);
    }

    public DynamicMethodCallDependencyWithContext(ProgrammingElement from, ProgrammingElement to, int lineNumber, JavaDependencyContext dependencyContext)
    {
        super(from, to, lineNumber, dependencyContext);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return JavaDependencyType.DYNAMIC_METHOD_CALL;
    }
}
