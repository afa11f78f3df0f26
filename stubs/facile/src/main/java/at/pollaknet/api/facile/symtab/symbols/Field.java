/*
 * Stand-in for at.pollaknet.api.facile.symtab.symbols.Field of the Facile .NET metadata library,
 * which no registry serves: a Field table row with its flags and the type of its signature.
 */
package at.pollaknet.api.facile.symtab.symbols;

public class Field
{
    private final String m_name;
    private final int m_flags;
    private final TypeRef m_typeRef;

    public Field(final String name, final int flags, final TypeRef typeRef)
    {
        m_name = name;
        m_flags = flags;
        m_typeRef = typeRef;
    }

    public String getName()
    {
        return m_name;
    }

    public int getFlags()
    {
        return m_flags;
    }

    public TypeRef getTypeRef()
    {
        return m_typeRef;
    }
}
