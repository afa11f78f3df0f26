/*
 * Immutable record of one metric value measured at a given time and tied to the report that
 * produced it, exposed through IMetricValueInTime.
 */
package com.landavex.enterprise.model;

import java.sql.Timestamp;

import org.jetbrains.annotations.NotNull;

public class SystemMetric extends Entity implements IMetricValueInTime {

    private final Timestamp m_time;

    private final int m_reportId;

    private final MetricMetaData m_metric;

    private final double m_value;

    /**
     * time and metric are annotated non-null but not checked here; the value is stored as given,
     * with no range check.
     */
    public SystemMetric(@NotNull Timestamp time, int reportId, @NotNull MetricMetaData metric,
                        double value) {
        m_time = time;
        m_reportId = reportId;
        m_metric = metric;
        m_value = value;
    }

    @NotNull
    public Timestamp getTime() {
        return m_time;
    }

    public int getReportId() {
        return m_reportId;
    }

    @NotNull
    public MetricMetaData getMetric() {
        return m_metric;
    }

    public double getValue() {
        return m_value;
    }
}
