/*
 * Marks a nested annotation value as a dependency that also carries a JavaDependencyContext,
 * taking all state and context handling from AnnotationDependencyWithContext. Only the reported
 * kind, NESTED_ANNOTATION_VALUE, is decided here.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class NestedAnnotationValueDependencyWithContext extends AnnotationDependencyWithContext
{
    public NestedAnnotationValueDependencyWithContext (ProgrammingElement fromElement)
    {
        super(fromElement);
    }

    /**
     * The context object goes to the superclass unchanged, together with source, target and line
     * number.
     */
    public NestedAnnotationValueDependencyWithContext (ProgrammingElement fromElement, ProgrammingElement toElement, final int lineNumber, final JavaDependencyContext dependencyContext)
    {
        super(fromElement, toElement, lineNumber, dependencyContext);
    }

    @Override
    public IParserDependencyType getDependencyType ()
    {
        return JavaDependencyType.NESTED_ANNOTATION_VALUE;
    }
}
