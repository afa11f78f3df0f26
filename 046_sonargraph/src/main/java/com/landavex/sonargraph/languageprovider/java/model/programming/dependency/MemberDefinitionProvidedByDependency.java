/*
 * Models a member-definition-provided-by link between two programming elements as one fixed kind
 * of Java dependency, with all construction handed to JavaDependency. It reports
 * MEMBER_DEFINITION_PROVIDED_BY as its kind and answers false to both the compile-time and
 * architecture-relevance queries.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class MemberDefinitionProvidedByDependency extends JavaDependency
{
    public MemberDefinitionProvidedByDependency (final ProgrammingElement fromElement)
    {
        super(fromElement);
    }

    /**
     * Passes source, target and line number straight to the superclass; this class stores nothing
     * itself.
     */
    public MemberDefinitionProvidedByDependency (final ProgrammingElement fromElement, final ProgrammingElement toElement, final int lineNumber)
    {
        super(fromElement, toElement, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType ()
    {
        return JavaDependencyType.MEMBER_DEFINITION_PROVIDED_BY;
    }

    public boolean isCompileTimeDependency ()
    {
        return false;
    }
    
    public boolean isArchitectureRelevant()
    {
        return false;
    }
}
