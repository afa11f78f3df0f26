/*
 * Tags a Java dependency between two programming elements at a given line with the
 * CLASS_ACCESS_INLINE type. Storage of the endpoints and the line is left to JavaDependency.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class ClassAccessInlineDependency extends JavaDependency
{
    public ClassAccessInlineDependency(ProgrammingElement factory)
    {
        super(factory);
    }

    public ClassAccessInlineDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return JavaDependencyType.CLASS_ACCESS_INLINE;
    }
}
