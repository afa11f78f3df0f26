/*
 * Configuration diff node for metric thresholds, with the fixed name "Metric Thresholds" and the
 * metrics image.
 */
package com.landavex.sonargraph.core.model.system.diff.analyzer;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class MetricThresholdAnalyzerConfigurationDiff extends AnalyzerConfigurationDiff
{
    public MetricThresholdAnalyzerConfigurationDiff(NamedElement parent, NamedElement currentElement)
    {
        super(parent, currentElement, "Metric Thresholds");
    }

    @Override
    public String getImageResourceName()
    {
        return "Metrics";
    }
}
