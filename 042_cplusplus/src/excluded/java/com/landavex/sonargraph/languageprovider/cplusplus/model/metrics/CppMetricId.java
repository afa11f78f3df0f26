/*
 * Defines C/C++ metrics for directory and namespace cycles, structural debt and counts. Each
 * constant carries a display name, a description, a flag saying whether its value is fractional,
 * and one or more categories. Every metric reports CPlusPlusProviderId.INSTANCE as its provider.
 * Standard names are not stored; they are derived from the constant names when requested.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.metrics;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.element.IMetricProviderId;
import com.landavex.sonargraph.core.model.metrics.MetricCategory;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusProviderId;

import java.util.Arrays;
import java.util.List;

public enum CppMetricId implements IMetricId
{
    /**
     * Directory metrics: cycle group counts, cyclic and ignored cyclic directories, the biggest
     * cycle, the directory count, and debt and cyclicity figures. Only relative cyclicity is a
     * float, because it is a percentage. The two dependencies-to-remove metrics list two
     * categories, so they appear under both code analysis and cycle.
     */
    CPP_DIRECTORY_CYCLE_GROUPS("Number of Directory Cycle Groups", "Number of directory cycles.", false, MetricCategory.CYCLE), CPP_CYCLIC_DIRECTORIES(
            "Number of Cyclic Directories",
            "Number of directories involved in cycles.",
            false,
            MetricCategory.CYCLE), CPP_IGNORED_CYCLIC_DIRECTORIES("Number of Ignored Cyclic Directories",
            "Number of directories involved in ignored cycles.",
            false,
            MetricCategory.CYCLE), CPP_BIGGEST_DIRECTORY_CYCLE_GROUP("Biggest Directory Cycle Group",
            "Number of directories in biggest cycle.",
            false,
            MetricCategory.CYCLE), CPP_DIRECTORIES("Number of Directories", "Number of directories that contain components.", false,
            MetricCategory.SIZE), CPP_STRUCTURAL_DEBT_INDEX_DIRECTORIES("Structural Debt Index (Directories)",
            "Cummulative structural debt index of non-ignored directory cycles.",
            false,
            MetricCategory.CODE_ANALYSIS), CPP_PARSER_DEPENDENCIES_TO_REMOVE_DIRECTORIES("Parser Dependencies to Remove (Directories)",
            "Number of code lines to change to break up all non-ignored directory cycles.",
            false,
            MetricCategory.CODE_ANALYSIS,
            MetricCategory.CYCLE), CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_DIRECTORIES("Component Dependencies to Remove (Directories)",
            "Number of component dependencies to remove to break up all non-ignored directory cycles.",
            false,
            MetricCategory.CODE_ANALYSIS,
            MetricCategory.CYCLE), CPP_CYCLICITY_DIRECTORIES("Cyclicity (Directories)", "Cummulated cyclicity of directory cycles.", false,
            MetricCategory.CYCLE), CPP_RELATIVE_CYCLICITY_DIRECTORIES("Relative Cyclicity (Directories)",
            "Relative directory cyclicity in percent.",
            true,
            MetricCategory.CYCLE),

    /**
     * Namespace debt and cyclicity metrics use the same sequence, float flags and categories as
     * the directory block above. Only RELATIVE_CYCLICITY_NAMESPACES is fractional.
     */
    CPP_STRUCTURAL_DEBT_INDEX_NAMESPACES("Structural Debt Index (Namespaces)",
            "Cummulative structural debt index of non-ignored namespace cycles.",
            false,
            MetricCategory.CODE_ANALYSIS), CPP_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES("Parser Dependencies to Remove (Namespaces)",
            "Number of code lines to change to break up all non-ignored namespace cycles.",
            false,
            MetricCategory.CODE_ANALYSIS,
            MetricCategory.CYCLE), CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES("Component Dependencies to Remove (Namespaces)",
            "Number of component dependencies to remove to break up all non-ignored namespace cycles.",
            false,
            MetricCategory.CODE_ANALYSIS,
            MetricCategory.CYCLE), CPP_CYCLICITY_NAMESPACES("Cyclicity (Namespaces)", "Cummulated cyclicity of namespace cycles.", false,
            MetricCategory.CYCLE), CPP_RELATIVE_CYCLICITY_NAMESPACES("Relative Cyclicity (Namespaces)",
            "Relative namespace cyclicity in percent.",
            true,
            MetricCategory.CYCLE),

    /**
     * Namespace cycle counts and the namespace size metric. Each has a single category and all are
     * integer-valued.
     */
    CPP_NAMESPACE_CYCLE_GROUPS("Number of Namespace Cycle Groups", "Number of C++ namespace cycles.", false, MetricCategory.CYCLE), CPP_CYCLIC_NAMESPACES(
            "Number of Cyclic Namespaces",
            "Number of cyclic C++ namespaces.",
            false,
            MetricCategory.CYCLE), CPP_IGNORED_CYCLIC_NAMESPACES("Number of Ignored Cyclic Namespaces",
            "Number of ignored cyclic C++ namespaces.",
            false,
            MetricCategory.CYCLE), CPP_BIGGEST_NAMESPACE_CYCLE_GROUP("Biggest Namespace Cycle Group",
            "Biggest C++ namespace cycle",
            false,
            MetricCategory.CYCLE), CPP_NAMESPACES("Number of Namespaces", "Number of C++ namespaces containing types.", false, MetricCategory.SIZE),

    /**
     * This semicolon ends the constant list. Java accepts the trailing comma before it, so new
     * constants can be added above without changing this line.
     */
    ;

    private final String m_presentationName;
    private final String m_description;
    private final boolean m_isFloat;
    /**
     * Holds the varargs array given to the constructor. The constructor asserts that it is
     * non-empty, so each metric has at least one category.
     */
    private IMetricCategory[] m_categories;

    private CppMetricId(String presentationName, String description, boolean isFloat, IMetricCategory... categories)
    {
        // These checks apply only when assertions are enabled. Without them, empty names or an
        // empty category list are accepted unchecked.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CppMetricId' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'CppMetricId' must not be empty";
        assert categories != null && categories.length > 0 : "Parameter 'categories' of method 'CppMetricId' must not be empty";

        m_presentationName = presentationName;
        m_description = description;
        m_isFloat = isFloat;
        m_categories = categories;
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String getStandardName()
    {
        // Computed from the enum constant name through StringUtility on each call, so renaming a
        // constant changes the standard name it reports.
        return StringUtility.convertConstantNameToStandardName(this.name());
    }

    @Override
    public IMetricProviderId getProvider()
    {
        return CPlusPlusProviderId.INSTANCE;
    }

    @Override
    public String getDescription()
    {
        return this.m_description;
    }

    @Override
    public boolean isFloat()
    {
        return this.m_isFloat;
    }

    @Override
    public List<IMetricCategory> getCategories()
    {
        // Arrays.asList returns a fixed-size view backed by m_categories. Callers cannot add or
        // remove entries, but set on the returned list writes into this constant's array.
        return Arrays.asList(m_categories);
    }
}
