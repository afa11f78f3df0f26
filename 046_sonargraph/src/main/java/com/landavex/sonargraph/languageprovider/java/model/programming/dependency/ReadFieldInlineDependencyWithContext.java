/*
 * Represents an inline field read that carries a JavaDependencyContext. It reports
 * READ_FIELD_INLINE, the same kind as ReadFieldInlineDependency, so only the class and its context
 * distinguish the two.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class ReadFieldInlineDependencyWithContext extends JavaDependencyWithContext
{
    public ReadFieldInlineDependencyWithContext (final ProgrammingElement fromElement)
    {
        super(fromElement);
    }

    /**
     * Source, target, line number and context are all forwarded to JavaDependencyWithContext
     * unchanged.
     */
    public ReadFieldInlineDependencyWithContext (final ProgrammingElement fromElement, final ProgrammingElement toElement, final int lineNumber,
            final JavaDependencyContext dependencyContext)
    {
        super(fromElement, toElement, lineNumber, dependencyContext);
    }

    @Override
    public IParserDependencyType getDependencyType ()
    {
        return JavaDependencyType.READ_FIELD_INLINE;
    }
}
