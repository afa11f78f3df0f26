/*
 * Stand-in for at.pollaknet.api.facile.symtab.symbols.TypeRef of the Facile .NET metadata
 * library, which no registry serves: a type named in metadata (TypeRef table row, or a built-in
 * type of a signature). Nested types are named "Outer/Inner" after their enclosing type.
 */
package at.pollaknet.api.facile.symtab.symbols;

import at.pollaknet.api.facile.symtab.symbols.aggregation.ResolutionScope;

public class TypeRef
{
    private final String m_namespace;
    private final String m_name;
    private final TypeRef m_enclosing;
    private final ResolutionScope m_resolutionScope;

    public TypeRef(final String namespace, final String name, final TypeRef enclosing, final ResolutionScope resolutionScope)
    {
        assert name != null : "Parameter 'name' of method 'TypeRef' must not be null";
        m_namespace = namespace == null ? "" : namespace;
        m_name = name;
        m_enclosing = enclosing;
        m_resolutionScope = resolutionScope;
    }

    public String getName()
    {
        return m_name;
    }

    public String getNamespace()
    {
        return m_namespace;
    }

    public String getFullQualifiedName()
    {
        if (m_enclosing != null)
        {
            return m_enclosing.getFullQualifiedName() + "/" + m_name;
        }
        return m_namespace.isEmpty() ? m_name : m_namespace + "." + m_name;
    }

    /**
     * Null for a type of the module that was read.
     */
    public ResolutionScope getResolutionScope()
    {
        return m_enclosing != null ? m_enclosing.getResolutionScope() : m_resolutionScope;
    }

    /**
     * The definition when it stands in the module that was read, else null.
     */
    public Type getType()
    {
        return null;
    }

    @Override
    public String toString()
    {
        return getFullQualifiedName();
    }
}
