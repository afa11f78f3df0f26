/*
 * Defines the C,C++-specific metric identifiers, each with a display name, description, value
 * kind, sorting direction, value range, scope and one or more categories. Every constant is
 * system-scoped and measures either directory or namespace structure: cycle-group counts, cyclic
 * element counts, debt and removal estimates, cyclicity values and element counts. The standard
 * name is derived from the constant name, and the provider is always the C,C++ provider. Sorting
 * and range are the only mutable fields, so a change through their setters applies to the single
 * shared constant for every user.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricScope;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.metrics.MetricCategory;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusProviderId;

import java.util.Arrays;
import java.util.List;

public enum CPlusPlusMetricId implements IMetricId
{
    /**
     * Directory cycle metrics cover total groups, critical groups, cyclic and ignored cyclic
     * directories, and the largest group; all are whole-number counts where a higher value is
     * worse.
     */
    CPP_DIRECTORY_CYCLE_GROUPS("Number of C,C++ Directory Cycle Groups", "Number of all C,C++ directory cycle groups, errors and warnings.", false,
            StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.CYCLE),

    CPP_CRITICAL_DIRECTORY_CYCLE_GROUPS("Number of Critical C,C++ Directory Cycle Groups", "Number of C,C++ directory cycle groups marked as errors.", false,
            StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.CYCLE),

    CPP_CYCLIC_DIRECTORIES("Number of Cyclic C,C++ Directories", "Number of cyclic C,C++ directories.", false, StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.CYCLE),

    CPP_IGNORED_CYCLIC_DIRECTORIES("Number of Ignored Cyclic C,C++ Directories", "Number of ignored cyclic C,C++ directories.", false, StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.CYCLE),

    CPP_BIGGEST_DIRECTORY_CYCLE_GROUP("Biggest C,C++ Directory Cycle Group", "Biggest C,C++ directory cycle group.", false, StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.CYCLE),

    /**
     * The two directory count metrics are the only directory entries sorted as indifferent and
     * filed under the size category; one covers fully analyzed and issue ignoring code, the other
     * only fully analyzed code.
     */
    CPP_DIRECTORIES(
            "Number of C,C++ Directories",
            "Number of C,C++ directories containing components with soudce files in fully analyzed and issue ignoring code.",
            false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.SIZE),

    CPP_DIRECTORIES_FULLY_ANALYZED(
            "Number of C,C++ Directories (Full Analysis)",
            "Number of C,C++ directories containing fully analyzed components with source files.",
            false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.SIZE),

    /**
     * Debt index and cyclicity values add up over all cycle groups of the kind and, like the
     * counts, are whole numbers where higher is worse.
     */
    CPP_STRUCTURAL_DEBT_INDEX_DIRECTORIES("Structural Debt Index (C,C++ Directories)", "Cumulative structural debt index of all C,C++ directory cycle groups.",
            false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.CODE_ANALYSIS),

    /**
     * The dependencies-to-remove metrics are the only constants given two categories, code
     * analysis and cycle, so each is listed under both.
     */
    CPP_PARSER_DEPENDENCIES_TO_REMOVE_DIRECTORIES("Parser Dependencies to Remove (C,C++ Directories)",
            "Number of code lines to change to break up all C,C++ directory cycle groups.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE,
            MetricScope.SYSTEM, MetricCategory.CODE_ANALYSIS, MetricCategory.CYCLE),

    CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_DIRECTORIES("Component Dependencies to Remove (C,C++ Directories)",
            "Number of component dependencies to remove to break up all C,C++ directory cycle groups.", false, StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.CODE_ANALYSIS, MetricCategory.CYCLE),

    CPP_CYCLICITY_DIRECTORIES("Cyclicity (C,C++ Directories)", "Cumulated cyclicity of C,C++ directory cycle groups.", false, StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.CYCLE),

    /**
     * Relative and average relative cyclicity are the only floating-point metrics and the only
     * ones using the percentage range; all others use the null-or-positive range.
     */
    CPP_RELATIVE_CYCLICITY_DIRECTORIES("Relative Cyclicity (C,C++ Directories)", "Relative C,C++ directory cyclicity in percent.", true,
            StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricScope.SYSTEM, MetricCategory.CYCLE),

    CPP_AVERAGE_RELATIVE_CYCLICITY_DIRECTORIES("Average Relative Cyclicity (C,C++ Directories)",
            "Weighted average of relative C,C++ directory cyclicity of modules in percent.", true, StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE,
            MetricScope.SYSTEM, MetricCategory.CYCLE),

    /**
     * The namespace metrics mirror the directory block above, with the same flags, sorting, ranges
     * and categories for each kind of value.
     */
    CPP_STRUCTURAL_DEBT_INDEX_NAMESPACES("Structural Debt Index (C,C++ Namespaces)", "Cumulative structural debt index of all C,C++ namespace cycle groups.",
            false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.CODE_ANALYSIS),

    CPP_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES("Parser Dependencies to Remove (C,C++ Namespaces)",
            "Number of code lines to change to break up all C,C++ namespace cycle groups.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE,
            MetricScope.SYSTEM, MetricCategory.CODE_ANALYSIS, MetricCategory.CYCLE),

    CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES("Component Dependencies to Remove (C,C++ Namespaces)",
            "Number of component dependencies to remove to break up all C,C++ namespace cycle groups.", false, StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.CODE_ANALYSIS, MetricCategory.CYCLE),

    CPP_CYCLICITY_NAMESPACES("Cyclicity (C,C++ Namespaces)", "Cumulated cyclicity of C,C++ namespace cycle groups.", false, StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.CYCLE),

    CPP_RELATIVE_CYCLICITY_NAMESPACES("Relative Cyclicity (C,C++ Namespaces)", "Relative C,C++ namespace cyclicity in percent.", true,
            StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricScope.SYSTEM, MetricCategory.CYCLE),

    CPP_AVERAGE_RELATIVE_CYCLICITY_NAMESPACES("Average Relative Cyclicity (C,C++ Namespaces)",
            "Weighted average of relative C,C++ namespace cyclicity of modules in percent.", true, StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE,
            MetricScope.SYSTEM, MetricCategory.CYCLE),

    CPP_NAMESPACE_CYCLE_GROUPS("Number of C,C++ Namespace Cycle Groups", "Number of all C,C++ namespace cycle groups, errors and warnings.", false,
            StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.CYCLE),

    CPP_CRITICAL_NAMESPACE_CYCLE_GROUPS("Number of Critical C,C++ Namespace Cycle Groups", "Number of C,C++ namespace cycle groups marked as errors.", false,
            StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.CYCLE),

    CPP_CYCLIC_NAMESPACES("Number of Cyclic C,C++ Namespaces", "Number of cyclic C,C++ namespaces.", false, StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.CYCLE),

    CPP_IGNORED_CYCLIC_NAMESPACES("Number of Ignored Cyclic C,C++ Namespaces", "Number of ignored cyclic C,C++ namespaces.", false,
            StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.CYCLE),

    CPP_BIGGEST_NAMESPACE_CYCLE_GROUP("Biggest C,C++ Namespace Cycle Group", "Biggest C,C++ namespace cycle group", false, StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.CYCLE),

    CPP_NAMESPACES(
            "Number of C,C++ Namespaces",
            "Number of C,C++ namespaces containing types in fully analyzed and issue ignoring code.",
            false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM,MetricCategory.SIZE),

    CPP_NAMESPACES_FULLY_ANALYZED(
            "Number of C,C++ Namespaces (Full Analysis)",
            "Number of C,C++ namespaces containing fully analyzed types.",
            false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM,MetricCategory.SIZE);

    /**
     * Display name shown to users; the standard name is not stored but derived from name() on each
     * request.
     */
    private final String m_presentationName;
    private final String m_description;
    /**
     * True only for the four percentage-valued cyclicity metrics.
     */
    private final boolean m_isFloat;
    /**
     * Sorting and range are non-final and replaced by the setters, so at run time they can differ
     * from the constructor arguments.
     */
    private StandardSorting m_sorting;
    private MetricRange m_range;
    /**
     * Holds the varargs array as passed; every constant supplies at least one category.
     */
    private final IMetricCategory[] m_categories;
    private final MetricScope m_metricScope;

    /**
     * Categories come last as varargs. The assertions require a non-empty name and description and
     * non-null sorting, range and scope, and they run only when assertions are enabled.
     */
    private CPlusPlusMetricId(String presentationName, String description, boolean isFloat, StandardSorting sorting, MetricRange range, MetricScope scope,
            IMetricCategory... category)
    {
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CoreMetricId' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'CoreMetricId' must not be empty";
        assert sorting != null : "Parameter 'sorting' of method 'CPlusPlusMetricId' must not be null";
        assert range != null : "Parameter 'range' of method 'CPlusPlusMetricId' must not be null";
        assert scope != null : "Parameter 'scope' of method 'CPlusPlusMetricId' must not be null";

        // All fields are set once here; only sorting and range can change later.
        m_presentationName = presentationName;
        m_description = description;
        m_isFloat = isFloat;
        m_sorting = sorting;
        m_range = range;
        m_metricScope = scope;
        m_categories = category;
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String getStandardName()
    {
        // Computed on each call from the constant name through the shared string utility, so
        // renaming a constant also changes its standard name.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public IProviderId getProvider()
    {
        // Every constant reports the same C,C++ provider singleton.
        return CPlusPlusProviderId.INSTANCE;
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
    public StandardSorting getSorting()
    {
        return m_sorting;
    }

    /**
     * Replaces the sorting on the enum constant itself; because constants are process-wide
     * singletons, every later caller of getSorting sees the new value.
     */
    public void setSorting(StandardSorting sorting)
    {
        m_sorting = sorting;
    }

    @Override
    public MetricRange getRange()
    {
        return m_range;
    }

    /**
     * Works like setSorting but for the range: the change is global to this constant.
     */
    public void setRange(MetricRange range)
    {
        m_range = range;
    }

    @Override
    public List<IMetricCategory> getCategories()
    {
        // Arrays.asList returns a fixed-size list backed by the category array, so callers cannot
        // add or remove entries, and set calls write through to the constant's array.
        return Arrays.asList(m_categories);
    }

    @Override
    public MetricScope getMetricScope()
    {
        return m_metricScope;
    }
}
