/*
 * Chart types a dashboard metric can use, as a standard enumeration.
 */
package com.landavex.sonargraph.core.model.dashboard;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

public enum SimpleMetricChartType implements IStandardEnumeration
{
    NONE, STACKED_BAR_PERCENT;

    /**
     * Both the standard and the presentation name are the constant's own name, for example
     * "STACKED_BAR_PERCENT".
     */
    @Override
    public String getStandardName()
    {
        return this.name();
    }

    @Override
    public String getPresentationName()
    {
        return this.name();
    }
}
