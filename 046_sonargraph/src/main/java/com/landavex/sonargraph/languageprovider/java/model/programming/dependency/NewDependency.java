/*
 * Represents an instance-creation dependency between two programming elements. It keeps no fields
 * of its own and only fixes the reported kind to NEW.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class NewDependency extends JavaDependency
{
    public NewDependency (final ProgrammingElement fromElement)
    {
        super(fromElement);
    }

    /**
     * Source, target and line number are forwarded unchanged to JavaDependency.
     */
    public NewDependency (final ProgrammingElement fromElement, final ProgrammingElement toElement, final int lineNumber)
    {
        super(fromElement, toElement, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType ()
    {
        return JavaDependencyType.NEW;
    }
}
