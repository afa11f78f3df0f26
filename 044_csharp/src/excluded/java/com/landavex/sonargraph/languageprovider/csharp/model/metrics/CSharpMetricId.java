/*
 * Defines the fixed set of C# metric identifiers that the analysis core works with through
 * IMetricId. Each constant stores its display text, whether it is a float, its sorting direction,
 * its value range and its categories in final fields, and the getters return those fields. Every
 * constant is built through the shorter constructor, which supplies MetricScope.NONE and then
 * delegates to the full constructor. The standard name is computed from the constant's own name,
 * and the provider is the same C# provider instance for every constant.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.metrics;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricScope;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.metrics.MetricCategory;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProviderId;

import java.util.Arrays;
import java.util.List;

public enum CSharpMetricId implements IMetricId
{
    /**
     * Arguments follow the short constructor's order: presentation name, description, float flag,
     * sorting, range, then one or more categories as varargs.
     */
    CS_NAMESPACE_CYCLE_GROUPS("Number of all C# Namespace Cycle Groups",
            "Number of C# namespace cycle groups, errors and warnings.",
            false, StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE,
            MetricCategory.CYCLE),
    CS_CRITICAL_NAMESPACE_CYCLE_GROUPS("Number of Critical C# Namespace Cycle Groups",
            "Number of C# namespace cycle groups marked as errors.",
            false,
            StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE,
            MetricCategory.CYCLE),
    CS_CYCLIC_NAMESPACES("Number of Cyclic C# Namespaces",
            "Number of cyclic C# namespaces.",
            false,StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE,
            MetricCategory.CYCLE),
    CS_IGNORED_CYCLIC_NAMESPACES("Number of Ignored Cyclic C# Namespaces",
            "Number of ignored cyclic C# namespaces.",
            false,
            StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE,
            MetricCategory.CYCLE),
    CS_BIGGEST_NAMESPACE_CYCLE_GROUP("Biggest C# Namespace Cycle Group",
            "Biggest C# namespace cycle group.",
            false,
            StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE,
            MetricCategory.CYCLE),
    CS_STRUCTURAL_DEBT_INDEX_NAMESPACES("Structural Debt Index (C# Namespaces)",
            "Cumulative structural debt index of all C# namespace cycle groups.",
            false,StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE,
            MetricCategory.CODE_ANALYSIS),
    /**
     * Passing two categories puts both into the varargs array, so getCategories returns
     * CODE_ANALYSIS and then DEPENDENCY, in that order.
     */
    CS_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES("Parser Dependencies to Remove (C# Namespaces)",
            "Number of code lines to change to break up all C# namespace cycle groups.",
            false,
            StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE,
            MetricCategory.CODE_ANALYSIS,
            MetricCategory.DEPENDENCY),
    CS_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES("Component Dependencies to Remove (C# Namespaces)",
            "Number of component dependencies to remove to break up all C# namespace cycle groups.",
            false,
            StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE,
            MetricCategory.CODE_ANALYSIS,
            MetricCategory.DEPENDENCY),
    CS_CYCLICITY_NAMESPACES("Cyclicity (C# Namespaces)",
            "Cumulated cyclicity of C# namespace cycle groups.",
            false,
            StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE,
            MetricCategory.CYCLE),
    /**
     * This is the only constant with the float flag set and the PERCENTAGE range; every other
     * constant is a non-negative count or size.
     */
    CS_RELATIVE_CYCLICITY_NAMESPACES("Relative Cyclicity (C# Namespaces)",
            "Relative C# namespace cyclicity in percent.",
            true,
            StandardSorting.HIGHER_WORSE,
            MetricRange.PERCENTAGE,
            MetricCategory.CYCLE),
    /**
     * INDIFFERENT sorting is used here because a larger or smaller namespace count is not treated
     * as better or worse, unlike the HIGHER_WORSE cycle metrics.
     */
    CS_NAMESPACES("Number of C# Namespaces",
            "Number of C# namespaces containing types.",
            false,
            StandardSorting.INDIFFERENT,
            MetricRange.NULL_OR_POSITIVE,
            MetricCategory.SIZE);

    private final String m_presentationName;
    private final String m_description;
    private final boolean m_isFloat;
    private final MetricRange m_range;
    private final StandardSorting m_sorting;
    /**
     * Holds the varargs array exactly as the constructor received it, and getCategories exposes it
     * as a list view.
     */
    private final IMetricCategory[] m_categories;
    /**
     * Every constant in this enum gets MetricScope.NONE, because each one is declared without an
     * explicit scope.
     */
    private final MetricScope m_metricScope;

    private CSharpMetricId(final String presentationName, final String description, final boolean isFloat,
            final StandardSorting sorting, final MetricRange range, final MetricScope metricScope,
            final IMetricCategory... categories)
    {
        // These checks run only when assertions are enabled. An empty name, an empty description
        // or a missing category then makes initialization of the enum class fail.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CSharpMetricId' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'CSharpMetricId' must not be empty";
        assert metricScope != null : "Parameter 'metricScope' of method 'CSharpMetricId' must not be null";
        assert categories != null && categories.length > 0 : "Parameter 'categories' of method 'CSharpMetricId' must not be empty";
        assert range != null : "Parameter 'range' of method 'CSharpMetricId' must not be null";
        assert sorting != null : "Parameter 'sorting' of method 'CSharpMetricId' must not be null";
        m_presentationName = presentationName;
        m_description = description;
        m_isFloat = isFloat;
        m_metricScope = metricScope;
        m_categories = categories;
        m_sorting = sorting;
        m_range = range;
    }

    private CSharpMetricId(final String presentationName, final String description, final boolean isFloat,
            final StandardSorting sorting, final MetricRange range, final IMetricCategory... categories)
    {
        // Gives constants a way to be declared without a scope, using MetricScope.NONE as the
        // default.
        this(presentationName, description, isFloat, sorting, range, MetricScope.NONE, categories);
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String getStandardName()
    {
        // The result is derived from name(), so renaming a constant also changes its standard
        // name, even though the presentation name stays the same.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public IProviderId getProvider()
    {
        // Does not depend on the constant; every metric here reports CSharpProviderId.INSTANCE.
        return CSharpProviderId.INSTANCE;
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
    public IMetricRange getRange()
    {
        // The stored MetricRange value is returned through the IMetricRange interface type.
        return m_range;
    }

    @Override
    public StandardSorting getSorting()
    {
        return m_sorting;
    }

    @Override
    public List<IMetricCategory> getCategories()
    {
        // Arrays.asList returns a fixed-size list backed by the shared array. Calling add or
        // remove throws UnsupportedOperationException, and calling set writes into the enum's own
        // array.
        return Arrays.asList(m_categories);
    }

    @Override
    public MetricScope getMetricScope()
    {
        // Currently returns NONE for every constant, because all of them come from the defaulting
        // constructor.
        return m_metricScope;
    }
}
