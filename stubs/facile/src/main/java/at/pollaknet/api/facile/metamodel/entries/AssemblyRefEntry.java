/*
 * Stand-in for at.pollaknet.api.facile.metamodel.entries.AssemblyRefEntry of the Facile .NET
 * metadata library, which no registry serves: one row of the AssemblyRef metadata table.
 */
package at.pollaknet.api.facile.metamodel.entries;

import at.pollaknet.api.facile.symtab.symbols.scopes.AssemblyRef;

public class AssemblyRefEntry implements AssemblyRef
{
    private String m_name;

    @Override
    public String getName()
    {
        return m_name;
    }

    public void setName(final String name)
    {
        m_name = name;
    }
}
