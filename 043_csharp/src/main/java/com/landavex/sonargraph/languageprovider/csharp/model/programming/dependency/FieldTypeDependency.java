/*
 * Models a dependency from a field on its declared type, and it carries no line number.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class FieldTypeDependency extends ParserDependency
{
    public FieldTypeDependency(ProgrammingElement from)
    {
        super(from);
    }

    public FieldTypeDependency(ProgrammingElement from, ProgrammingElement to)
    {
        super(from, to);
    }

    /**
     * Reports FIELD_TYPE; the factory builds this class from source and target only, so any line
     * it was given is dropped.
     */
    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.FIELD_TYPE;
    }
}
