/*
 * Stand-in for at.pollaknet.api.facile.symtab.symbols.scopes.Assembly of the Facile .NET metadata
 * library, which no registry serves: the Assembly table row, its module, its assembly references
 * and all type definitions read by at.pollaknet.api.facile.Facile.
 */
package at.pollaknet.api.facile.symtab.symbols.scopes;

import at.pollaknet.api.facile.symtab.symbols.Type;

public class Assembly
{
    private final String m_name;
    private final int[] m_version;
    private final Module m_module;
    private final AssemblyRef[] m_assemblyRefs;
    private final Type[] m_types;

    public Assembly(final String name, final int[] version, final Module module, final AssemblyRef[] assemblyRefs, final Type[] types)
    {
        assert version != null && version.length == 4 : "Parameter 'version' of method 'Assembly' must hold 4 numbers";
        m_name = name;
        m_version = version;
        m_module = module;
        m_assemblyRefs = assemblyRefs;
        m_types = types;
    }

    public String getName()
    {
        return m_name;
    }

    public Module getModule()
    {
        return m_module;
    }

    public int getMajorVersion()
    {
        return m_version[0];
    }

    public int getMinorVersion()
    {
        return m_version[1];
    }

    public int getBuildNumber()
    {
        return m_version[2];
    }

    public int getRevisionNumber()
    {
        return m_version[3];
    }

    public AssemblyRef[] getAssemblyRefs()
    {
        return m_assemblyRefs.clone();
    }

    public Type[] getAllTypes()
    {
        return m_types.clone();
    }
}
