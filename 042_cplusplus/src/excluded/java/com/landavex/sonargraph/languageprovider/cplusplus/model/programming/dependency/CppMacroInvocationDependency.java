/*
 * Records a macro invocation between two elements with no line number, typed MACRO_INVOCATION with
 * generic USES. Unlike the by-name and declares links, it keeps the base class's compile-time
 * answer.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppMacroInvocationDependency extends ParserDependency
{
    public CppMacroInvocationDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * Two-element form; this class adds no line or by-value state.
     */
    public CppMacroInvocationDependency(ProgrammingElement from, ProgrammingElement to)
    {
        super(from, to);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.MACRO_INVOCATION;
    }
}
