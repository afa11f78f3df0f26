/*
 * Dashboard box entry for one metric, identified by the standard names of its id and level. It
 * also keeps an optional descriptor, a language, a script-based flag and the chart type.
 * Box.getDebugInfo reads the id and level names from these entries.
 */
package com.landavex.sonargraph.core.model.dashboard;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class Metric extends BoxElement
{
    private final String m_idStandardName;
    private final String m_levelStandardName;
    private final IMetricDescriptor m_metricDescriptor;
    private final boolean m_isScriptBased;
    private final Language m_language;
    private final SimpleMetricChartType m_chartType;

    public Metric(final NamedElement parent, final String name, final String idStandardName, final String levelStandardName,
            final IMetricDescriptor metricDescriptor, final Language language, final boolean isScriptBased,
            final SimpleMetricChartType chartType)
    {
        super(parent, name);

        // Both standard names must be non-empty, since they are what identifies the metric.
        assert idStandardName != null && idStandardName.length() > 0 : "Parameter 'idStandardName' of method 'Metric' must not be empty";
        assert levelStandardName != null && levelStandardName.length() > 0 : "Parameter 'levelStandardName' of method 'Metric' must not be empty";
        // A script-based metric must have a null language; a metric that is not script-based may
        // or may not have one.
        assert language == null || !isScriptBased : "Language must be null if is script based metric";
        assert chartType != null : "Parameter 'chartType' of method 'Metric' must not be null";

        m_idStandardName = idStandardName;
        m_levelStandardName = levelStandardName;
        // The descriptor has no assertion and may be null.
        m_metricDescriptor = metricDescriptor;
        m_isScriptBased = isScriptBased;
        m_language = language;
        m_chartType = chartType;
    }

    public IMetricDescriptor getMetricDescriptor()
    {
        return m_metricDescriptor;
    }

    @Override
    public Language getLanguage()
    {
        return m_language;
    }

    public String getLevelStandardName()
    {
        return m_levelStandardName;
    }

    public String getIdStandardName()
    {
        return m_idStandardName;
    }

    public boolean isScriptBased()
    {
        return m_isScriptBased;
    }

    /**
     * Never null, as the constructor checks; NONE is the value for a metric without a chart.
     */
    public SimpleMetricChartType getChartType()
    {
        return m_chartType;
    }

    @Override
    public String getLabel()
    {
        return getName();
    }
}
