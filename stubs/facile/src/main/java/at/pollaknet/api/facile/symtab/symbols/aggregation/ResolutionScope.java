/*
 * Stand-in for at.pollaknet.api.facile.symtab.symbols.aggregation.ResolutionScope of the Facile
 * .NET metadata library, which no registry serves: where a referenced type is defined, another
 * assembly or another module. A type of the reading module itself has no scope (null).
 */
package at.pollaknet.api.facile.symtab.symbols.aggregation;

import at.pollaknet.api.facile.symtab.symbols.scopes.AssemblyRef;
import at.pollaknet.api.facile.symtab.symbols.scopes.ModuleRef;

public class ResolutionScope
{
    private final AssemblyRef m_assemblyRef;
    private final ModuleRef m_moduleRef;

    public ResolutionScope(final AssemblyRef assemblyRef, final ModuleRef moduleRef)
    {
        m_assemblyRef = assemblyRef;
        m_moduleRef = moduleRef;
    }

    public AssemblyRef getAssemblyRef()
    {
        return m_assemblyRef;
    }

    public ModuleRef getModuleRef()
    {
        return m_moduleRef;
    }
}
