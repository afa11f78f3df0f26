/*
 * Accepts only C# modules whose assembly name equals the given name, ignoring case, and rejects
 * every other element.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;

final class AssemblyNameFilter implements NamedElement.IFilter
{
    private final String assemblyName;

    AssemblyNameFilter(String assemblyName)
    {
        // Null or empty names are caught only when assertions are enabled.
        assert assemblyName != null && assemblyName.length() > 0 : "Parameter 'assemblyName' of method 'CSharpAssemblyNameOfModuleFilter' must not be empty";
        this.assemblyName = assemblyName;
    }

    @Override
    public boolean accept(NamedElement namedElement)
    {
        if (!(namedElement instanceof CSharpModule))
        {
            return false;
        }

        final CSharpModule module = (CSharpModule) namedElement;
        // Matching ignores case, so 'MyLib' matches a module whose assembly name is 'mylib'. A
        // null assembly name on the module would throw here.
        return module.getAssemblyNameOfModule().equalsIgnoreCase(this.assemblyName);
    }

    @Override
    public String toString()
    {
        return getClass().getName() + ", assemblyName=" + assemblyName;
    }
}
