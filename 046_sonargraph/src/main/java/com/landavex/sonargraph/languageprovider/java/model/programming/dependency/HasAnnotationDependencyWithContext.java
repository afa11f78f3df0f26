/*
 * Has-annotation dependency with a JavaDependencyContext; unlike the other context variants here
 * it extends AnnotationDependencyWithContext, passes source, target, line number and context
 * through unchanged, and reports HAS_ANNOTATION.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class HasAnnotationDependencyWithContext extends AnnotationDependencyWithContext
{
    public HasAnnotationDependencyWithContext(ProgrammingElement from)
    {
        super(from);
    }

    public HasAnnotationDependencyWithContext(ProgrammingElement from, ProgrammingElement to, int lineNumber, JavaDependencyContext dependencyContext)
    {
        super(from, to, lineNumber, dependencyContext);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return JavaDependencyType.HAS_ANNOTATION;
    }
}
