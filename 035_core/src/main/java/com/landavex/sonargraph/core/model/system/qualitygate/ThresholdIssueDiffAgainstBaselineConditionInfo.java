/*
 * Holds the settings of a threshold diff condition without a parent element, with the same fields
 * as the condition class. The metric id and operator must be non-null. Either threshold may be
 * null, and the absolute threshold is passed before the relative one.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import java.util.List;

public final class ThresholdIssueDiffAgainstBaselineConditionInfo extends AbstractIssueDiffAgainstBaselineConditionInfo
{
    private final String m_metricId;
    private final Operator m_operator;
    private final Float m_diffThresholdRelative;
    private final Float m_diffThreshold;

    public ThresholdIssueDiffAgainstBaselineConditionInfo(String issueType, List<String> severities, List<String> resolutions, String metricId, Operator operator,
            Float diffThreshold, Float diffThresholdRelative, QualityGateDiffCheck check)
    {
        super(issueType, severities, resolutions, check);
        assert metricId != null : "Parameter 'metricId' of method 'ThresholdIssueDiffAgainstBaselineCondition' must not be null";
        assert operator != null : "Parameter 'operator' of method 'ThresholdIssueDiffAgainstBaselineCondition' must not be null";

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
