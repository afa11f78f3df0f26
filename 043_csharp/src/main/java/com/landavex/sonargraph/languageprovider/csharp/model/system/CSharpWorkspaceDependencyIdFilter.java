/*
 * Extends the generic id filter so that an assembly also matches when the filter id equals its
 * lowercased file name without extension.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.system;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyElementIdFilter;

public class CSharpWorkspaceDependencyIdFilter extends WorkspaceDependencyElementIdFilter
{
    public CSharpWorkspaceDependencyIdFilter(String id, boolean includeUnresolved)
    {
        super(id, includeUnresolved);
    }

    @Override
    public boolean accept(NamedElement element)
    {
        if (super.accept(element))
        {
            return true;
        }

        // Assemblies also match by their file name without extension
        if (!(element instanceof CSharpAssembly))
        {
            return false;
        }

        CSharpAssembly assembly = (CSharpAssembly) element;
        // This plain id lacks the name suffix that getId includes, so an assembly with a suffix
        // matches both forms; the comparison is case-sensitive, so only a lowercase filter id
        // matches.
        String plainId = FileUtility.getFileNameWithoutExtension(assembly.getFile()).toLowerCase();

        return getId().equals(plainId);
    }
}
