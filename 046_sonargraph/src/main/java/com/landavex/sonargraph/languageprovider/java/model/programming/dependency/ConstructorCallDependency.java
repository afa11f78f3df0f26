/*
 * Tags a Java dependency between two programming elements at a given line with the
 * CONSTRUCTOR_CALL type. The other constructor takes only a factory element, and all else is
 * inherited from JavaDependency.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class ConstructorCallDependency extends JavaDependency
{
    public ConstructorCallDependency(ProgrammingElement factory)
    {
        super(factory);
    }

    public ConstructorCallDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return JavaDependencyType.CONSTRUCTOR_CALL;
    }
}
