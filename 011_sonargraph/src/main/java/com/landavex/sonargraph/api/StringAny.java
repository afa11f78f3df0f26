/*
 * Immutable STRING-typed value holder. asString and toString both return the wrapped string.
 * Equality needs the same exact class and an equal string; a null value, which the constructor
 * only rejects when assertions are enabled, is handled so that two null values compare equal.
 */
package com.landavex.sonargraph.api;

public final class StringAny extends Any
{
    private final String m_value;

    public StringAny(final String value)
    {
        assert value != null : "Parameter 'value' of method 'StringAny' must not be null";
        m_value = value;
    }

    @Override
    public Type getType()
    {
        return Type.STRING;
    }

    @Override
    public String asString()
    {
        return m_value;
    }

    @Override
    public String toString()
    {
        return m_value;
    }

    @Override
    public int hashCode()
    {
        final int prime = 13;
        int result = 1;
        // Adds the string's hash to 13; a null value contributes 0, giving 13.
        result = (prime * result) + (m_value == null ? 0 : m_value.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final StringAny other = (StringAny)obj;
        if (m_value == null)
        {
            if (other.m_value != null)
            {
                return false;
            }
        }
        else if (!m_value.equals(other.m_value))
        {
            return false;
        }
        return true;
    }
}
