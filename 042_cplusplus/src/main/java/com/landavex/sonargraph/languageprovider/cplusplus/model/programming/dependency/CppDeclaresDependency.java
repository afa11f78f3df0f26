/*
 * Records a declaration link between two elements, typed DECLARES. Like by-name links, it reports
 * itself as not a compile-time dependency.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Declaration link with no line number. Its generic type is USES.
 */
public final class CppDeclaresDependency extends ParserDependency
{

    public CppDeclaresDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppDeclaresDependency(ProgrammingElement from, ProgrammingElement to)
    {
        super(from, to);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.DECLARES;
    }

    /**
     * A fixed false replaces whatever the base class would derive, so declaration links never
     * count as compile-time dependencies, whatever their endpoints are.
     */
    @Override
    public boolean isCompileTimeDependency()
    {
        return false;
    }
}
