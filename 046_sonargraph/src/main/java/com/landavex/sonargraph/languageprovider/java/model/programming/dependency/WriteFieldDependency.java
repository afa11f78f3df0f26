/*
 * Represents a field-write dependency between two programming elements, without context. All state
 * is inherited from JavaDependency; only the WRITE_FIELD kind is set here.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class WriteFieldDependency extends JavaDependency
{
    public WriteFieldDependency (final ProgrammingElement fromElement)
    {
        super(fromElement);
    }

    /**
     * Forwards source, target and line number unchanged to the superclass.
     */
    public WriteFieldDependency (final ProgrammingElement fromElement, final ProgrammingElement toElement, final int lineNumber)
    {
        super(fromElement, toElement, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType ()
    {
        return JavaDependencyType.WRITE_FIELD;
    }
}
