/*
 * Represents a field read that also carries a JavaDependencyContext. It reports READ_FIELD, the
 * same kind as ReadFieldDependency, so the type value alone does not separate the two; only the
 * class and its context do.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class ReadFieldDependencyWithContext extends JavaDependencyWithContext
{
    public ReadFieldDependencyWithContext (final ProgrammingElement fromElement)
    {
        super(fromElement);
    }

    /**
     * The context object is passed to JavaDependencyWithContext with source, target and line
     * number.
     */
    public ReadFieldDependencyWithContext (final ProgrammingElement fromElement, final ProgrammingElement toElement, final int lineNumber,
            final JavaDependencyContext dependencyContext)
    {
        super(fromElement, toElement, lineNumber, dependencyContext);
    }

    @Override
    public IParserDependencyType getDependencyType ()
    {
        return JavaDependencyType.READ_FIELD;
    }
}
