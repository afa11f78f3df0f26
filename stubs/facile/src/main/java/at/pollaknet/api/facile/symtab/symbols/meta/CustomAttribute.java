/*
 * Stand-in for at.pollaknet.api.facile.symtab.symbols.meta.CustomAttribute of the Facile .NET
 * metadata library, which no registry serves: a CustomAttribute table row, known by the type that
 * declares the attribute's constructor.
 */
package at.pollaknet.api.facile.symtab.symbols.meta;

import at.pollaknet.api.facile.symtab.symbols.TypeRef;

public class CustomAttribute
{
    private final TypeRef m_typeRef;

    public CustomAttribute(final TypeRef typeRef)
    {
        assert typeRef != null : "Parameter 'typeRef' of method 'CustomAttribute' must not be null";
        m_typeRef = typeRef;
    }

    public TypeRef getTypeRef()
    {
        return m_typeRef;
    }
}
