/*
 * Accepts only C# modules whose assembly name equals the name given at construction, ignoring
 * case, so "App.Core" matches "app.core"; any other kind of named element is rejected.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;

final class CSharpAssemblyNameOfModuleFilter implements NamedElement.IFilter
{
    private String assemblyName;

    CSharpAssemblyNameOfModuleFilter(String assemblyName)
    {
        // A null or empty name is only caught when assertions are enabled.
        assert assemblyName != null && assemblyName.length() > 0 : "Parameter 'assemblyName' of method 'CSharpAssemblyNameOfModuleFilter' must not be empty";
        this.assemblyName = assemblyName;
    }

    public boolean accept(NamedElement namedElement)
    {
        if (!(namedElement instanceof CSharpModule))
        {
            return false;
        }

        final CSharpModule module = (CSharpModule) namedElement;
        return module.getAssemblyNameOfModule().equalsIgnoreCase(assemblyName);
    }
}
