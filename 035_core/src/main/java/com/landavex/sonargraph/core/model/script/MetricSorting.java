/*
 * Wraps each IMetricId.StandardSorting value in a script-level constant of the same name, so each
 * constant maps one-to-one to the standard sorting that getSorting returns.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.analysis.IMetricId;

public enum MetricSorting
{
    INDIFFERENT(IMetricId.StandardSorting.INDIFFERENT),
    HIGHER_WORSE(IMetricId.StandardSorting.HIGHER_WORSE),
    LOWER_WORSE(IMetricId.StandardSorting.LOWER_WORSE),
    OPTIMUM_AT_ZERO(IMetricId.StandardSorting.OPTIMUM_AT_ZERO);

    private final IMetricId.StandardSorting m_sorting;

    private MetricSorting(IMetricId.StandardSorting sorting)
    {
        // This check runs only when assertions are enabled; all four constants pass non-null
        // values anyway.
        assert sorting != null : "Parameter 'sorting' of method 'MetricSorting' must not be null";
        m_sorting = sorting;
    }

    public IMetricId.StandardSorting getSorting()
    {
        return m_sorting;
    }
}
