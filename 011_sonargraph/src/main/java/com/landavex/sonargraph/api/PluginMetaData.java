/*
 * Base for plugin metadata keyed by a non-empty type string. hashCode and equals are final and
 * depend only on that string and the exact runtime class.
 */
package com.landavex.sonargraph.api;

public abstract class PluginMetaData
{
    private final String m_type;

    protected PluginMetaData(final String type)
    {
        // Only checked when the JVM runs with assertions enabled.
        assert (type != null) && (type.length() > 0) : "Parameter 'typr' of method 'PluginMetaData' must not be empty";
        m_type = type;
    }

    public final String getType()
    {
        return m_type;
    }

    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = (prime * result) + m_type.hashCode();
        return result;
    }

    @Override
    public final boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Compares exact classes, so two different subclasses with the same type string are not
        // equal.
        if ((obj == null) || (getClass() != obj.getClass()))
        {
            return false;
        }
        final PluginMetaData other = (PluginMetaData)obj;
        return m_type.equals(other.m_type);
    }
}
