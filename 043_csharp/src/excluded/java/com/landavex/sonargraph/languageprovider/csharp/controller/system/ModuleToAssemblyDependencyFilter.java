/*
 * Matches workspace elements against a module-to-assembly reference. While a reparse is pending,
 * nothing matches. Otherwise only C# assemblies can match: a reference without a file matches
 * every assembly, and a reference with a file matches the assembly whose file FileUtility.areEqual
 * finds equal.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.foundation.file.FileUtility;
import com.landavex.sonargraph.core.controller.system.DependencyTypeHandler;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpModuleToAssemblyManualDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAssembly;

class ModuleToAssemblyDependencyFilter extends DependencyTypeHandler
{
    private final CSharpModuleToAssemblyManualDependency.ModuleToAssemblyDependencyData dependencyData;
    /**
     * When true, matchesDependency returns false for every element.
     */
    private final boolean needsReparse;

    public ModuleToAssemblyDependencyFilter(final CSharpModuleToAssemblyManualDependency.ModuleToAssemblyDependencyData reference, final boolean needsReparse)
    {
        assert reference != null : "Parameter 'reference' of method 'DependencyFilter' must not be null";

        this.dependencyData = reference;
        this.needsReparse = needsReparse;
    }

    @Override
    public boolean matchesDependency(final IWorkspaceDependencyElement dependencyElement)
    {
        // The reparse check comes first, so with needsReparse set, even a matching assembly is
        // rejected.
        if (needsReparse)
        {
            return false;
        }

        if (!(dependencyElement instanceof CSharpAssembly))
        {
            return false;
        }
        final CSharpAssembly assembly = (CSharpAssembly) dependencyElement;

        // A reference without a file works as a wildcard for any C# assembly.
        if (dependencyData.getFile() == null)
        {
            return true;
        }

        if (dependencyData.getFile() != null && FileUtility.areEqual(dependencyData.getFile(), assembly.getFile()))
        {
            return true;
        }
        return false;
    }
}
