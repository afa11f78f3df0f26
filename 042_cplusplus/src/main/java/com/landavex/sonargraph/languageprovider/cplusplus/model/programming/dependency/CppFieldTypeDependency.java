package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Field type with the direct/indirect flag but no line number. The flag takes part in isEqual.
 */
public final class CppFieldTypeDependency extends CppDependencyWithoutLine
{
    public CppFieldTypeDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppFieldTypeDependency(ProgrammingElement from, ProgrammingElement to, boolean byValue)
    {
        super(from, to, byValue);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.FIELD_TYPE;
    }
}
