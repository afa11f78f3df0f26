/*
 * Marks a context-carrying Java dependency as the annotation enumeration value kind.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class AnnotationEnumerationValueDependencyWithContext extends JavaDependencyWithContext
{
    public AnnotationEnumerationValueDependencyWithContext(ProgrammingElement factory)
    {
        super(factory);
    }

    /**
     * The source line number and the JavaDependencyContext are passed unchanged to
     * JavaDependencyWithContext, which holds them. This class adds only the fixed type that
     * getDependencyType returns.
     */
    public AnnotationEnumerationValueDependencyWithContext(ProgrammingElement from, ProgrammingElement to, int lineNumber,
            JavaDependencyContext dependencyContext)
    {
        super(from, to, lineNumber, dependencyContext);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return JavaDependencyType.ANNOTATION_ENUMERATION_VALUE;
    }
}
