/*
 * Stand-in for at.pollaknet.api.facile.symtab.symbols.scopes.Module of the Facile .NET metadata
 * library, which no registry serves: the Module metadata table row of an assembly.
 */
package at.pollaknet.api.facile.symtab.symbols.scopes;

public class Module
{
    private final String m_name;

    public Module(final String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }
}
