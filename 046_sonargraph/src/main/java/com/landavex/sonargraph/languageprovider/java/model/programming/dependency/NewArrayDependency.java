/*
 * Represents an array-creation dependency from one programming element to another. It adds no
 * state and differs from its JavaDependency parent only by reporting the NEW_ARRAY kind.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class NewArrayDependency extends JavaDependency
{
    public NewArrayDependency (final ProgrammingElement fromElement)
    {
        super(fromElement);
    }

    /**
     * Forwards source, target and line number to JavaDependency unchanged.
     */
    public NewArrayDependency (final ProgrammingElement fromElement, final ProgrammingElement toElement, final int lineNumber)
    {
        super(fromElement, toElement, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType ()
    {
        return JavaDependencyType.NEW_ARRAY;
    }
}
