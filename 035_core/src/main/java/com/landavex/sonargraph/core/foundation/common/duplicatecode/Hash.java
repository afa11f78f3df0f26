/*
 * Wraps a byte array so it compares and hashes by content through Arrays, making it usable as a
 * map key. The array is stored and returned without copying, so changing it afterwards changes
 * equality and hash code.
 */
package com.landavex.sonargraph.core.foundation.common.duplicatecode;

import java.util.Arrays;

/** typesafe wrapper for a hash value */
public final class Hash
{
    private final byte[] m_hash;

    public Hash(final byte[] hash)
    {
        assert hash != null : "hash may not be null";
        m_hash = hash;
    }

    public byte[] getArray()
    {
        return m_hash;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof Hash))
        {
            return false;
        }

        return Arrays.equals(m_hash, ((Hash) o).m_hash);
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(m_hash);
    }
}
