/*
 * Records a field's type link with no line number, typed FIELD_TYPE with generic USES. The
 * inherited by-value flag is part of its equality and its snapshot data.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Field type with no line number.
 */
public final class CppFieldTypeDependency extends CppDependencyWithoutLine
{
    public CppFieldTypeDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * This two-element form passes only the endpoints up and does not set the by-value flag.
     */
    public CppFieldTypeDependency(ProgrammingElement from, ProgrammingElement to)
    {
        super(from, to);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.FIELD_TYPE;
    }
}
