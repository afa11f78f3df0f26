/*
 * Defines the Python-specific metric definitions. Each constant carries a presentation name, a
 * description, a float flag, a sorting direction, a value range, a scope and one or more
 * categories, which the IMetricId getters return. The constants fall into package-cycle counts,
 * package-size counts, and structural-debt and cyclicity measures. Every constant here uses the
 * shorter constructor, so each one has SYSTEM scope. The standard name is derived from the
 * constant's Java name, and the provider is always the Python provider singleton.
 */
package com.landavex.sonargraph.languageprovider.python.model.system;

import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricScope;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.metrics.MetricCategory;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonProviderId;

import java.util.Arrays;
import java.util.List;

/**
 * Python specific metric ids.
 */
public enum PythonMetricId implements IMetricId
{
    /**
     * The five cycle-group metrics are integer counts where a higher value is worse and the range
     * excludes negatives.
     */
    PYTHON_PACKAGE_CYCLE_GROUPS("Number of all Python Package Cycle Groups", "Number of all Python package cycle groups, errors and warnmings.",
            false, IMetricId.StandardSorting.HIGHER_WORSE, IMetricId.MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),
    PYTHON_CRITICAL_PACKAGE_CYCLE_GROUPS("Number of Critical Python Package Cycle Groups",
            "Number of Python package cycle groups marked as errors.", false, IMetricId.StandardSorting.HIGHER_WORSE,
            IMetricId.MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),
    PYTHON_CYCLIC_PACKAGES("Number of Cyclic Python Packages", "Number of cyclic Python packages.", false, IMetricId.StandardSorting.HIGHER_WORSE,
            IMetricId.MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),
    PYTHON_IGNORED_CYCLIC_PACKAGES("Number of Ignored Cyclic Python Packages", "Number of ignored cyclic Python packages.", false,
            IMetricId.StandardSorting.HIGHER_WORSE, IMetricId.MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),
    PYTHON_BIGGEST_PACKAGE_CYCLE_GROUP("Biggest Python Package Cycle Group", "Biggest Python package cycle group.", false,
            IMetricId.StandardSorting.HIGHER_WORSE, IMetricId.MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),

    /**
     * The size metrics use INDIFFERENT sorting, so a larger package count is ranked neither better
     * nor worse.
     */
    PYTHON_PACKAGES("Number of Python Packages", "Number of Python packages containing types in fully analyzed and issue ignoring code.", false,
            IMetricId.StandardSorting.INDIFFERENT, IMetricId.MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),
    PYTHON_PACKAGES_FULLY_ANALYZED("Number of Python Packages (Full Analysis)", "Number of Python packages containing fully analyzed types.", false,
            IMetricId.StandardSorting.INDIFFERENT, IMetricId.MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    PYTHON_STRUCTURAL_DEBT_INDEX_PACKAGES("Structural Debt Index (Python Packages)", "Cumulative structural debt index of all Python package cycle groups.",
            false, IMetricId.StandardSorting.HIGHER_WORSE, IMetricId.MetricRange.NULL_OR_POSITIVE, MetricCategory.CODE_ANALYSIS),
    /**
     * Both dependency-removal metrics pass two categories through the varargs parameter, so they
     * appear under CODE_ANALYSIS and DEPENDENCY.
     */
    PYTHON_PARSER_DEPENDENCIES_TO_REMOVE_PACKAGES("Parser Dependencies to Remove (Python Packages)",
            "Number of code lines to change to break up all Python package cycle groups.", false, IMetricId.StandardSorting.HIGHER_WORSE,
            IMetricId.MetricRange.NULL_OR_POSITIVE, MetricCategory.CODE_ANALYSIS, MetricCategory.DEPENDENCY),
    PYTHON_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES("Component Dependencies to Remove (Python Packages)",
            "Number of component dependencies to remove to break up all Python package cycle groups.", false, IMetricId.StandardSorting.HIGHER_WORSE,
            IMetricId.MetricRange.NULL_OR_POSITIVE, MetricCategory.CODE_ANALYSIS, MetricCategory.DEPENDENCY),
    PYTHON_CYCLICITY_PACKAGES("Cyclicity (Python Packages)", "Cumulated cyclicity of Python package cycle groups.", false,
            IMetricId.StandardSorting.HIGHER_WORSE, IMetricId.MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),
    /**
     * The two relative cyclicity metrics are the only ones with the float flag set, and the only
     * ones with a PERCENTAGE range instead of NULL_OR_POSITIVE.
     */
    PYTHON_RELATIVE_CYCLICITY_PACKAGES("Relative Cyclicity (Python Packages)", "Relative Python package cyclicity in percent.", true,
            IMetricId.StandardSorting.HIGHER_WORSE, IMetricId.MetricRange.PERCENTAGE, MetricCategory.CYCLE),
    PYTHON_AVERAGE_RELATIVE_CYCLICITY_PACKAGES("Average Relative Cyclicity (Python Packages)",
            "Weighted average of relative Python package cyclicity of modules in percent.", true, IMetricId.StandardSorting.HIGHER_WORSE,
            IMetricId.MetricRange.PERCENTAGE, MetricCategory.CYCLE),

    /**
     * New constants go before this semicolon; the varargs allow zero categories, in which case
     * getCategories returns an empty list.
     */
    ;
    private final String m_presentationName;
    private final String m_description;
    private final boolean m_isFloat;
    private final StandardSorting m_sorting;
    private final MetricRange m_range;
    private final IMetricCategory [] m_categories;
    private final MetricScope m_metricScope;

    /**
     * Delegates with MetricScope.SYSTEM, so only callers of the longer constructor can choose a
     * different scope.
     */
    PythonMetricId(final String presentationName, final String description, final boolean isFloat, final StandardSorting sorting,
            final MetricRange range, final IMetricCategory ... category)
    {
        this(presentationName, description, isFloat, sorting, range, MetricScope.SYSTEM, category);
    }

    PythonMetricId(final String presentationName, final String description, final boolean isFloat, final StandardSorting sorting,
            final MetricRange range, final MetricScope metricScope, final IMetricCategory ... category)
    {
        // These checks run only when assertions are enabled; otherwise empty names or a null scope
        // are stored unchecked.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CoreMetricId' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'CoreMetricId' must not be empty";
        assert metricScope != null : "Parameter 'metricScope' of method 'PythonMetricId' must not be null";
        m_presentationName = presentationName;
        m_description = description;
        m_isFloat = isFloat;
        m_metricScope = metricScope;
        m_categories = category;
        m_sorting = sorting;
        m_range = range;
    }

    public String getPresentationName()
    {
        return m_presentationName;
    }

    /**
     * Computed from name() on each call, so renaming a constant changes its standard name.
     */
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    public IProviderId getProvider()
    {
        return PythonProviderId.INSTANCE;
    }

    public String getDescription()
    {
        return m_description;
    }

    public boolean isFloat()
    {
        return m_isFloat;
    }

    public List<IMetricCategory> getCategories()
    {
        // Arrays.asList returns a fixed-size list backed by m_categories: add or remove throws,
        // and set writes through to this constant's array.
        return Arrays.asList(m_categories);
    }

    public IMetricRange getRange()
    {
        return m_range;
    }

    public StandardSorting getSorting()
    {
        return m_sorting;
    }

    public MetricScope getMetricScope()
    {
        return m_metricScope;
    }
};
