/*
 * Models the installation-profile kind of C# workspace dependency. This final class only passes
 * its endpoints to the base class. It returns fixed answers: not generated, no issue when the
 * target can't be resolved, and marked for internal use.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;

public final class CSharpInstallationProfileWorkspaceDependency extends CSharpWorkspaceDependency
{
    public CSharpInstallationProfileWorkspaceDependency(IWorkspaceDependencyElement from)
    {
        super(from);
    }

    public CSharpInstallationProfileWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
    {
        super(from, to);
    }

    @Override
    public IWorkspaceDependencyType getType()
    {
        return DependencyType.INSTALLATION_PROFILE_DEPENDENCY;
    }

    /**
     * Fixed false, unlike the internal dependency in this package, which reports itself as
     * generated.
     */
    public boolean isGenerated()
    {
        return false;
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
