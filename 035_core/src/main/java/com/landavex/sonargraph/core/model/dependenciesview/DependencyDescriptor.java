/*
 * Abstract value type naming a dependency by its from and to strings, with equality and hashing
 * over both strings. Equality compares concrete classes, so two different subclasses holding the
 * same strings are never equal.
 */
package com.landavex.sonargraph.core.model.dependenciesview;

public abstract class DependencyDescriptor
{
    private final String m_from;
    private final String m_to;

    /**
     * from must be non-empty while to may be empty but not null, and both checks only run with
     * assertions enabled.
     */
    public DependencyDescriptor(String from, String to)
    {
        assert from != null && from.length() > 0 : "Parameter 'from' of method 'DependencyDescriptor' must not be empty";
        assert to != null : "Parameter 'to' of method 'DependencyDescriptor' must not be null";

        m_from = from;
        m_to = to;
    }

    public final String getFrom()
    {
        return m_from;
    }

    public final String getTo()
    {
        return m_to;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + m_from.hashCode();
        result = prime * result + m_to.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // getClass is compared rather than using instanceof, which keeps equals symmetric across
        // subclasses.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final DependencyDescriptor other = (DependencyDescriptor) obj;
        if (!m_from.equals(other.m_from) || !m_to.equals(other.m_to))
        {
            return false;
        }
        return true;
    }

}
