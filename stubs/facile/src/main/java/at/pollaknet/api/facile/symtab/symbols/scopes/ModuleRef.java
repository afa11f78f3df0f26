/*
 * Stand-in for at.pollaknet.api.facile.symtab.symbols.scopes.ModuleRef of the Facile .NET metadata
 * library, which no registry serves: one row of the ModuleRef metadata table.
 */
package at.pollaknet.api.facile.symtab.symbols.scopes;

public class ModuleRef
{
    private final String m_name;

    public ModuleRef(final String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }
}
