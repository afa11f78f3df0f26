/*
 * Parent-less, immutable snapshot of a metric value diff condition: metric id, operator, and
 * absolute and relative change thresholds. The constructor asserts the same rules as
 * MetricValueDiffQualityGateCondition: a non-empty metric id, a non-null operator and at least one
 * threshold. These rules are enforced only when assertions are enabled.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

public final class MetricValueDiffQualityGateConditionInfo implements IQualityGateConditionInfo
{
    private final String m_metricId;
    private final Operator m_operator;
    private final Float m_diffThreshold;
    /**
     * Stored as a fraction; null when only the absolute threshold applies.
     */
    private final Float m_diffThresholdRelative;

    public MetricValueDiffQualityGateConditionInfo(String metricId, Operator operator, Float diffThreshold, Float diffThresholdRelative)
    {
        assert metricId != null && metricId.length() > 0 : "Parameter 'metricId' of method 'MetricValueDiffQualityGateCondition' must not be empty";
        assert operator != null : "Parameter 'operator' of method 'MetricValueDiffQualityGateCondition' must not be null";
        assert diffThreshold != null || diffThresholdRelative != null : "One of 'diffThreshold' or 'diffThresholdRelative' must not be null";

        m_metricId = metricId;
        m_operator = operator;
        m_diffThreshold = diffThreshold;
        m_diffThresholdRelative = diffThresholdRelative;
    }

    public String getMetricId()
    {
        return m_metricId;
    }

    public Operator getOperator()
    {
        return m_operator;
    }

    public Float getDiffThreshold()
    {
        return m_diffThreshold;
    }

    public Float getDiffThresholdRelative()
    {
        return m_diffThresholdRelative;
    }
}
