/*
 * Models the internal-dependency kind of C# workspace dependency. This final class forwards its
 * endpoints to the base and returns fixed answers: generated, for internal use, and raising no
 * issue when its target cannot be resolved.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;

public final class CSharpInternalWorkspaceDependency extends CSharpWorkspaceDependency
{
    public CSharpInternalWorkspaceDependency(IWorkspaceDependencyElement from)
    {
        super(from);
    }

    public CSharpInternalWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
    {
        super(from, to);
    }

    @Override
    public IWorkspaceDependencyType getType()
    {
        return DependencyType.INTERNAL_DEPENDENCY;
    }

    /**
     * Returns true, in contrast to the installation-profile and manual dependencies in this
     * package, which return false.
     */
    public boolean isGenerated()
    {
        return true;
    }

    public boolean addIssueForUnresolvableTo()
    {
        return false;
    }

    @Override
    public boolean isForInternalUse()
    {
        return true;
    }
}
