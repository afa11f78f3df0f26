/*
 * Marks a context-carrying Java dependency as the annotation value kind.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class AnnotationValueDependencyWithContext extends JavaDependencyWithContext
{
    public AnnotationValueDependencyWithContext(ProgrammingElement factory)
    {
        super(factory);
    }

    /**
     * Line number and context go unchanged to JavaDependencyWithContext. The only behaviour this
     * class adds is returning ANNOTATION_VALUE from getDependencyType.
     */
    public AnnotationValueDependencyWithContext(ProgrammingElement from, ProgrammingElement to, int lineNumber,
            JavaDependencyContext dependencyContext)
    {
        super(from, to, lineNumber, dependencyContext);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return JavaDependencyType.ANNOTATION_VALUE;
    }
}
