/*
 * Immutable Usage that holds one pipe name. Two instances with the same name are equal and have
 * the same hash, so they work as set or map keys.
 */
package com.landavex.sonargraph.plugin.angular;

import java.util.Objects;

/**
 * Value object for one pipe referenced in a template by its name. Equality covers the name.
 */
final class PipeUsage implements Usage
{
    private final String m_name;

    PipeUsage(final String name)
    {
        assert name != null : "Parameter 'name' of method 'PipeUsage' must not be null";
        m_name = name;
    }

    String getName()
    {
        return m_name;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        // Comparing exact classes makes this unequal to any other Usage type, even one with the
        // same name.
        if (obj == null || obj.getClass() != this.getClass())
        {
            return false;
        }
        final var that = (PipeUsage) obj;
        return Objects.equals(this.m_name, that.m_name);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(m_name);
    }

    @Override
    public String toString()
    {
        return "PipeUsage[name=" + m_name + ']';
    }
}
