/*
 * Defines a fixed set of identifiers for C and C++ metrics, covering directory and namespace cycle
 * groups, cyclicity, structural debt and size counts. Each constant stores its display name,
 * description, float flag, sorting, value range, scope and one or more categories, and exposes
 * them through the IMetricId interface. The standard name is derived from the constant's
 * identifier, and the provider is always the C/C++ provider singleton. Sorting and range can be
 * reassigned after construction; every other attribute is set only by the constructor.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.metrics;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricScope;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.metrics.MetricCategory;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusProviderId;

import java.util.Arrays;
import java.util.List;

public enum CPlusPlusMetricId implements IMetricId
{
    /**
     * Directory metrics cover both C and C++, while the namespace group below is described as C++
     * only; every constant in the enum uses MetricScope.NONE.
     */
    CPP_DIRECTORY_CYCLE_GROUPS ("Number of all C,C++ Directory Cycle Groups",
            "Number of all C,C++ directory cycle groups, errors and warnings.", false, StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE, MetricScope.NONE, MetricCategory.CYCLE),

    CPP_CRITICAL_DIRECTORY_CYCLE_GROUPS ("Number of Critical C,C++ Directory Cycle Groups",
            "Number of C,C++ directory cycle groups marked as errors.", false, StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE, MetricScope.NONE, MetricCategory.CYCLE),

    CPP_CYCLIC_DIRECTORIES ("Number of Cyclic C,C++ Directories", "Number of cyclic C,C++ directories.", false,
            StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.NONE, MetricCategory.CYCLE),

    CPP_IGNORED_CYCLIC_DIRECTORIES ("Number of Ignored Cyclic C,C++ Directories",
            "Number of ignored cyclic C,C++ directories.", false, StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE, MetricScope.NONE, MetricCategory.CYCLE),

    CPP_BIGGEST_DIRECTORY_CYCLE_GROUP ("Biggest C,C++ Directory Cycle Group", "Biggest C,C++ directory cycle group.",
            false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.NONE, MetricCategory.CYCLE),

    /**
     * Size counts such as this one and CPP_NAMESPACES use INDIFFERENT sorting, while every cycle
     * and debt metric uses HIGHER_WORSE.
     */
    CPP_DIRECTORIES ("Number of C,C++ Directories", "Number of C,C++ directories that contain components.", false,
            StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricScope.NONE, MetricCategory.SIZE),

    CPP_STRUCTURAL_DEBT_INDEX_DIRECTORIES ("Structural Debt Index (C,C++ Directories)",
            "Cumulative structural debt index of all C,C++ directory cycle groups.", false,
            StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.NONE, MetricCategory.CODE_ANALYSIS),

    /**
     * The dependencies-to-remove metrics, here and in the namespace group, pass two categories, so
     * getCategories reports both CODE_ANALYSIS and CYCLE for them.
     */
    CPP_PARSER_DEPENDENCIES_TO_REMOVE_DIRECTORIES ("Parser Dependencies to Remove (C,C++ Directories)",
            "Number of code lines to change to break up all C,C++ directory cycle groups.", false,
            StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.NONE, MetricCategory.CODE_ANALYSIS,
            MetricCategory.CYCLE),

    CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_DIRECTORIES ("Component Dependencies to Remove (C,C++ Directories)",
            "Number of component dependencies to remove to break up all C,C++ directory cycle groups.", false,
            StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.NONE, MetricCategory.CODE_ANALYSIS,
            MetricCategory.CYCLE),

    CPP_CYCLICITY_DIRECTORIES ("Cyclicity (C,C++ Directories)", "Cumulated cyclicity of C,C++ directory cycle groups.",
            false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.NONE, MetricCategory.CYCLE),

    /**
     * The two relative cyclicity constants are the only ones with isFloat set to true and the only
     * ones using the PERCENTAGE range; every other metric is a non-negative count.
     */
    CPP_RELATIVE_CYCLICITY_DIRECTORIES ("Relative Cyclicity (C,C++ Directories)",
            "Relative C,C++ directory cyclicity in percent.", true, StandardSorting.HIGHER_WORSE,
            MetricRange.PERCENTAGE, MetricScope.NONE, MetricCategory.CYCLE),

    // ----------------------------------------- Namespaces -------------------------------------------------------------------------
    CPP_STRUCTURAL_DEBT_INDEX_NAMESPACES ("Structural Debt Index (C++ Namespaces)",
            "Cumulative structural debt index of all C++ namespace cycle groups.", false,
            StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.NONE, MetricCategory.CODE_ANALYSIS),

    CPP_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES ("Parser Dependencies to Remove (C++ Namespaces)",
            "Number of code lines to change to break up all C++ namespace cycle groups.", false,
            StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.NONE, MetricCategory.CODE_ANALYSIS,
            MetricCategory.CYCLE),

    CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES ("Component Dependencies to Remove (C++ Namespaces)",
            "Number of component dependencies to remove to break up all C++ namespace cycle groups.", false,
            StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.NONE, MetricCategory.CODE_ANALYSIS,
            MetricCategory.CYCLE),

    CPP_CYCLICITY_NAMESPACES ("Cyclicity (C++ Namespaces)", "Cumulated cyclicity of C++ namespace cycle groups.",
            false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.NONE, MetricCategory.CYCLE),

    CPP_RELATIVE_CYCLICITY_NAMESPACES ("Relative Cyclicity (C++ Namespaces)",
            "Relative C++ namespace cyclicity in percent.", true, StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE,
            MetricScope.NONE, MetricCategory.CYCLE),

    CPP_NAMESPACE_CYCLE_GROUPS ("Number of all C++ Namespace Cycle Groups",
            "Number of all C++ namespace cycle groups, errors and warnings.", false, StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE, MetricScope.NONE, MetricCategory.CYCLE),

    CPP_CRITICAL_NAMESPACE_CYCLE_GROUPS ("Number of Critical C++ Namespace Cycle Groups",
            "Number of C++ namespace cycle groups marked as errors.", false, StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE, MetricScope.NONE, MetricCategory.CYCLE),

    CPP_CYCLIC_NAMESPACES ("Number of Cyclic C++ Namespaces", "Number of cyclic C++ namespaces.", false,
            StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.NONE, MetricCategory.CYCLE),

    CPP_IGNORED_CYCLIC_NAMESPACES ("Number of Ignored Cyclic C++ Namespaces", "Number of ignored cyclic C++ namespaces.",
            false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.NONE, MetricCategory.CYCLE),

    CPP_BIGGEST_NAMESPACE_CYCLE_GROUP ("Biggest C++ Namespace Cycle Group", "Biggest C++ namespace cycle group", false,
            StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.NONE, MetricCategory.CYCLE),

    CPP_NAMESPACES ("Number of C++ Namespaces", "Number of C++ namespaces containing types.", false,
            StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricScope.NONE, MetricCategory.SIZE);

    private final String m_presentationName;
    private final String m_description;
    private final boolean m_isFloat;
    /**
     * Sorting and range are not final because setSorting and setRange reassign them; since each
     * enum constant is a single shared instance, a change is seen by every user of that constant
     * for the rest of the run.
     */
    private StandardSorting m_sorting;
    private MetricRange m_range;
    /**
     * Holds the varargs array passed to the constructor; a constant declared with one category
     * gets a one-element array.
     */
    private final IMetricCategory[] m_categories;
    private final MetricScope m_metricScope;

    /**
     * Enum constructors run once per constant during class initialization. The varargs parameter
     * yields an empty array when no category is given, and it is not null-checked.
     */
    private CPlusPlusMetricId(final String presentationName, final String description, final boolean isFloat,
            final StandardSorting sorting, MetricRange range, MetricScope scope, final IMetricCategory... category)
    {
        // These checks only run when the JVM has assertions enabled; otherwise an empty name or a
        // null sorting, range or scope is stored unchanged.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CoreMetricId' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'CoreMetricId' must not be empty";
        assert sorting != null : "Parameter 'sorting' of method 'CPlusPlusMetricId' must not be null";
        assert range != null : "Parameter 'range' of method 'CPlusPlusMetricId' must not be null";
        assert scope != null : "Parameter 'scope' of method 'CPlusPlusMetricId' must not be null";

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
        // Built from name(), so renaming a constant also changes its standard name and any lookup
        // that relies on it.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public IProviderId getProvider()
    {
        // Every constant reports the same provider instance, which ties all these metrics to the
        // C/C++ language provider.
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

    @Override
    public void setSorting(StandardSorting sorting)
    {
        // No null check here, unlike the constructor, so a null passed in is stored and later
        // returned by getSorting.
        m_sorting = sorting;
    }

    @Override
    public MetricRange getRange()
    {
        return m_range;
    }

    @Override
    public void setRange(MetricRange range)
    {
        // As with setSorting, the new range replaces the one from the declaration for this
        // constant everywhere.
        m_range = range;
    }

    @Override
    public List<IMetricCategory> getCategories()
    {
        // Arrays.asList wraps the stored array without copying it, so the list is fixed-size: add
        // and remove throw UnsupportedOperationException, and its order matches the order in the
        // declaration.
        return Arrays.asList(m_categories);
    }

    @Override
    public MetricScope getMetricScope()
    {
        // Returns the scope given at construction, which for every constant here is
        // MetricScope.NONE.
        return m_metricScope;
    }

}
