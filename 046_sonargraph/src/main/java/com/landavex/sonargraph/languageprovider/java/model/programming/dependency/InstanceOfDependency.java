/*
 * Records an instanceof dependency between two elements; the constructors hand source, target and
 * line number to JavaDependency, and getDependencyType returns INSTANCE_OF.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class InstanceOfDependency extends JavaDependency
{
    public InstanceOfDependency(ProgrammingElement from)
    {
        super(from);
    }

    public InstanceOfDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return JavaDependencyType.INSTANCE_OF;
    }
}
