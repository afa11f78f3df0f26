/*
 * Workspace dependency of the installation profile kind between C# workspace elements. It is
 * neither generated nor for internal use, and raises no issue when its target cannot be resolved.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;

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
    public WorkspaceDependency.IWorkspaceDependencyType getType()
    {
        return DependencyType.INSTALLATION_PROFILE_DEPENDENCY;
    }

    @Override
    public boolean isGenerated()
    {
        // These fixed answers do not depend on the from or to elements.
        return false;
    }

    @Override
    public boolean addIssueForUnresolvableTo()
    {
        return false;
    }

    @Override
    public boolean isForInternalUse()
    {
        return false;
    }
}
