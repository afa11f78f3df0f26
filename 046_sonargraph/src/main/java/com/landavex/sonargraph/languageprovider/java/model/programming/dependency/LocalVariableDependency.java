/*
 * Records a local variable dependency as a JavaDependency, forwarding source, target and line
 * number to the base and reporting LOCAL_VARIABLE as its type.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class LocalVariableDependency extends JavaDependency
{
    public LocalVariableDependency(ProgrammingElement from)
    {
        super(from);
    }

    public LocalVariableDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return JavaDependencyType.LOCAL_VARIABLE;
    }
}
