/*
 * Parent-less info form of an exclude filter; unlike QualityGateExcludeFilter, it does not check
 * the metric id, which may be null.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import java.util.List;

public final class QualityGateExcludeFilterInfo extends AbstractQualityGateElementInfo
{
    private final String m_metricId;

    public QualityGateExcludeFilterInfo(String issueType, List<String> severities, List<String> resolutions, String metricId)
    {
        super(issueType, severities, resolutions);

        m_metricId = metricId;
    }

    public String getMetricId()
    {
        return m_metricId;
    }
}
