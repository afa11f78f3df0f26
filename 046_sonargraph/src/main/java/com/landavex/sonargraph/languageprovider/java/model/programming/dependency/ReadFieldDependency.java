/*
 * Represents a field-read dependency between two programming elements, without context. All state
 * is inherited from JavaDependency; only the READ_FIELD kind is set here.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class ReadFieldDependency extends JavaDependency
{
    public ReadFieldDependency (final ProgrammingElement fromElement)
    {
        super(fromElement);
    }

    /**
     * Forwards source, target and line number to the superclass unchanged.
     */
    public ReadFieldDependency (final ProgrammingElement fromElement, final ProgrammingElement toElement, final int lineNumber)
    {
        super(fromElement, toElement, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType ()
    {
        return JavaDependencyType.READ_FIELD;
    }
}
