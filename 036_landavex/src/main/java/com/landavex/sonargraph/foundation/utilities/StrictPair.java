/*
 * Holds two values fixed at construction, and callers must pass non-null values. The null checks
 * are Java assertions and run only with assertions enabled. hashCode and equals call the values
 * directly, relying on that precondition.
 */
package com.landavex.sonargraph.foundation.utilities;

/**
 * Two values that are both set once and never null. Equal when both values are equal.
 */
public class StrictPair<F, S>
{
    private final F m_first;
    private final S m_second;

    public StrictPair(final F first, final S second)
    {
        assert first != null : "Parameter 'first' of method 'StrictPair' must not be null";
        assert second != null : "Parameter 'second' of method 'StrictPair' must not be null";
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
        // There is no starting value of 1, unlike Pair, so hashes differ from a Pair holding the
        // same values. Example: value hashes 2 and 5 give 31 * 2 + 5 = 67.
        return 31 * m_first.hashCode() + m_second.hashCode();
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // getClass is compared rather than using instanceof, so a subclass instance never equals a
        // plain StrictPair.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final StrictPair<?, ?> other = (StrictPair<?, ?>) obj;
        return m_first.equals(other.m_first) && m_second.equals(other.m_second);
    }

    @Override
    public String toString()
    {
        return "[" + m_first + ", " + m_second + "]";
    }
}
