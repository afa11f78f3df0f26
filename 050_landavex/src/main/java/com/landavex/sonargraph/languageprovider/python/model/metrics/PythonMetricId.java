/*
 * Lists the system-level metrics the Python provider reports: cycle, size, structural debt and
 * cyclicity figures for Python packages. Each constant stores a display name, description, value
 * kind, sorting, range and one or more categories. Every constant goes through the shorter
 * constructor, which fixes the scope to MetricScope.SYSTEM. The getters hand these stored values
 * out through IMetricId, and the provider is always PythonProviderId.INSTANCE.
 */
package com.landavex.sonargraph.languageprovider.python.model.metrics;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricScope;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.metrics.MetricCategory;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonProviderId;

import java.util.Arrays;
import java.util.List;

public enum PythonMetricId implements IMetricId
{
    //@formatter:off -  cycle metrics
    PYTHON_PACKAGE_CYCLE_GROUPS                     ("Number of all Python Package Cycle Groups",                "Number of all Python package cycle groups, errors and warnmings.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),
    PYTHON_CRITICAL_PACKAGE_CYCLE_GROUPS            ("Number of Critical Python Package Cycle Groups",           "Number of Python package cycle groups marked as errors.",          false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),
    PYTHON_CYCLIC_PACKAGES                          ("Number of Cyclic Python Packages",                         "Number of cyclic Python packages.",                                false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE,MetricCategory.CYCLE),
    PYTHON_IGNORED_CYCLIC_PACKAGES                  ("Number of Ignored Cyclic Python Packages",                 "Number of ignored cyclic Python packages.",                        false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),
    PYTHON_BIGGEST_PACKAGE_CYCLE_GROUP              ("Biggest Python Package Cycle Group",                       "Biggest Python package cycle group.",                              false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),

    // - Size
    PYTHON_PACKAGES                                 ("Number of Python Packages",                                "Number of Python packages containing types.",                      false, StandardSorting.INDIFFERENT,  MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),
    
    // Structural debt index
    PYTHON_STRUCTURAL_DEBT_INDEX_PACKAGES           ("Structural Debt Index (Python Packages)",                  "Cumulative structural debt index of all Python package cycle groups.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CODE_ANALYSIS),
    /**
     * This and the next constant pass two categories through the varargs, so they are listed under
     * both CODE_ANALYSIS and DEPENDENCY.
     */
    PYTHON_PARSER_DEPENDENCIES_TO_REMOVE_PACKAGES   ("Parser Dependencies to Remove (Python Packages)",        "Number of code lines to change to break up all Python package cycle groups.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CODE_ANALYSIS, MetricCategory.DEPENDENCY),
    PYTHON_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES("Component Dependencies to Remove (Python Packages)",      "Number of component dependencies to remove to break up all Python package cycle groups.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CODE_ANALYSIS, MetricCategory.DEPENDENCY),

    /* Cyclicity metrics (and relative) */
    PYTHON_CYCLICITY_PACKAGES                       ("Cyclicity (Python Packages)",                              "Cumulated cyclicity of Python package cycle groups.",               false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),
    /**
     * The only float metric, and the only one with a PERCENTAGE range instead of NULL_OR_POSITIVE.
     */
    PYTHON_RELATIVE_CYCLICITY_PACKAGES              ("Relative Cyclicity (Python Packages)",                     "Relative Python package cyclicity in percent.",                     true , StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE,       MetricCategory.CYCLE);
    //@formatter:on

    private final String m_presentationName;
    private final String m_description;
    /**
     * True only for the relative cyclicity constant.
     */
    private final boolean m_isFloat;
    private final StandardSorting m_sorting;
    private final MetricRange m_range;
    /**
     * Holds the varargs array as passed; each constant here supplies at least one category.
     */
    private final IMetricCategory[] m_categories;
    /**
     * SYSTEM for every constant, because all of them use the shorter constructor.
     */
    private final MetricScope m_metricScope;

    private PythonMetricId(
            final String presentationName,
            final String description,
            final boolean isFloat,
            final StandardSorting sorting,
            final MetricRange range,
            final IMetricCategory... category)
    {
        // Defaults the scope so that constants need not repeat MetricScope.SYSTEM.
        this(presentationName, description, isFloat, sorting, range, MetricScope.SYSTEM, category);
    }

    private PythonMetricId(
            final String presentationName,
            final String description,
            final boolean isFloat,
            final StandardSorting sorting,
            final MetricRange range,
            final MetricScope metricScope,
            final IMetricCategory... category)
    {
        // These checks run only when assertions are enabled; otherwise an empty name or
        // description is stored unchecked.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CoreMetricId' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'CoreMetricId' must not be empty";
        assert metricScope != null : "Parameter 'metricScope' of method 'PythonMetricId' must not be null";

        m_presentationName = presentationName;
        m_description = description;
        m_isFloat = isFloat;
        m_metricScope = metricScope;
        // The varargs array is kept as is, without copying, and is shared by every caller of
        // getCategories.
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
        // Derived from the constant name, so renaming a constant changes its standard name.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public IProviderId getProvider()
    {
        return PythonProviderId.INSTANCE;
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
        // Arrays.asList returns a fixed-size list backed by m_categories, so add fails and set
        // would write into this constant's shared array.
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
