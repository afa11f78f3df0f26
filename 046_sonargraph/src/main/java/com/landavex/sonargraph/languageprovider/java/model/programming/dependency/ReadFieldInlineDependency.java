/*
 * Represents an inline field-read dependency between two elements, without context. It adds no
 * state and fixes the reported kind to READ_FIELD_INLINE, distinct from plain READ_FIELD.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class ReadFieldInlineDependency extends JavaDependency
{
    public ReadFieldInlineDependency (final ProgrammingElement fromElement)
    {
        super(fromElement);
    }

    /**
     * Forwards source, target and line number unchanged to JavaDependency.
     */
    public ReadFieldInlineDependency (final ProgrammingElement fromElement, final ProgrammingElement toElement, final int lineNumber)
    {
        super(fromElement, toElement, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType ()
    {
        return JavaDependencyType.READ_FIELD_INLINE;
    }
}
