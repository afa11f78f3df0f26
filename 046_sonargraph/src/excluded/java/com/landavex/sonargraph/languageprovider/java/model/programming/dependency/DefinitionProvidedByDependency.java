/*
 * Java dependency kind from one programming element, optionally to a target at a source line, that
 * reports the DEFINITION_PROVIDED_BY type and is not a compile-time dependency.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class DefinitionProvidedByDependency extends JavaDependency
{
    public DefinitionProvidedByDependency(ProgrammingElement fromElement)
    {
        super(fromElement);
    }

    public DefinitionProvidedByDependency(ProgrammingElement fromElement, ProgrammingElement toElement, int lineNumber)
    {
        super(fromElement, toElement, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return JavaDependencyType.DEFINITION_PROVIDED_BY;
    }

    /**
     * Returns false for every instance, whatever its endpoints or line, so this kind is never
     * counted as compile-time.
     */
    public boolean isCompileTimeDependency()
    {
        return false;
    }
}
