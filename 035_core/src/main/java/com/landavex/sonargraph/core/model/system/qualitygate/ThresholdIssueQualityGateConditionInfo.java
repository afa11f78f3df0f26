/*
 * Holds the settings of a current threshold-issue condition and requires a non-empty metric id.
 * The base constructor takes the limit before the operator, the reverse of this constructor's
 * order.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import java.util.List;

public final class ThresholdIssueQualityGateConditionInfo extends AbstractCurrentIssueQualityGateConditionInfo
{
    private final String m_metricId;

    public ThresholdIssueQualityGateConditionInfo(String issueType, List<String> severities, List<String> resolutions, String metricId, Operator operator, int limit)
    {
        super(issueType, severities, resolutions, limit, operator);
        assert metricId != null && metricId.length() > 0 : "Parameter 'metricId' of method 'ThresholdIssueQualityGateConditionInfo' must not be empty";
        m_metricId = metricId;
    }

    public String getMetricId()
    {
        return m_metricId;
    }
}
