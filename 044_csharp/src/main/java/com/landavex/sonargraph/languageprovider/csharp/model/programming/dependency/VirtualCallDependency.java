package com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Dependency type 'virtual call'. A virtual call is a call of a method that is not declared as final and might be overwritten in
 * subclasses. Virtual calls are often not resolved to a unique target during binding and may resolve to multiple target candidates. For
 * each target candidate, a 'virtual call' dependency is created.
 *
 */
public class VirtualCallDependency extends DependencyWithLine
{
    public VirtualCallDependency(ProgrammingElement from)
    {
        super(from);
    }

    /**
     * One instance is created per target candidate, so several of these may share the same source
     * and line.
     */
    public VirtualCallDependency(ProgrammingElement from, ProgrammingElement to, int line)
    {
        super(from, to, line);
    }

    /**
     * Kept apart from a resolved call so that unresolved overrides stay visible as virtual.
     */
    @Override
    public IParserDependencyType getDependencyType()
    {
        return CSharpDependencyType.VIRTUAL_CALL;
    }
}
