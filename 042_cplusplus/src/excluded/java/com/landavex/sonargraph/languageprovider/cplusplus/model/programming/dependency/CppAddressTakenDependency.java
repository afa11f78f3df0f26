/*
 * Records an address-taken link between two programming elements at a source line.
 * getDependencyType ties every instance to ADDRESS_TAKEN, which the enum maps to generic USES.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppAddressTakenDependency extends DependencyWithLine
{
    public CppAddressTakenDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * The line number goes unchanged to DependencyWithLine, and this class adds no state of its
     * own.
     */
    public CppAddressTakenDependency(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.ADDRESS_TAKEN;
    }
}
