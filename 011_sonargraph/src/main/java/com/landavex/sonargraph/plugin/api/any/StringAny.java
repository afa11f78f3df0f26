/*
 * Holds a single String as an Any. AnyFactory creates it for String input, and both asString and
 * toString return the raw text unchanged, without quotes.
 */
package com.landavex.sonargraph.plugin.api.any;

/**
 * Concrete Any implementation wrapping a String value.
 * 
 */
public class StringAny extends Any
{
    private final String m_value;

    public StringAny(final String value)
    {
        // Null is rejected here only when assertions are enabled at runtime.
        assert value != null : "Parameter 'value' of method 'StringAny' must not be null";
        m_value = value;
    }

    @Override
    public Type getType()
    {
        return Any.Type.STRING;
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
        // For example, "a" has the String hash 97, so the result is 13 * 1 + 97 = 110.
        result = prime * result + ((m_value == null)
                ? 0
                : m_value.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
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
        StringAny other = (StringAny) obj;
        // This covers a null value, which can only be stored when assertions are disabled.
        if (m_value == null)
        {
            if (other.m_value == null)
            {
                return true;
            }
            return false;
        }
        // String.equals compares case-sensitively, so "A" and "a" are not equal.
        return m_value.equals(other.m_value);
    }
}
