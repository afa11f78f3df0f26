/*
 * Holds one non-negative integer metric value as leaf color info. The text pairs the metric's
 * presentation name with the value, and the color value is the int itself.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.treemap.ILeafColorInfoProvider;

final class IntMetricColorProvider implements ILeafColorInfoProvider
{
    private final IMetricId metricId;
    private final Integer value;

    IntMetricColorProvider(IMetricId metricId, Integer value)
    {
        assert metricId != null : "Parameter 'metricId' of method 'IntMetricBasedColorProvider' must not be null";
        assert value != null : "Parameter 'value' of method 'MetricBasedColorProvider' must not be null";
        assert value.intValue() >= 0 : "'value' most not be negative";

        this.metricId = metricId;
        this.value = value;
    }

    @Override
    public String getInformation()
    {
        // Plain string concatenation prints the Integer with no locale grouping, so 12000 shows as
        // "12000".
        return metricId.getPresentationName() + ": " + value;
    }

    @Override
    public int getColorValue()
    {
        return value.intValue();
    }
}
