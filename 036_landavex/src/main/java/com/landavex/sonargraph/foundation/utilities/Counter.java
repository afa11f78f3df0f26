/*
 * Counts cyclically between 0 and max inclusive, upward or downward, and formats the current value
 * zero-padded to at least minDigits digits.
 */
package com.landavex.sonargraph.foundation.utilities;

public class Counter
{
    public enum Count
    {
        UP, DOWN;
    }

    private final int m_max;
    private final Count m_count;
    private final String m_digitsFormat;
    private int m_current;

    public Counter(int max, Count count, int minDigits)
    {
        assert max > 0 : "Parameter 'max' of method 'Counter' must be greater zero";
        assert count != null : "Parameter 'count' of method 'Counter' must not be null";
        assert minDigits > 0 : "Parameter 'minDigits' of method 'Counter' must be greater zero";

        m_max = max;
        m_count = count;
        // minDigits 3 gives "%03d", so 7 prints as "007"; larger values just use more digits.
        m_digitsFormat = "%0" + minDigits + "d";
        switch (m_count)
        {
        case DOWN:
            m_current = max;
            break;
        default:
            m_current = 0;
            break;
        }
    }

    public String get()
    {
        final String result = String.format(m_digitsFormat, Integer.valueOf(m_current));
        return result;
    }

    /**
     * UP runs from 0 to max and wraps to 0, DOWN starts at max and wraps below 0 back to max; max
     * 2 counting UP yields 0, 1, 2, 0.
     */
    public void step()
    {
        switch (m_count)
        {
        case DOWN:
            m_current--;
            if (m_current < 0)
            {
                m_current = m_max;
            }
            break;
        default:
            m_current++;
            if (m_current > m_max)
            {
                m_current = 0;
            }

            break;
        }
    }
}
