/*
 * Composite delta for a metric level, pairing the integration-access IMetricLevel baseline with
 * the core analysis IMetricLevel current. Both types share a simple name, so the current type is
 * fully qualified.
 */
package com.landavex.sonargraph.core.model.system.delta;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.integration.access.model.IMetricLevel;

public class MetricLevelThresholdConfigurationDelta extends
        CompositeElementDelta<com.landavex.sonargraph.integration.access.model.IMetricLevel, com.landavex.sonargraph.core.model.analysis.IMetricLevel>
{
    public MetricLevelThresholdConfigurationDelta(NamedElement parent, IMetricLevel baseline, com.landavex.sonargraph.core.model.analysis.IMetricLevel current,
            Change change)
    {
        super(parent, baseline, current, change);
    }

    @Override
    public String getShortName()
    {
        // Naming prefers the current side, the reverse of the single-element deltas, and uses the
        // baseline only when current is null.
        if (getCurrent() != null)
        {
            return getCurrent().getStandardName();
        }
        return getBaseline().getName();
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        // The shortName flag is ignored; the same presentation name is returned either way.
        if (getCurrent() != null)
        {
            return getCurrent().getPresentationName();
        }
        return getBaseline().getPresentationName();
    }
}
