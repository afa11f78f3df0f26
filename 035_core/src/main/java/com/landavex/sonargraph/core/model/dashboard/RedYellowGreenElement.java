/*
 * Dashboard box entry that keeps one main metric descriptor plus three further descriptors, named
 * red, red-and-yellow and all, together with a description for each colour. It only stores these
 * values and hands them back through getters; no value is computed here. The label is the element
 * name, and the description overrides the one inherited from the parent type.
 */
package com.landavex.sonargraph.core.model.dashboard;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class RedYellowGreenElement extends BoxElement
{
    private final String m_description;
    private final IMetricDescriptor m_metricDescriptor;
    /**
     * The red, red-and-yellow and all descriptors are the only values the constructor asserts
     * non-null.
     */
    private final IMetricDescriptor m_redMetric;
    private final IMetricDescriptor m_redAndYellowMetric;
    private final IMetricDescriptor m_allMetric;
    private final String m_yellowDescription;
    private final String m_redDescription;
    private final String m_greenDescription;

    public RedYellowGreenElement(final NamedElement parent, final String name, final String description, final IMetricDescriptor metric,
            final IMetricDescriptor redMetric, final IMetricDescriptor redAndYellowMetric, final IMetricDescriptor allMetric,
            final String redDescription, final String yellowDescription, final String greenDescription)
    {
        super(parent, name);
        assert redMetric != null : "Parameter 'redMetric' of method 'RedYellowGreenElement' must not be null";
        assert redAndYellowMetric != null : "Parameter 'redAndYellowMetric' of method 'RedYellowGreenElement' must not be null";
        assert allMetric != null : "Parameter 'allMetric' of method 'RedYellowGreenElement' must not be null";

        // The description, the main metric and the three colour descriptions are stored without
        // checks and may be null.
        m_description = description;
        m_metricDescriptor = metric;
        m_redMetric = redMetric;
        m_redAndYellowMetric = redAndYellowMetric;
        m_allMetric = allMetric;
        m_redDescription = redDescription;
        m_yellowDescription = yellowDescription;
        m_greenDescription = greenDescription;
    }

    @Override
    public String getLabel()
    {
        return getName();
    }

    /**
     * Returns the description given to the constructor, replacing the inherited description.
     */
    @Override
    public String getDescription()
    {
        return m_description;
    }

    public IMetricDescriptor getMetricDescriptor()
    {
        return m_metricDescriptor;
    }

    public IMetricDescriptor getRedMetric()
    {
        return m_redMetric;
    }

    public IMetricDescriptor getRedAndYellowMetric()
    {
        return m_redAndYellowMetric;
    }

    public IMetricDescriptor getAllMetric()
    {
        return m_allMetric;
    }

    public String getYellowDescription()
    {
        return m_yellowDescription;
    }

    public String getRedDescription()
    {
        return m_redDescription;
    }

    public String getGreenDescription()
    {
        return m_greenDescription;
    }

}
