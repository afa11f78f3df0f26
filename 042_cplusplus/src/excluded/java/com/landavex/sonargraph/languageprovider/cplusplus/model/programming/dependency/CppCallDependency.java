/*
 * Records a call from one element to another at a source line. Its type CALL maps to the generic
 * CALL kind rather than folding into USES like most C++ kinds.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppCallDependency extends DependencyWithLine
{
    public CppCallDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * The line number is handed unchanged to DependencyWithLine, and this class keeps no state
     * beyond the type it returns.
     */
    public CppCallDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.CALL;
    }
}
