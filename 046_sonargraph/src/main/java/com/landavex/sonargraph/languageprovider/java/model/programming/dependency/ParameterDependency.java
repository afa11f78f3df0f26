/*
 * Represents a parameter-type dependency between two programming elements. All state lives in
 * JavaDependency; this class only fixes the reported kind to PARAMETER.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class ParameterDependency extends JavaDependency
{
    public ParameterDependency (final ProgrammingElement fromElement)
    {
        super(fromElement);
    }

    /**
     * Forwards source, target and line number unchanged to the superclass.
     */
    public ParameterDependency (final ProgrammingElement fromElement, final ProgrammingElement toElement, final int lineNumber)
    {
        super(fromElement, toElement, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType ()
    {
        return JavaDependencyType.PARAMETER;
    }
}
