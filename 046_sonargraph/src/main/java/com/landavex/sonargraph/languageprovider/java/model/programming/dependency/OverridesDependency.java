/*
 * Records an overrides relation between two elements as a JavaDependency of kind OVERRIDES,
 * keeping no state of its own. Both classification queries below return false for every instance.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class OverridesDependency extends JavaDependency
{
    public OverridesDependency (final ProgrammingElement fromElement)
    {
        super(fromElement);
    }

    public OverridesDependency (final ProgrammingElement fromElement, final ProgrammingElement toElement, final int lineNumber)
    {
        super(fromElement, toElement, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType ()
    {
        return JavaDependencyType.OVERRIDES;
    }

    /**
     * Fixed at false whatever elements or line number were given at construction.
     */
    public boolean isCompileTimeDependency ()
    {
        return false;
    }
    
    public boolean isArchitectureRelevant()
    {
        return false;
    }
}
