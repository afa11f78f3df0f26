/*
 * Immutable non-empty string value for a tree map data entry, optionally linked to an element of
 * type E.
 */
package com.landavex.sonargraph.core.foundation.common.treemap;

public final class DataEntry<E> implements IDataEntry
{
    private final String m_value;
    private final E m_underlyingElement;

    /**
     * The value must be non-empty and the element non-null, checked only when assertions are
     * enabled.
     */
    public DataEntry(String value, E associatedElement)
    {
        assert value != null && value.length() > 0 : "Parameter 'value' of method 'DataEntry' must not be empty";
        assert associatedElement != null : "Parameter 'associatedElement' of method 'DataEntry' must not be null";

        m_value = value;
        m_underlyingElement = associatedElement;
    }

    /**
     * Leaves the associated element null, so getAssociatedElement returns null for entries built
     * this way.
     */
    public DataEntry(String value)
    {
        assert value != null && value.length() > 0 : "Parameter 'value' of method 'DataEntry' must not be empty";

        m_value = value;
        m_underlyingElement = null;
    }

    String getValue()
    {
        return m_value;
    }

    E getAssociatedElement()
    {
        return m_underlyingElement;
    }

    @Override
    public String toString()
    {
        return "'" + m_value + "'";
    }
}
