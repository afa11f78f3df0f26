/*
 * Models a C++ function overriding a virtual function, with no line number. It reports
 * CppDependencyType.OVERRIDE and keeps the default legacy hook, so old snapshots skip an extra
 * boolean for it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppOverridesDependency extends CppDependencyWithoutLine
{
    public CppOverridesDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppOverridesDependency(ProgrammingElement from, ProgrammingElement to)
    {
        super(from, to);
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.OVERRIDE;
    }
}
