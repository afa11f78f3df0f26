/*
 * Represents a type argument bounded with super, carrying a JavaDependencyContext. It adds no
 * state and reports TYPE_ARGUMENT_SUPER, a kind separate from TYPE_ARGUMENT and
 * TYPE_ARGUMENT_EXTENDS.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class TypeArgumentSuperDependencyWithContext extends JavaDependencyWithContext
{
    public TypeArgumentSuperDependencyWithContext (final ProgrammingElement fromElement)
    {
        super(fromElement);
    }

    /**
     * Source, target, line number and context are forwarded to the superclass unchanged.
     */
    public TypeArgumentSuperDependencyWithContext (final ProgrammingElement fromElement, final ProgrammingElement toElement, final int lineNumber,
            final JavaDependencyContext dependencyContext)
    {
        super(fromElement, toElement, lineNumber, dependencyContext);
    }

    @Override
    public IParserDependencyType getDependencyType ()
    {
        return JavaDependencyType.TYPE_ARGUMENT_SUPER;
    }
}
