/*
 * Holds a single long as an Any. AnyFactory creates it for every Number, so a Double such as 2.7
 * arrives here already cut to 2 by longValue.
 */
package com.landavex.sonargraph.plugin.api.any;

/**
 * Concrete Any implementation wrapping a Long value.
 * 
 */
public final class LongAny extends Any
{
    private final long m_value;

    public LongAny(long value)
    {
        this.m_value = value;
    }

    @Override
    public Type getType()
    {
        return Any.Type.LONG;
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

    @Override
    public int hashCode()
    {
        final int prime = 17;
        int result = 1;
        // XOR folds the high 32 bits into the low ones before the cast, so both halves affect the
        // hash; for value 1 this gives 17 * 1 + 1 = 18.
        result = prime * result + (int) (m_value ^ (m_value >>> 32));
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
        LongAny other = (LongAny) obj;
        // Only the stored number is compared, so two instances holding 5 are equal.
        if (m_value == other.m_value)
        {
            return true;
        }
        return false;
    }
}
