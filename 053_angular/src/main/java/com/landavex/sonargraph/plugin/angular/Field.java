/*
 * Value object pairing a field name with a line number; equality and hashing use both, so fields
 * with the same name on different lines are distinct.
 */
package com.landavex.sonargraph.plugin.angular;

import java.util.Objects;

final class Field
{
    private final String m_name;
    private final int m_line;

    Field(int line, String name)
    {
        // Only the name is checked, and only when assertions are enabled; any int line, including
        // zero or negative, is accepted.
        assert name != null : "Parameter 'name' of method 'Field' must not be null";
        m_line = line;
        m_name = name;
    }

    int line()
    {
        return m_line;
    }

    String getName()
    {
        return m_name;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (obj == null || obj.getClass() != this.getClass())
        {
            return false;
        }
        var that = (Field) obj;
        return this.m_line == that.m_line &&
                Objects.equals(this.m_name, that.m_name);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(m_line, m_name);
    }

    @Override
    public String toString()
    {
        return "Field[" +
                "line=" + m_line + ", " +
                "name=" + m_name + ']';
    }
}
