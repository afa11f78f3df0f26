/*
 * Models a C++ dependency whose kind is reported as a return type; it inherits from the line-less
 * dependency base and adds only the type tag.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.api.IParserDependencyType;

public final class CppReturnTypeDependency extends CppDependencyWithoutLine {

    /**
     * Takes only the source element; the target is left to the superclass.
     */
    public CppReturnTypeDependency(final ProgrammingElement from)
    {
        super(from);
    }

    public CppReturnTypeDependency(final ProgrammingElement from, final ProgrammingElement to)
    {
        super(from, to);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        // The returned constant is this class's only behavior beyond its superclass.
        return CppDependencyType.RETURN_TYPE;
    }
}
