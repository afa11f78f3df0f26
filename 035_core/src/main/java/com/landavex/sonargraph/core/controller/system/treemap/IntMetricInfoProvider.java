/*
 * Holds one non-negative integer metric value as leaf info. The text joins the metric's
 * presentation name and the number, and getValue returns the number unchanged.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.treemap.ILeafInfoProvider;

final class IntMetricInfoProvider implements ILeafInfoProvider
{
    private final IMetricId metricId;
    private final Integer value;

    IntMetricInfoProvider(IMetricId metricId, Integer value)
    {
        assert metricId != null : "Parameter 'metricId' of method 'IntMetricProvider' must not be null";
        assert value != null : "Parameter 'value' of method 'IntMetricProvider' must not be null";
        assert value.intValue() >= 0 : "'value' most not be negative";

        this.metricId = metricId;
        this.value = value;
    }

    @Override
    public String getInformation()
    {
        // The value is printed by concatenation, not by a locale formatter, so it has no grouping
        // separators.
        return metricId.getPresentationName() + ": " + value;
    }

    @Override
    public int getValue()
    {
        return value.intValue();
    }
}
