/*
 * Stand-in for the property signature of the Facile .NET metadata library, which no registry
 * serves: the decoded PropertySig (ECMA-335 II.23.2.5) of a Property table row.
 */
package at.pollaknet.api.facile.symtab.symbols;

public class PropertySignature
{
    private final boolean m_hasThis;
    private final TypeRef m_typeRef;

    public PropertySignature(final boolean hasThis, final TypeRef typeRef)
    {
        m_hasThis = hasThis;
        m_typeRef = typeRef;
    }

    public boolean hasThis()
    {
        return m_hasThis;
    }

    public TypeRef getTypeRef()
    {
        return m_typeRef;
    }
}
