/*
 * Mutable int counter that starts at zero. It can be raised by one or by another Weight's current
 * value, and read with get or toString.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

public final class Weight
{
    private int m_weight;

    public Weight()
    {
    }

    /**
     * The copy takes the other weight's value at this moment, and later increments to either
     * object do not affect the other.
     */
    public Weight(Weight weight)
    {
        assert weight != null : "Parameter 'weight' of method 'Weight' must not be null";
        m_weight = weight.get();
    }

    public void inc()
    {
        m_weight++;
    }

    public void inc(Weight weight)
    {
        assert weight != null : "Parameter 'weight' of method 'inc' must not be null";
        m_weight += weight.get();
    }

    public int get()
    {
        return m_weight;
    }

    @Override
    public String toString()
    {
        return Integer.toString(m_weight);
    }
}
