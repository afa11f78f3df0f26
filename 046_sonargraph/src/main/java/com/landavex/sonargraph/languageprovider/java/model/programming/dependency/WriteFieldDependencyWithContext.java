/*
 * Represents a field write that carries a JavaDependencyContext. It reports WRITE_FIELD, the same
 * kind as WriteFieldDependency, so the type value alone does not separate the two.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class WriteFieldDependencyWithContext extends JavaDependencyWithContext
{
    public WriteFieldDependencyWithContext (final ProgrammingElement fromElement)
    {
        super(fromElement);
    }

    /**
     * The context object is handed with source, target and line number to
     * JavaDependencyWithContext unchanged.
     */
    public WriteFieldDependencyWithContext (final ProgrammingElement fromElement, final ProgrammingElement toElement, final int lineNumber,
            final JavaDependencyContext dependencyContext)
    {
        super(fromElement, toElement, lineNumber, dependencyContext);
    }

    @Override
    public IParserDependencyType getDependencyType ()
    {
        return JavaDependencyType.WRITE_FIELD;
    }
}
