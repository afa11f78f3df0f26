/*
 * Holds one named numeric metric value for an exploration view, with an ordinal supplied by the
 * caller; instances cannot change after construction.
 */
package com.landavex.sonargraph.core.model.explorationview;

public final class ExplorationViewMetric
{
    private final String m_name;
    private final Number m_value;
    private final int m_ordinal;

    public ExplorationViewMetric(String name, Number value, int ordinal)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'ExplorationViewMetric' must not be empty";
        assert value != null : "Parameter 'value' of method 'ExplorationViewMetric' must not be null";

        m_name = name;
        m_value = value;
        m_ordinal = ordinal;
    }

    /**
     * Every metric returns the same image resource name, whatever its name or value.
     */
    public String getImageResourceName()
    {
        return "Metric";
    }

    public String getName()
    {
        return m_name;
    }

    public Number getValue()
    {
        return m_value;
    }

    public int getOrdinal()
    {
        return m_ordinal;
    }

    /**
     * For example, ordinal 2, name "Depth" and value 5 give "[2] Depth: 5".
     */
    @Override
    public String toString()
    {
        return "[" + m_ordinal + "] " + m_name + ": " + m_value;
    }
}
