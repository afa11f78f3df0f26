/*
 * Holds two values fixed at construction so that a pair can serve as a map key or set element.
 * hashCode and equals stay consistent and treat null parts alike: two nulls match, and a null
 * hashes as 0.
 */
package com.landavex.sonargraph.foundation.utilities;

/**
 * Two values, either of which may be null. Equal when both values are equal.
 */
public class Pair<F, S>
{
    private final F m_first;
    private final S m_second;

    public Pair(final F first, final S second)
    {
        m_first = first;
        m_second = second;
    }

    public final F getFirst()
    {
        return m_first;
    }

    public final S getSecond()
    {
        return m_second;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Example: a null first value and a second value hashing to 5 give 31 * (31 * 1 + 0) + 5 =
        // 966.
        result = prime * result + ((m_first == null) ? 0 : m_first.hashCode());
        result = prime * result + ((m_second == null) ? 0 : m_second.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain Pair, even with equal values.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final Pair<?, ?> other = (Pair<?, ?>) obj;
        if (m_first == null ? other.m_first != null : !m_first.equals(other.m_first))
        {
            return false;
        }
        return m_second == null ? other.m_second == null : m_second.equals(other.m_second);
    }

    @Override
    public String toString()
    {
        return "[" + m_first + ", " + m_second + "]";
    }
}
