/*
 * Accepts named elements whose short name equals the given name, either exactly or ignoring case;
 * subclasses can add conditions and read the case flag through isIgnoreCase.
 */
package com.landavex.sonargraph.core.model.element;

public class ShortNameFilter implements NamedElement.IFilter
{
    private final String m_shortName;
    private final boolean m_equalsIgnoreCase;

    public ShortNameFilter(String shortName)
    {
        // Defaults to case-sensitive matching.
        this(shortName, false);
    }

    public ShortNameFilter(String shortName, boolean equalsIgnoreCase)
    {
        assert shortName != null : "Parameter 'shortName' of method 'ShortNameLineNumberFilter' must not be null";

        m_shortName = shortName;
        m_equalsIgnoreCase = equalsIgnoreCase;
    }

    @Override
    public boolean accept(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'accept' must not be null";

        if (m_equalsIgnoreCase)
        {
            // For example, "Foo" matches a filter for "FOO" only in this branch.
            return namedElement.getShortName().equalsIgnoreCase(m_shortName);
        }
        return namedElement.getShortName().equals(m_shortName);
    }

    public String getShortName()
    {
        return m_shortName;
    }

    protected final boolean isIgnoreCase()
    {
        return m_equalsIgnoreCase;
    }

    @Override
    public String toString()
    {
        return "ShortNameFilter [m_shortName=" + m_shortName + ", m_equalsIgnoreCase=" + m_equalsIgnoreCase + "]";
    }
}
