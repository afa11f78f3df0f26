/*
 * Represents a return-type dependency between two programming elements. It holds no state and
 * reports the kind RETURNS, whose name differs from this class name.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class ReturnDependency extends JavaDependency
{
    public ReturnDependency (final ProgrammingElement fromElement)
    {
        super(fromElement);
    }

    /**
     * Forwards source, target and line number unchanged to JavaDependency.
     */
    public ReturnDependency (final ProgrammingElement fromElement, final ProgrammingElement toElement, final int lineNumber)
    {
        super(fromElement, toElement, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType ()
    {
        return JavaDependencyType.RETURNS;
    }
}
