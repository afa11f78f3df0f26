/*
 * Dependency between C# assemblies that builds on the generated workspace dependency base. It
 * reports the ASSEMBLY_INTERDEPENDENCY type and suppresses issues for an unresolvable target.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;

public class CSharpInterAssemblyWorkspaceDependency extends CSharpGeneratedWorkspaceDependency
{
    public CSharpInterAssemblyWorkspaceDependency(IWorkspaceDependencyElement from)
    {
        super(from);
    }

    public CSharpInterAssemblyWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
    {
        super(from, to);
    }

    @Override
    public WorkspaceDependency.IWorkspaceDependencyType getType()
    {
        return CSharpWorkspaceDependency.DependencyType.ASSEMBLY_INTERDEPENDENCY;
    }

    @Override
    public boolean addIssueForUnresolvableTo()
    {
        // Returning false means an unresolvable to element adds no issue; subclasses may override
        // this, as the class is not final.
        return false;
    }
}
