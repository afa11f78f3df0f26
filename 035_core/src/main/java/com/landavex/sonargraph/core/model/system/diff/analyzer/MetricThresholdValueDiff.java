/*
 * Diff node for one numeric threshold value, either the upper or the lower bound, comparing the
 * baseline number with the current number.
 */
package com.landavex.sonargraph.core.model.system.diff.analyzer;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.SimpleDiff;

public final class MetricThresholdValueDiff extends SimpleDiff<Number, Number>
{
    public static String UPPER_THRESHOLD = "Upper Threshold";
    public static String LOWER_THRESHOLD = "Lower Threshold";

    private final String m_name;

    public MetricThresholdValueDiff(NamedElement parent, boolean isUpper, Number baselineValue, Number currentValue, IDiffElement.Change change)
    {
        super(parent, baselineValue, currentValue, change);
        // Passing true for isUpper names the node "Upper Threshold"; false names it "Lower
        // Threshold".
        m_name = isUpper ? UPPER_THRESHOLD : LOWER_THRESHOLD;
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }

    @Override
    public boolean providesChangeDescription()
    {
        // Returns true, so value nodes, unlike analyzer and plugin nodes, offer a change
        // description.
        return true;
    }

    @Override
    public String getImageResourceName()
    {
        return "Threshold";
    }
}
