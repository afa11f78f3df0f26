/*
 * Immutable record of one module metric value, measured at a given time for a given report. All
 * fields are fixed in the constructor and there are no setters, so this class never calls
 * markDirty.
 */
package com.landavex.enterprise.model;

import java.sql.Timestamp;

import org.jetbrains.annotations.NotNull;

public class ModuleMetric extends Entity implements IMetricValueInTime
{
    private final Timestamp m_time;
    private final int m_reportId;
    private final int m_moduleId;
    private final MetricMetaData m_metric;
    private final double m_value;

    /**
     * Time and metric must be non-null, as annotated. The Timestamp is stored as given and is not
     * copied.
     */
    public ModuleMetric(@NotNull Timestamp time, int reportId, int moduleId, @NotNull MetricMetaData metric, double value)
    {
        m_time = time;
        m_reportId = reportId;
        m_moduleId = moduleId;
        m_metric = metric;
        m_value = value;
    }

    @Override
    @NotNull
    public Timestamp getTime()
    {
        return m_time;
    }

    @Override
    public int getReportId()
    {
        return m_reportId;
    }

    public int getModuleId()
    {
        return m_moduleId;
    }

    @Override
    @NotNull
    public MetricMetaData getMetric()
    {
        return m_metric;
    }

    @Override
    public double getValue()
    {
        return m_value;
    }
}
