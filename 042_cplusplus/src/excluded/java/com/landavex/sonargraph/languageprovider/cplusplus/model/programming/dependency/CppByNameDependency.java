/*
 * Records a by-name link between two elements with no line number. It is typed BY_NAME, which maps
 * to generic USES, and it reports itself as not a compile-time dependency.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppByNameDependency extends ParserDependency
{

    public CppByNameDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppByNameDependency(ProgrammingElement from, ProgrammingElement to)
    {
        super(from, to);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.BY_NAME;
    }

    /**
     * A fixed false replaces the base class's answer, so by-name links never count as compile-time
     * dependencies, whatever their endpoints are.
     */
    @Override
    public boolean isCompileTimeDependency()
    {
        return false;
    }

}
