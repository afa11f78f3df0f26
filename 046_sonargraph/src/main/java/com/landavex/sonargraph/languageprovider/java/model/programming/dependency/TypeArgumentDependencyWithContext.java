/*
 * Represents a type-argument dependency that carries a JavaDependencyContext. All state and
 * context handling come from JavaDependencyWithContext; this class only fixes the reported kind to
 * TYPE_ARGUMENT.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class TypeArgumentDependencyWithContext extends JavaDependencyWithContext
{
    public TypeArgumentDependencyWithContext (final ProgrammingElement fromElement)
    {
        super(fromElement);
    }

    /**
     * The context object is passed on with source, target and line number, unchanged.
     */
    public TypeArgumentDependencyWithContext (final ProgrammingElement fromElement, final ProgrammingElement toElement, final int lineNumber,
            final JavaDependencyContext dependencyContext)
    {
        super(fromElement, toElement, lineNumber, dependencyContext);
    }

    @Override
    public IParserDependencyType getDependencyType ()
    {
        return JavaDependencyType.TYPE_ARGUMENT;
    }
}
