/*
 * Type-annotation dependency that carries a JavaDependencyContext; it extends
 * JavaDependencyWithContext directly rather than AnnotationDependencyWithContext, forwards every
 * constructor argument and reports HAS_TYPE_ANNOTATION as its type.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class HasTypeAnnotationDependencyWithContext extends JavaDependencyWithContext
{
    public HasTypeAnnotationDependencyWithContext(ProgrammingElement from)
    {
        super(from);
    }

    public HasTypeAnnotationDependencyWithContext(ProgrammingElement from, ProgrammingElement to, int lineNumber, JavaDependencyContext dependencyContext)
    {
        super(from, to, lineNumber, dependencyContext);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return JavaDependencyType.HAS_TYPE_ANNOTATION;
    }
}
