/*
 * Pairs two metric values of one entity into a display row. It exposes each value's number,
 * difference and percentage through forwarding accessors, and subclasses supply the entity and its
 * name.
 */
package com.landavex.enterprise.model;

import org.jetbrains.annotations.NotNull;

public abstract class MetricsLine
{
    private final EntityWithMetrics.MetricValue m_value1;
    private final EntityWithMetrics.MetricValue m_value2;

    /**
     * Both values are fixed here and never replaced, so a line is a snapshot of the two values it
     * was built with.
     */
    protected MetricsLine(@NotNull EntityWithMetrics.MetricValue value1, @NotNull EntityWithMetrics.MetricValue value2)
    {
        m_value1 = value1;
        m_value2 = value2;
    }

    @NotNull
    public abstract <T extends EntityWithMetrics> T getEntity();
    public abstract String getName();

    public EntityWithMetrics.MetricValue getValue1()
    {
        return m_value1;
    }

    public EntityWithMetrics.MetricValue getValue2()
    {
        return m_value2;
    }

    public Number getFirstValue()
    {
        return m_value1.getValue();
    }

    public Number getSecondValue()
    {
        return m_value2.getValue();
    }

    public Number getFirstDiff()
    {
        return m_value1.getDifference();
    }

    public Number getSecondDiff()
    {
        return m_value2.getDifference();
    }

    public Number getFirstPercentage()
    {
        return m_value1.getPercentage();
    }

    public Number getSecondPercentage()
    {
        return m_value2.getPercentage();
    }

    /**
     * Only the first value gets a colour: its own metric picks the colour for the value after it
     * is converted to double.
     */
    public String getFirstColor()
    {
        return m_value1.getMetric().getColorForValue(m_value1.getValue().doubleValue());
    }
}
