/*
 * Supplies the hover text and leaf value for a treemap leaf driven by an integer metric. The text
 * is the metric's presentation name followed by the raw value, and getValue returns that value
 * unchanged.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.treemap.ILeafInfoProvider;

final class IntMetricProvider implements ILeafInfoProvider
{
    private final IMetricId m_metricId;
    private final Integer m_value;

    IntMetricProvider(final IMetricId metricId, final Integer value)
    {
        assert metricId != null : "Parameter 'metricId' of method 'IntMetricProvider' must not be null";
        assert value != null : "Parameter 'value' of method 'IntMetricProvider' must not be null";
        // Leaf values must be non-negative, as LeafNodeHeightCalculator requires.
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
    public int getValue()
    {
        // Auto-unboxes the stored Integer, which the constructor guarantees is non-null.
        return m_value;
    }
}
