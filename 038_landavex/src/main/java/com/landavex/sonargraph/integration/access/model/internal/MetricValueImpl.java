/*
 * Holds one measured value of a metric at a level. The element the value belongs to is not stored
 * here; the owning system's metric map uses it as a key instead.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IMetricId;
import com.landavex.sonargraph.integration.access.model.IMetricLevel;
import com.landavex.sonargraph.integration.access.model.IMetricValue;

public final class MetricValueImpl implements IMetricValue
{
    private final IMetricId m_id;
    private final IMetricLevel m_level;
    private final Number m_value;

    public MetricValueImpl(final IMetricId id, final IMetricLevel level, final Number value)
    {
        assert id != null : "Parameter 'id' of method 'MetricValueImpl' must not be null";
        assert level != null : "Parameter 'level' of method 'MetricValueImpl' must not be null";
        assert value != null : "Parameter 'value' of method 'MetricValueImpl' must not be null";
        m_id = id;
        m_level = level;
        m_value = value;
    }

    @Override
    public IMetricId getId()
    {
        return m_id;
    }

    @Override
    public IMetricLevel getLevel()
    {
        return m_level;
    }

    @Override
    public Number getValue()
    {
        return m_value;
    }

    @Override
    public String toString()
    {
        // Joins the metric id's name and the value with an equals sign. An id named Lines with
        // Integer 120 prints Lines=120, and with Double 3.5 prints Lines=3.5.
        return m_id.getName() + "=" + m_value;
    }
}
