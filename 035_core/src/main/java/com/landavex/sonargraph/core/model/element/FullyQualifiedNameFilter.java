/*
 * Filter that accepts a named element when its fully qualified name equals a fixed string, either
 * exactly or ignoring case, as chosen at construction; the one-argument constructor matches
 * case-sensitively.
 */
package com.landavex.sonargraph.core.model.element;

public final class FullyQualifiedNameFilter implements NamedElement.IFilter
{
    private final String m_fqName;
    private final boolean m_equalsIgnoreCase;

    public FullyQualifiedNameFilter(String fqName)
    {
        this(fqName, false);
    }

    public FullyQualifiedNameFilter(String fqName, boolean equalsIgnoreCase)
    {
        assert fqName != null : "Parameter 'fqName' of method 'FullyQualifiedNameFilter' must not be null";
        m_fqName = fqName;
        m_equalsIgnoreCase = equalsIgnoreCase;
    }

    /**
     * Compares the whole name, not a prefix or pattern, so a filter for "com.x" rejects "com.x.Y".
     */
    @Override
    public boolean accept(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'accept' must not be null";

        if (m_equalsIgnoreCase)
        {
            return namedElement.getFullyQualifiedName().equalsIgnoreCase(m_fqName);
        }
        return namedElement.getFullyQualifiedName().equals(m_fqName);
    }

    public String getFullyQualifiedName()
    {
        return m_fqName;
    }

    protected final boolean isIgnoreCase()
    {
        return m_equalsIgnoreCase;
    }

    @Override
    public String toString()
    {
        return "FullyQualifiedNameFilter [m_fqName=" + m_fqName + ", m_equalsIgnoreCase=" + m_equalsIgnoreCase + "]";
    }
}
