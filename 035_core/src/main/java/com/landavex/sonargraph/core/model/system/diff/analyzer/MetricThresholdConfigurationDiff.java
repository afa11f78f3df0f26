/*
 * Represents one entry in a system diff that pairs a baseline metric threshold from the
 * integration access model with the current analysis-model threshold. It passes both thresholds
 * and the change kind to the composite diff base, and labels the entry by the metric's standard
 * and presentation names.
 */
package com.landavex.sonargraph.core.model.system.diff.analyzer;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.CompositeElementDiff;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.integration.access.model.IMetricThreshold;

public class MetricThresholdConfigurationDiff extends
        CompositeElementDiff<IMetricThreshold, com.landavex.sonargraph.core.model.analysis.IMetricThreshold>
{
    private final String m_metricPresentationName;
    private final String m_metricStandardName;

    public MetricThresholdConfigurationDiff(NamedElement parent, IMetricThreshold baseline,
            com.landavex.sonargraph.core.model.analysis.IMetricThreshold current, String metricStandardName,
            String metricPresentationName, IDiffElement.Change change)
    {
        super(parent, baseline, current, change);
        // Asserts only run when assertions are enabled, so callers must still supply non-null
        // names.
        assert metricStandardName != null : "Parameter 'metricStandardName' of method 'MetricThresholdConfigurationDelta' must not be null";
        assert metricPresentationName != null : "Parameter 'metricPresentationName' of method 'MetricThresholdConfigurationDelta' must not be null";

        m_metricStandardName = metricStandardName;
        m_metricPresentationName = metricPresentationName;
    }

    @Override
    public String getShortName()
    {
        // The short name is the metric's standard name.
        return m_metricStandardName;
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        // The same presentation name is returned whether or not a short name is requested.
        return m_metricPresentationName;
    }

    @Override
    public String getImageResourceName()
    {
        return "Metric";
    }
}
