/*
 * Wraps a single long as an Any of long type, with equality and hash based only on that value.
 */
package com.landavex.sonargraph.api.model.any;

import com.landavex.sonargraph.plugin.api.any.Any;

/**
 * Implementation of "any" to store a long.
 */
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
        // The primitive is autoboxed into a new or cached Long on each call.
        return m_value;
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
        // Folds the high 32 bits into the low ones, as Long.hashCode does, then adds 17; value 1
        // gives 17 * 1 + 1 = 18.
        result = prime * result + (int) (m_value ^ (m_value >>> 32));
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
        LongAny other = (LongAny) obj;
        if (m_value != other.m_value)
        {
            return false;
        }
        return true;
    }
}
