/*
 * Wraps one string as an Any of string type. toString returns the raw string without quotes, and
 * equality and hash follow the string's own.
 */
package com.landavex.sonargraph.api.model.any;

import com.landavex.sonargraph.plugin.api.any.Any;

/**
 * Implementation of "any" to store a string.
 */
public class StringAny extends Any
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
        // For "" this gives 13 * 1 + 0 = 13. The null branch covers a null value when the
        // constructor assertion is not enabled.
        result = prime * result + (m_value == null ? 0 : m_value.hashCode());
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
            // getClass comparison rather than instanceof means a subclass of StringAny never
            // equals a plain StringAny.
            return false;
        }
        StringAny other = (StringAny) obj;
        if (m_value == null)
        {
            if (other.m_value == null)
            {
                return true;
            }
            return false;
        }
        return m_value.equals(other.m_value);
    }
}
