package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Cast that carries both a line number and the direct/indirect flag. getDependencyInfo shows it
 * as, for example, "Cast (direct)".
 */
public final class CppCastDependency extends CppDependencyWithLine
{
    public CppCastDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppCastDependency(ProgrammingElement from, ProgrammingElement to, boolean byValue, int lineNumber)
    {
        super(from, to, byValue, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.CAST;
    }
}
