/*
 * Records a return-type link with no line number, typed RETURN_TYPE. The by-value flag inherited
 * from CppDependencyWithoutLine marks it direct or indirect.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppReturnTypeDependency extends CppDependencyWithoutLine
{
    public CppReturnTypeDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * With byValue true, getDependencyInfo yields "Returns (direct)", and the flag also takes part
     * in equality.
     */
    public CppReturnTypeDependency(ProgrammingElement from, ProgrammingElement to, boolean byValue)
    {
        super(from, to, byValue);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.RETURN_TYPE;
    }
}
