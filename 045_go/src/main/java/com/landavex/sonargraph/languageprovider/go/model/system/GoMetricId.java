/*
 * Enumerates the Go-specific metrics: counts of Go packages and of Go source directories, each
 * taken either over fully analyzed and issue-ignoring code or over fully analyzed code only. Each
 * of the four constants uses the shorter constructor, so all are non-float, system-scoped size
 * metrics with indifferent sorting and a null-or-positive range. The standard name is derived from
 * the constant name, and the provider is always the Go provider id.
 */
package com.landavex.sonargraph.languageprovider.go.model.system;

import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricScope;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.metrics.MetricCategory;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.go.model.element.GoProviderId;

import java.util.Arrays;
import java.util.List;

public enum GoMetricId implements IMetricId
{
    //@formatter:off

    GO_PACKAGES(
            "Number of Go Packages",
            "Number of Go Packages containing elements in fully analyzed and issue ignoring code.",
            false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    GO_PACKAGES_FULLY_ANALYZED(
            "Number of Go Packages (Full Analysis)",
            "Number of Go Packages containing fully analyzed types.",
            false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    GO_DIRECTORIES(
            "Number of Go Directories",
            "Number of Go Directories containing types in fully analyzed and issue ignoring code.",
            false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    GO_DIRECTORIES_FULLY_ANALYZED(
            "Number of Go Directories (Full Analysis)",
            "Number of Go Directories containing fully analyzed types.",
            false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    /**
     * The lone semicolon closes the constant list before the fields, and each new constant goes
     * above it with a trailing comma.
     */
    ;

    //@formatter:on

    private final String m_presentationName;
    private final String m_description;
    /**
     * False for every constant here, so the values are whole counts.
     */
    private final boolean m_isFloat;
    private final StandardSorting m_sorting;
    private final MetricRange m_range;
    /**
     * Holds the varargs array as passed; getCategories wraps it with Arrays.asList, which gives a
     * fixed-size view whose add and remove throw.
     */
    private final IMetricCategory[] m_categories;
    private final MetricScope m_metricScope;

    private GoMetricId(final String presentationName, final String description, final boolean isFloat, final StandardSorting sorting,
            final MetricRange range, IMetricCategory... category)
    {
        // Sets the scope to MetricScope.SYSTEM, so a metric with another scope needs the longer
        // constructor.
        this(presentationName, description, isFloat, sorting, range, MetricScope.SYSTEM, category);
    }

    private GoMetricId(final String presentationName, final String description, final boolean isFloat, final StandardSorting sorting,
            final MetricRange range, MetricScope metricScope, IMetricCategory... category)
    {
        // The assertions require non-empty texts and a scope, but sorting, range and categories
        // are not checked, and an empty category list is allowed.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'GOMetricId' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'GOMetricId' must not be empty";
        assert metricScope != null : "Parameter 'metricScope' of method 'GOMetricId' must not be null";
        m_presentationName = presentationName;
        m_description = description;
        m_isFloat = isFloat;
        m_metricScope = metricScope;
        m_categories = category;
        m_sorting = sorting;
        m_range = range;
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String getStandardName()
    {
        // The standard name is derived from name(), so renaming a constant changes its standard
        // name.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public IProviderId getProvider()
    {
        return GoProviderId.INSTANCE;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    @Override
    public boolean isFloat()
    {
        return m_isFloat;
    }

    @Override
    public List<IMetricCategory> getCategories()
    {
        return Arrays.asList(m_categories);
    }

    @Override
    public IMetricRange getRange()
    {
        return m_range;
    }

    @Override
    public StandardSorting getSorting()
    {
        return m_sorting;
    }

    @Override
    public MetricScope getMetricScope()
    {
        return m_metricScope;
    }
}
