/*
 * Marks a dependency as a dynamic method call; both constructors pass straight to JavaDependency,
 * which holds the line number, and getDependencyType returns DYNAMIC_METHOD_CALL.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class DynamicMethodCallDependency extends JavaDependency
{
    /**
     * Leaves the line number at -1, so getLineNumber falls back to the parent class until a line
     * is set or read back.
     */
    public DynamicMethodCallDependency(ProgrammingElement from)
    {
        super(from);
    }

    public DynamicMethodCallDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return JavaDependencyType.DYNAMIC_METHOD_CALL;
    }
}
