/*
 * Decides which workspace dependency elements match a project-to-assembly workspace dependency
 * record. While a reparse is needed nothing matches. Otherwise only C# assemblies qualify: every
 * one when the record names no file, or just the one whose file equals the record's file.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.core.controller.system.WorkspaceDependencyFilter;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpVisualStudioProjectToAssemblyWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAssembly;

final class ProjectToAssemblyDependencyFilter extends WorkspaceDependencyFilter
{
    private CSharpVisualStudioProjectToAssemblyWorkspaceDependency.ProjectToAssemblyDependencyData reference;
    private boolean needsReparse;

    ProjectToAssemblyDependencyFilter(CSharpVisualStudioProjectToAssemblyWorkspaceDependency.ProjectToAssemblyDependencyData reference,
            boolean needsReparse)
    {
        assert reference != null : "Parameter 'reference' of method 'DependencyFilter' must not be null";
        this.reference = reference;
        this.needsReparse = needsReparse;
    }

    @Override
    public boolean accept(IWorkspaceDependencyElement dependencyElement)
    {
        // The reparse flag is checked first, so it rejects even C# assemblies with a matching
        // file.
        if (needsReparse)
        {
            return false;
        }

        if (!(dependencyElement instanceof CSharpAssembly))
        {
            return false;
        }

        final CSharpAssembly assembly = (CSharpAssembly) dependencyElement;

        // A record with no file matches any C# assembly.
        if (reference.getFile() == null)
        {
            return true;
        }

        // File equality is decided by FileUtility.areEqual; any non-matching assembly falls
        // through to false.
        if (reference.getFile() != null && FileUtility.areEqual(reference.getFile(), assembly.getFile()))
        {
            return true;
        }

        return false;
    }
}
