/*
 * Defines the TypeScript metrics for namespace and directory counts, directory cycle groups,
 * structural debt and cyclicity. Each metric has a presentation name, a description, a float flag,
 * a sorting, a range and one or more categories. Every constant goes through the short
 * constructor, which delegates to the full one with SYSTEM scope, so every metric here is
 * system-wide. The getters return the stored values, the provider is always the TypeScript
 * provider, and the standard name is derived from the constant name.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.system;

import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricScope;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.metrics.MetricCategory;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.typescript.model.element.TypescriptProviderId;

import java.util.Arrays;
import java.util.List;

public enum TypescriptMetricId implements IMetricId
{
    /**
     * INDIFFERENT sorting means a higher namespace count ranks as neither better nor worse.
     */
    TYPESCRIPT_NAMESPACES("Number of Typescript Namespaces", "Number of Typescript Namespaces containing elements in fully analyzed and issue ignoring code.", false,
            StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),
    TYPESCRIPT_NAMESPACES_FULLY_ANALYZED("Number of Typescript Namespaces (Full Analysis)", "Number of Typescript Namespaces containing fully analyzed types.",
            false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),
    /**
     * Cycle metrics sort HIGHER_WORSE, so a larger value ranks as worse.
     */
    TYPESCRIPT_DIRECTORY_CYCLE_GROUPS("Number of all Typescript Directory Cycle Groups", "Number of all Typescript Directory cycle groups", false,
            StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),
    TYPESCRIPT_CRITICAL_DIRECTORY_CYCLE_GROUPS("Number of Critical Typescript Directory Cycle Groups", "Number of Typescript Directory cycle groups marked as errors.",
            false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),
    TYPESCRIPT_CYCLIC_DIRECTORIES("Number of Cyclic Typescript Directories", "Number of cyclic Typescript Directories.", false, StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),
    TYPESCRIPT_IGNORED_CYCLIC_DIRECTORIES("Number of Ignored Cyclic Typescript Directories", "Number of ignored cyclic Typescript Directories.", false,
            StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),
    TYPESCRIPT_BIGGEST_DIRECTORY_CYCLE_GROUP("Biggest Typescript Directory Cycle Group", "Biggest Typescript Directory cycle group.", false,
            StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),
    TYPESCRIPT_DIRECTORIES("Number of Typescript Directories", "Number of Typescript Directories containing types in fully analyzed and issue ignoring code.", false,
            StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),
    TYPESCRIPT_DIRECTORIES_FULLY_ANALYZED("Number of Typescript Directories (Full Analysis)", "Number of Typescript Directories containing fully analyzed types.",
            false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),
    TYPESCRIPT_STRUCTURAL_DEBT_INDEX_DIRECTORIES("Structural Debt Index (Typescript Directories)", "Cumulative structural debt index of all Typescript Directory cycle groups.",
            false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CODE_ANALYSIS),
    /**
     * This is one of two metrics with two categories, and getCategories returns CODE_ANALYSIS then
     * DEPENDENCY.
     */
    TYPESCRIPT_PARSER_DEPENDENCIES_TO_REMOVE_DIRECTORIES("Parser Dependencies to Remove (Typescript Directories)",
            "Number of code lines to change to break up all Typescript Directory cycle groups.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE,
            MetricCategory.CODE_ANALYSIS, MetricCategory.DEPENDENCY),
    TYPESCRIPT_COMPONENT_DEPENDENCIES_TO_REMOVE_DIRECTORIES("Component Dependencies to Remove (Typescript Directories)",
            "Number of component dependencies to remove to break up all Typescript Directory cycle groups.", false, StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE, MetricCategory.CODE_ANALYSIS, MetricCategory.DEPENDENCY),
    TYPESCRIPT_CYCLICITY_DIRECTORIES("Cyclicity (Typescript Directories)", "Cumulated cyclicity of Typescript Directory cycle groups.", false,
            StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),
    /**
     * Only this metric and the next are float valued and use the PERCENTAGE range, while all
     * others are non-float with a range of zero or positive.
     */
    TYPESCRIPT_RELATIVE_CYCLICITY_DIRECTORIES("Relative Cyclicity (Typescript Directories)", "Relative Typescript Directory cyclicity in percent.", true,
            StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricCategory.CYCLE),
    TYPESCRIPT_AVERAGE_RELATIVE_CYCLICITY_DIRECTORIES("Average Relative Cyclicity (Typescript Directories)",
            "Weighted average of relative Typescript Directory cyclicity of modules in percent.", true, StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE,
            MetricCategory.CYCLE);

    private final String m_presentationName;
    private final String m_description;
    private final boolean m_isFloat;
    private final StandardSorting m_sorting;
    private final MetricRange m_range;

    /**
     * Holds the varargs array as the constructor received it; every constant here passes at least
     * one category.
     */
    private final IMetricCategory[] m_categories;
    /**
     * Set by the full constructor, and the short constructor always passes SYSTEM.
     */
    private final MetricScope m_metricScope;

    /**
     * Used by every constant; it fixes the scope to SYSTEM and forwards all other arguments.
     */
    private TypescriptMetricId(String presentationName, String description, boolean isFloat, StandardSorting sorting, MetricRange range,
            IMetricCategory... category)
    {
        this(presentationName, description, isFloat, sorting, range, MetricScope.SYSTEM, category);
    }

    private TypescriptMetricId(String presentationName, String description, boolean isFloat, StandardSorting sorting, MetricRange range, MetricScope metricScope,
            IMetricCategory... category)
    {
        // These checks run only when Java assertions are enabled, and sorting, range and
        // categories are not checked.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'TypescriptMetricId' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'TypescriptMetricId' must not be empty";
        assert metricScope != null : "Parameter 'metricScope' of method 'TypescriptMetricId' must not be null";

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
        // Converted from the constant name, so renaming a constant changes the standard name.
        return StringUtility.convertConstantNameToStandardName(this.name());
    }

    @Override
    public IProviderId getProvider()
    {
        return TypescriptProviderId.INSTANCE;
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
        // Wraps the stored array in a fixed-size list on each call, so add or remove on the result
        // throws UnsupportedOperationException.
        return Arrays.asList(m_categories);
    }

    @Override
    public IMetricRange getRange()
    {
        // Returns the MetricRange constant supplied at construction, typed as the IMetricRange
        // interface.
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
