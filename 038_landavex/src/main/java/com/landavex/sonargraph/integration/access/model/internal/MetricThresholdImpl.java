/*
 * Binds a metric and a level to a lower bound, an upper bound and a severity. The threshold names
 * itself after that level and metric pair, and all values are read through plain getters.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IMetricId;
import com.landavex.sonargraph.integration.access.model.IMetricLevel;
import com.landavex.sonargraph.integration.access.model.IMetricThreshold;
import com.landavex.sonargraph.integration.access.model.Severity;

public final class MetricThresholdImpl extends ElementImpl implements IMetricThreshold
{
    private final IMetricId m_metricId;
    private final IMetricLevel m_metricLevel;
    private final Number m_lowerThreshold;
    private final Number m_upperThreshold;
    private final Severity m_severity;

    public MetricThresholdImpl(final IMetricId metricId, final IMetricLevel metricLevel, final Number lowerThreshold, final Number upperThreshold,
            final Severity severity)
    {
        // The name joins the level and metric names with a colon, and the presentation name joins
        // their presentation names with a space. For example, level Module and metric Lines give
        // Module:Lines, and Module Lines when the presentation names are the same. Both objects
        // must be non-null, because they are read here before the assertions below run.
        super(metricLevel.getName() + ":" + metricId.getName(), metricLevel.getPresentationName() + " " + metricId.getPresentationName());
        assert lowerThreshold != null : "Parameter 'lowerThreshold' of method 'MetricThresholdImpl' must not be null";
        assert upperThreshold != null : "Parameter 'upperThreshold' of method 'MetricThresholdImpl' must not be null";
        assert severity != null : "Parameter 'severity' of method 'MetricThresholdImpl' must not be null";
        m_metricId = metricId;
        m_metricLevel = metricLevel;
        // Bounds are stored as Number objects, so integer and floating-point thresholds share one
        // type.
        m_lowerThreshold = lowerThreshold;
        m_upperThreshold = upperThreshold;
        m_severity = severity;
    }

    @Override
    public IMetricId getMetricId()
    {
        return m_metricId;
    }

    @Override
    public IMetricLevel getMetricLevel()
    {
        return m_metricLevel;
    }

    @Override
    public Number getLowerThreshold()
    {
        return m_lowerThreshold;
    }

    @Override
    public Number getUpperThreshold()
    {
        return m_upperThreshold;
    }

    @Override
    public Severity getSeverity()
    {
        return m_severity;
    }
}
