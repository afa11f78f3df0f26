/*
 * Diff node for one metric level in the threshold configuration, pairing the baseline level with
 * the current core level. Each accessor prefers the current level and falls back to the baseline,
 * so at least one side must be non-null.
 */
package com.landavex.sonargraph.core.model.system.diff.analyzer;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.CompositeElementDiff;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.integration.access.model.IMetricLevel;

public class MetricLevelThresholdConfigurationDiff extends
        CompositeElementDiff<IMetricLevel, com.landavex.sonargraph.core.model.common.IMetricLevel>
{
    public MetricLevelThresholdConfigurationDiff(NamedElement parent, IMetricLevel baseline,
            com.landavex.sonargraph.core.model.common.IMetricLevel current, IDiffElement.Change change)
    {
        super(parent, baseline, current, change);
    }

    @Override
    public String getShortName()
    {
        // The current level wins when present; a level named "X" yields "X Level".
        if (getCurrent() != null)
        {
            return getCurrent().getStandardName() + " Level";
        }
        return getBaseline().getName() + " Level";
    }

    public int getMetricLevelOrderNumber()
    {
        // The order number comes from whichever side the names use, so name and order stay
        // consistent.
        if (getCurrent() != null)
        {
            return getCurrent().getOrderNumber();
        }
        return getBaseline().getOrderNumber();
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        if (getCurrent() != null)
        {
            // Appends the same " Level" suffix as getShortName, using the presentation name
            // instead of the standard name.
            return getCurrent().getPresentationName() + " Level";
        }
        return getBaseline().getPresentationName() + " Level";
    }

    @Override
    public String getImageResourceName()
    {
        return "Metric";
    }
}
