/*
 * Immutable LONG-typed value holder. getType and asLong report the wrapped primitive, toString
 * prints it in decimal, and equality holds only for another LongAny with the same value.
 */
package com.landavex.sonargraph.api;

public final class LongAny extends Any
{
    private final long m_value;

    public LongAny(final long value)
    {
        m_value = value;
    }

    @Override
    public Type getType()
    {
        return Type.LONG;
    }

    @Override
    public Long asLong()
    {
        return Long.valueOf(m_value);
    }

    @Override
    public String toString()
    {
        return Long.toString(m_value);
    }

    /**
     * Folds the high 32 bits into the low 32 by XOR, then adds it to 17: value 5 gives 17 + 5 =
     * 22.
     */
    @Override
    public int hashCode()
    {
        final int prime = 17;
        int result = 1;
        result = (prime * result) + (int)(m_value ^ (m_value >>> 32));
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
        final LongAny other = (LongAny)obj;
        if (m_value != other.m_value)
        {
            return false;
        }
        return true;
    }
}
