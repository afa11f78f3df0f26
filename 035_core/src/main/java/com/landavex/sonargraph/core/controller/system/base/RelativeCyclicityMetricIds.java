/*
 * Groups the three metric ids used together for relative cyclicity: one for the number of
 * elements, one for relative cyclicity and one for its average. Instances are immutable, and the
 * constructor requires all three ids to be non-null.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.core.model.analysis.IMetricId;

public final class RelativeCyclicityMetricIds
{
    private final IMetricId m_numberOfElements;
    private final IMetricId m_relativeCyclicity;
    private final IMetricId m_averageRelativeCyclicity;

    /**
     * Arguments are stored as given in the order number of elements, relative cyclicity, average;
     * since all three share the IMetricId type, swapping two would not be caught by the compiler.
     */
    public RelativeCyclicityMetricIds(IMetricId numberOfElements, IMetricId relativeCyclicity, IMetricId averageRelativeCyclicity)
    {
        assert numberOfElements != null : "Parameter 'numberOfElements' of method 'RelativeCyclicityMetricIds' must not be null";
        assert relativeCyclicity != null : "Parameter 'relativeCyclicity' of method 'RelativeCyclicityMetricIds' must not be null";
        assert averageRelativeCyclicity != null : "Parameter 'averageRelativeCyclicity' of method 'RelativeCyclicityMetricIds' must not be null";

        m_numberOfElements = numberOfElements;
        m_relativeCyclicity = relativeCyclicity;
        m_averageRelativeCyclicity = averageRelativeCyclicity;
    }

    public IMetricId getNumberOfElementsMetricId()
    {
        return m_numberOfElements;
    }

    public IMetricId getRelativeCyclicityMetricId()
    {
        return m_relativeCyclicity;
    }

    public IMetricId getAverageRelativeCyclicityMetricId()
    {
        return m_averageRelativeCyclicity;
    }
}
