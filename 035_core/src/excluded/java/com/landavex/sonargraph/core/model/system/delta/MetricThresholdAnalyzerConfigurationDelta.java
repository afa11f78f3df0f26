/*
 * Concrete analyzer configuration delta that adds only its fixed name to the base class; all other
 * behavior is inherited.
 */
package com.landavex.sonargraph.core.model.system.delta;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class MetricThresholdAnalyzerConfigurationDelta extends AnalyzerConfigurationDelta
{
    public MetricThresholdAnalyzerConfigurationDelta(final NamedElement parent)
    {
        super(parent, "Metric Thresholds Configuration Delta");
    }
}
