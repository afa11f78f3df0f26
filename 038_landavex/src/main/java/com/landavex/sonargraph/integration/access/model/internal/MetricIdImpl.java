/*
 * Defines one metric: its description, its provider, whether its values are fractional, the
 * categories and levels it belongs to, its best, minimum and maximum values, and a sort direction.
 * Everything is set once in the constructor and only read afterwards. The three bounds arrive
 * packed in one array and are unpacked into separate fields.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IMetricCategory;
import com.landavex.sonargraph.integration.access.model.IMetricId;
import com.landavex.sonargraph.integration.access.model.IMetricLevel;
import com.landavex.sonargraph.integration.access.model.IMetricProvider;

import java.util.Collections;
import java.util.List;

public final class MetricIdImpl extends ElementImpl implements IMetricId
{
    private final String m_description;
    private final IMetricProvider m_provider;
    private final boolean m_isFloat;
    private final List<IMetricCategory> m_categories;
    private final List<IMetricLevel> m_levels;
    private final double m_best;
    private final double m_min;
    private final double m_max;
    private final SortDirection m_sortDirection;

    public MetricIdImpl(final String name, final String presentationName, final String description, final IMetricProvider provider, final boolean isFloat,
            final List<IMetricCategory> categories, final List<IMetricLevel> levels, final double[] bestMinMax, final SortDirection sortDirection)
    {
        super(name, presentationName);
        assert provider != null : "Parameter 'provider' of method 'MetricIdImpl' must not be null";
        assert categories != null : "Parameter 'categories' of method 'MetricIdImpl' must not be null";
        assert levels != null : "Parameter 'levels' of method 'MetricIdImpl' must not be null";
        // bestMinMax must hold exactly best, min and max, in that order. For example, {1.0, 0.0,
        // 100.0} gives getBest 1.0, getMin 0.0 and getMax 100.0.
        assert bestMinMax != null && bestMinMax.length == 3 : "Parameter 'bestMinMax' of method 'MetricIdImpl' must hold 3 values";
        assert sortDirection != null : "Parameter 'sortDirection' of method 'MetricIdImpl' must not be null";
        // A null description becomes an empty string; the other reference arguments are asserted
        // non-null instead.
        m_description = description != null ? description : "";
        m_provider = provider;
        m_isFloat = isFloat;
        // Both lists are wrapped as read-only views without copying, so the getters return these
        // same views and callers cannot change them through the model.
        m_categories = Collections.unmodifiableList(categories);
        m_levels = Collections.unmodifiableList(levels);
        m_best = bestMinMax[0];
        m_min = bestMinMax[1];
        m_max = bestMinMax[2];
        m_sortDirection = sortDirection;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    @Override
    public List<IMetricCategory> getCategories()
    {
        return m_categories;
    }

    @Override
    public IMetricProvider getProvider()
    {
        return m_provider;
    }

    @Override
    public boolean isFloat()
    {
        return m_isFloat;
    }

    @Override
    public List<IMetricLevel> getLevels()
    {
        return m_levels;
    }

    @Override
    public double getBest()
    {
        return m_best;
    }

    @Override
    public double getMin()
    {
        return m_min;
    }

    @Override
    public double getMax()
    {
        return m_max;
    }

    @Override
    public SortDirection getSortDirection()
    {
        return m_sortDirection;
    }
}
