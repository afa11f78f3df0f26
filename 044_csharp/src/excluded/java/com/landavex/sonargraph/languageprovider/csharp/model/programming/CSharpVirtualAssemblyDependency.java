/*
 * Models the virtual-dependency kind of generated C# workspace dependency. Both constructors
 * forward to CSharpGeneratedWorkspaceDependency. It overrides three answers: it returns
 * VIRTUAL_DEPENDENCY, raises no issue for an unresolvable target, and marks itself for internal
 * use.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;

public class CSharpVirtualAssemblyDependency extends CSharpGeneratedWorkspaceDependency
{
    public CSharpVirtualAssemblyDependency(IWorkspaceDependencyElement from)
    {
        super(from);
    }

    public CSharpVirtualAssemblyDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
    {
        super(from, to);
    }

    @Override
    public IWorkspaceDependencyType getType()
    {
        return DependencyType.VIRTUAL_DEPENDENCY;
    }

    @Override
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
