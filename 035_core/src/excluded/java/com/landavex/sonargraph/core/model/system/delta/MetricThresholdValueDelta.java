/*
 * Compares one numeric bound of a metric threshold, baseline against current, and names itself by
 * which bound it is.
 */
package com.landavex.sonargraph.core.model.system.delta;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class MetricThresholdValueDelta extends SingleElementDelta<Number, Number>
{
    private final String m_name;
	public static String UPPER_THRESHOLD = "Upper Threshold Delta";
	public static String LOWER_THRESHOLD = "Lower Threshold Delta";
	
    public MetricThresholdValueDelta(NamedElement parent, boolean isUpper, Number baselineValue, Number currentValue, Change change)
    {
        super(parent, baselineValue, currentValue, change);
        // isUpper picks the name, with true giving UPPER_THRESHOLD and false giving
        // LOWER_THRESHOLD; the choice is fixed at construction.
        m_name = isUpper ? UPPER_THRESHOLD : LOWER_THRESHOLD;
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }
}
