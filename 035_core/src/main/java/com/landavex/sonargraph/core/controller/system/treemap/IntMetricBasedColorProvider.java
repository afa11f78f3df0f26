/*
 * Supplies the hover text and color value for a treemap leaf colored by an integer metric. The
 * text is the metric's presentation name followed by the raw value, and the color value is that
 * same value.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.treemap.ILeafColorInfoProvider;

final class IntMetricBasedColorProvider implements ILeafColorInfoProvider
{
    private final IMetricId m_metricId;
    private final Integer m_value;

    IntMetricBasedColorProvider(final IMetricId metricId, final Integer value)
    {
        assert metricId != null : "Parameter 'metricId' of method 'IntMetricBasedColorProvider' must not be null";
        assert value != null : "Parameter 'value' of method 'MetricBasedColorProvider' must not be null";
        // Color values must be non-negative; LeafNodeColorCalculator asserts the same for the
        // values it maps.
        assert value.intValue() >= 0 : "'value' most not be negative";

        m_metricId = metricId;
        m_value = value;
    }

    @Override
    public String getInformation()
    {
        return m_metricId.getPresentationName() + ": " + m_value;
    }

    @Override
    public int getColorValue()
    {
        // Auto-unboxes the stored Integer, which the constructor guarantees is non-null.
        return m_value;
    }
}
