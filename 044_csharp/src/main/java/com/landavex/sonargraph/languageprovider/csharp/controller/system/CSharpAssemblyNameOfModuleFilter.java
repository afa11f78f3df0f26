/*
 * Filter that accepts only C# modules whose assembly name equals a given non-empty name, ignoring
 * case; any other element type is rejected.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;

final class CSharpAssemblyNameOfModuleFilter implements NamedElement.IFilter
{
    private final String m_assemblyName;

    CSharpAssemblyNameOfModuleFilter(String assemblyName)
    {
        assert assemblyName != null && assemblyName.length() > 0 : "Parameter 'assemblyName' of method 'CSharpAssemblyNameOfModuleFilter' must not be empty";
        m_assemblyName = assemblyName;
    }

    @Override
    public boolean accept(NamedElement namedElement)
    {
        if (!(namedElement instanceof CSharpModule))
        {
            return false;
        }
        final CSharpModule module = (CSharpModule)namedElement;
        // The match ignores case, so a module with assembly name "Core.Lib" passes a filter built
        // with "core.lib".
        return module.getAssemblyNameOfModule().equalsIgnoreCase(m_assemblyName);
    }

    @Override
    public String toString()
    {
        // Includes the class name and the configured assembly name.
        return getClass().getName() + ", assemblyName=" + m_assemblyName;
    }
}
