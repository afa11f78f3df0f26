/*
 * Defines the C/C++ metric identifiers for directory and namespace cycles, sizes and structural
 * debt. Each constant carries a display name, a description, whether its values are fractional,
 * its categories, and optional best and worst bounds. Every constant is built through the sorting
 * constructor, which resolves a StandardSorting into best and worst values and passes them to the
 * second constructor. The getters only read these fields, except that the standard name is derived
 * from the constant's name and the provider is fixed to the C++ provider instance.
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
import java.util.Optional;

/**
 * Constants implement IMetricId so the analysis core can handle them like any other metric id;
 * declaration order is the order returned by values().
 */
public enum CppMetricId implements IMetricId
{
    CPP_DIRECTORY_CYCLE_GROUPS("Number of Directory Cycle Groups", "Number of directory cycles.", false, StandardSorting.HIGHER_WORSE, MetricCategory.CYCLE),
    CPP_CYCLIC_DIRECTORIES("Number of Cyclic Directories", "Number of directories involved in cycles.", false, StandardSorting.HIGHER_WORSE, MetricCategory.CYCLE),
    CPP_IGNORED_CYCLIC_DIRECTORIES("Number of Ignored Cyclic Directories", "Number of directories involved in ignored cycles.", false,
            StandardSorting.HIGHER_WORSE, MetricCategory.CYCLE),
    CPP_BIGGEST_DIRECTORY_CYCLE_GROUP("Biggest Directory Cycle Group", "Number of directories in biggest cycle.", false,
            StandardSorting.HIGHER_WORSE, MetricCategory.CYCLE),
    CPP_DIRECTORIES("Number of Directories", "Number of directories that contain components.", false, StandardSorting.INDIFFERENT, MetricCategory.SIZE),
    CPP_STRUCTURAL_DEBT_INDEX_DIRECTORIES("Structural Debt Index (Directories)", "Cummulative structural debt index of non-ignored directory cycles.", false, StandardSorting.HIGHER_WORSE, MetricCategory.CODE_ANALYSIS),
    /**
     * Constants with two categories keep both, in the order given, in the varargs array that
     * getCategories later wraps.
     */
    CPP_PARSER_DEPENDENCIES_TO_REMOVE_DIRECTORIES("Parser Dependencies to Remove (Directories)", "Number of code lines to change to break up all non-ignored directory cycles.", false, StandardSorting.HIGHER_WORSE, MetricCategory.CODE_ANALYSIS, MetricCategory.CYCLE),
    CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_DIRECTORIES("Component Dependencies to Remove (Directories)", "Number of component dependencies to remove to break up all non-ignored directory cycles.", false, StandardSorting.HIGHER_WORSE, MetricCategory.CODE_ANALYSIS, MetricCategory.CYCLE),
    CPP_CYCLICITY_DIRECTORIES("Cyclicity (Directories)", "Cummulated cyclicity of directory cycles.", false, StandardSorting.HIGHER_WORSE, MetricCategory.CYCLE),
    /**
     * Only this constant and CPP_RELATIVE_CYCLICITY_NAMESPACES pass true for isFloat, as they
     * report a percentage rather than a count.
     */
    CPP_RELATIVE_CYCLICITY_DIRECTORIES("Relative Cyclicity (Directories)", "Relative directory cyclicity in percent.", true, StandardSorting.HIGHER_WORSE, MetricCategory.CYCLE),

    CPP_STRUCTURAL_DEBT_INDEX_NAMESPACES("Structural Debt Index (Namespaces)", "Cummulative structural debt index of non-ignored namespace cycles.", false, StandardSorting.HIGHER_WORSE, MetricCategory.CODE_ANALYSIS),
    CPP_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES("Parser Dependencies to Remove (Namespaces)", "Number of code lines to change to break up all non-ignored namespace cycles.", false, StandardSorting.HIGHER_WORSE, MetricCategory.CODE_ANALYSIS, MetricCategory.CYCLE),
    CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES("Component Dependencies to Remove (Namespaces)", "Number of component dependencies to remove to break up all non-ignored namespace cycles.", false, StandardSorting.HIGHER_WORSE, MetricCategory.CODE_ANALYSIS, MetricCategory.CYCLE),
    CPP_CYCLICITY_NAMESPACES("Cyclicity (Namespaces)", "Cummulated cyclicity of namespace cycles.", false, StandardSorting.HIGHER_WORSE, MetricCategory.CYCLE),
    CPP_RELATIVE_CYCLICITY_NAMESPACES("Relative Cyclicity (Namespaces)", "Relative namespace cyclicity in percent.", true, StandardSorting.HIGHER_WORSE, MetricCategory.CYCLE),
    CPP_NAMESPACE_CYCLE_GROUPS("Number of Namespace Cycle Groups", "Number of C++ namespace cycles.", false, StandardSorting.HIGHER_WORSE, MetricCategory.CYCLE),
    CPP_CYCLIC_NAMESPACES("Number of Cyclic Namespaces", "Number of cyclic C++ namespaces.", false, StandardSorting.HIGHER_WORSE, MetricCategory.CYCLE),
    CPP_IGNORED_CYCLIC_NAMESPACES("Number of Ignored Cyclic Namespaces", "Number of ignored cyclic C++ namespaces.", false, StandardSorting.HIGHER_WORSE, MetricCategory.CYCLE),
    CPP_BIGGEST_NAMESPACE_CYCLE_GROUP("Biggest Namespace Cycle Group", "Biggest C++ namespace cycle", false, StandardSorting.HIGHER_WORSE, MetricCategory.CYCLE),
    CPP_NAMESPACES("Number of Namespaces", "Number of C++ namespaces containing types.", false, StandardSorting.INDIFFERENT, MetricCategory.SIZE), ;

    private final String m_description;
    private final String m_presentationName;
    private final boolean m_isFloat;
    /**
     * Holds the varargs array as passed; the null initializer is always replaced by the
     * constructor.
     */
    private IMetricCategory[] m_categories = null;
    /**
     * Null when the sorting supplied NaN for this bound, which the Optional getters report as
     * empty.
     */
    private Double m_bestValue;
    private Double m_worstValue;

    private CppMetricId(String presentationName, String description, boolean isFloat, StandardSorting standardSorting, IMetricCategory... category)
    {
        // Resolves the sorting to its best and worst values before delegating, so every constant
        // ends up in the second constructor.
        this(presentationName, description, isFloat, standardSorting.getBestValue(), standardSorting.getWorstValue(), category);
    }

    private CppMetricId(String presentationName, String description, boolean isFloat, Double bestValue, Double worstValue,
            IMetricCategory... category)
    {
        // These checks run only when assertions are enabled; without them a null bestValue or
        // worstValue fails with a NullPointerException at the doubleValue() calls below.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CoreMetricId' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'CoreMetricId' must not be empty";
        assert bestValue != null : "Parameter 'bestValue' of method 'CoreMetricId' must not be null";
        assert worstValue != null : "Parameter 'worstValue' of method 'CoreMetricId' must not be null";

        m_presentationName = presentationName;
        m_description = description;
        m_isFloat = isFloat;
        // NaN marks an absent bound: it is stored as null so getBestValue and getWorstValue return
        // an empty Optional instead of a NaN value.
        m_bestValue = Double.isNaN(bestValue.doubleValue()) ? null : bestValue;
        m_worstValue = Double.isNaN(worstValue.doubleValue()) ? null : worstValue;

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
        // Derived from the constant name rather than stored, so renaming a constant changes its
        // standard name.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public IMetricProviderId getProvider()
    {
        // Every constant reports the same C++ provider, whatever its category.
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
    public List<IMetricCategory> getCategories()
    {
        // Arrays.asList wraps the stored array in a fixed-size list, so callers' add or remove
        // calls throw UnsupportedOperationException.
        return Arrays.asList(m_categories);
    }

    @Override
    public Optional<Number> getBestValue()
    {
        // Empty when the constructor mapped a NaN best value to null.
        return Optional.ofNullable(m_bestValue);
    }

    @Override
    public Optional<Number> getWorstValue()
    {
        // Empty when the constructor mapped a NaN worst value to null.
        return Optional.ofNullable(m_worstValue);
    }
}
