/*
 * Tracks an inclusive range of non-negative ints that widens as pairs of values are processed.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

final class PositiveIntValueRange
{
    private int m_lowerValue;
    private int m_upperValue;

    void process(int lowerValue, int upperValue)
    {
        // Negative inputs are rejected only while assertions are enabled.
        assert lowerValue >= 0 : "'lowerValue' must not be negative";
        assert upperValue >= 0 : "'upperValue' must not be negative";
        m_lowerValue = Math.min(m_lowerValue, lowerValue);
        m_upperValue = Math.max(m_upperValue, upperValue);
    }

    int getLowerValue()
    {
        return m_lowerValue;
    }

    int getUpperValue()
    {
        return m_upperValue;
    }

    int getNumberOfSteps()
    {
        // Both ends are counted, so a range of [0..4] has 5 steps.
        return m_upperValue - m_lowerValue + 1;
    }

    @Override
    public String toString()
    {
        return "[" + m_lowerValue + ".." + m_upperValue + "]";
    }
}
