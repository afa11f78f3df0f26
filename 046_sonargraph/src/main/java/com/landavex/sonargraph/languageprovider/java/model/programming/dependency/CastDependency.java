/*
 * Tags a Java dependency from one programming element to another, found at a given line, with the
 * CAST type. Everything except that type comes from JavaDependency.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CastDependency extends JavaDependency
{
    public CastDependency(ProgrammingElement factory)
    {
        super(factory);
    }

    public CastDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return JavaDependencyType.CAST;
    }
}
