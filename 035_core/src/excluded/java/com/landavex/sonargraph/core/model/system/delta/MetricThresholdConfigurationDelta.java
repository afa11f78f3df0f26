/*
 * Composite delta for one metric threshold, comparing the integration-access IMetricThreshold
 * baseline with the core analysis one. Its names come from the metric and are supplied by the
 * caller rather than taken from either threshold object, so they stay available whichever side is
 * null.
 */
package com.landavex.sonargraph.core.model.system.delta;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.integration.access.model.IMetricThreshold;

public class MetricThresholdConfigurationDelta  extends CompositeElementDelta<IMetricThreshold, com.landavex.sonargraph.core.model.analysis.IMetricThreshold>
{
    private final String m_metricPresentationName;
    private final String m_metricStandarName;

    public MetricThresholdConfigurationDelta(NamedElement parent, IMetricThreshold baseline, com.landavex.sonargraph.core.model.analysis.IMetricThreshold current, String metricStandardName,
            String metricPresentationName, Change change)
    {
        super(parent, baseline, current, change);
        // Both names are required because getShortName and getPresentationName return them
        // directly, with no fallback.
        assert metricStandardName != null : "Parameter 'metricStandardName' of method 'MetricThresholdConfigurationDelta' must not be null";
        assert metricPresentationName != null : "Parameter 'metricPresentationName' of method 'MetricThresholdConfigurationDelta' must not be null";

        m_metricStandarName = metricStandardName;
        m_metricPresentationName = metricPresentationName;

    }
    
    @Override
    public String getShortName()
    {
        return m_metricStandarName;
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        return m_metricPresentationName;
    }
}
