/*
 * Marks the generated workspace dependency from an assembly to the implicit core assembly and
 * reports VIRTUAL_DEPENDENCY as its type.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;

/**
 * Marker class for the virtual dependency of assemblies to the implicit core assembly.
 */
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
        return CSharpWorkspaceDependency.DependencyType.VIRTUAL_DEPENDENCY;
        }

    /**
     * Answers false, so the dependency is not flagged for internal use.
     */
    public boolean isForInternalUse()
        {
        return false;
        }

    /**
     * No issue is requested when the target cannot be resolved.
     */
    @Override
    public boolean addIssueForUnresolvableTo()
        {
        return false;
        }
    }
