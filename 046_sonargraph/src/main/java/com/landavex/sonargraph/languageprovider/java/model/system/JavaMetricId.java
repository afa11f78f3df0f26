/*
 * Enumerates the Java metrics for package cycles, size, structural debt, visibility and cyclicity.
 * Each carries a presentation name, description, value kind, sorting, range, scope and one or more
 * categories. Constants without an explicit scope go through the shorter constructor, which
 * delegates with SYSTEM scope; only the two module-level visibility metrics pass MODULE. Getters
 * return the stored values directly, the provider is always the Java provider, and the standard
 * name is derived from the constant name.
 */
package com.landavex.sonargraph.languageprovider.java.model.system;

import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricScope;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.metrics.MetricCategory;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaProviderId;

import java.util.Arrays;
import java.util.List;

public enum JavaMetricId implements IMetricId
{
    //Cycles
    JAVA_PACKAGE_CYCLE_GROUPS("Number of all Java Package Cycle Groups", "Number of all Java package cycle groups, errors and warnings",
            false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),
    /**
     * Counts only the cycle groups marked as errors, a subset of JAVA_PACKAGE_CYCLE_GROUPS above,
     * which also counts warnings.
     */
    JAVA_CRITICAL_PACKAGE_CYCLE_GROUPS("Number of Critical Java Package Cycle Groups",
            "Number of Java package cycle groups marked as errors.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE,
            MetricCategory.CYCLE),
    JAVA_CYCLIC_PACKAGES("Number of Cyclic Java Packages", "Number of cyclic Java packages.", false, StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),
    JAVA_IGNORED_CYCLIC_PACKAGES("Number of Ignored Cyclic Java Packages", "Number of ignored cyclic Java packages.", false,
            StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),
    JAVA_BIGGEST_PACKAGE_CYCLE_GROUP("Biggest Java Package Cycle Group", "Biggest Java package cycle group.", false,
            StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),

    //Basic metrics
    JAVA_PACKAGES("Number of Java Packages", "Number of Java packages containing types in fully analyzed and issue ignoring code.",
            false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),
    JAVA_PACKAGES_FULLY_ANALYZED("Number of Java Packages (Full Analysis)",
            "Number of Java packages containing fully analyzed types.", false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE,
            MetricCategory.SIZE),
    /**
     * The three size metrics use INDIFFERENT sorting; every other constant here uses HIGHER_WORSE.
     */
    JAVA_BYTE_CODE_INSTRUCTIONS("Byte Code Instructions", "Number of Java byte code instructions.", false, StandardSorting.INDIFFERENT,
            MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    //Structural debt metrics    
    JAVA_STRUCTURAL_DEBT_INDEX_PACKAGES("Structural Debt Index (Java Packages)",
            "Cumulative structural debt index of all Java package cycle groups.", false, StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE, MetricCategory.CODE_ANALYSIS),
    /**
     * One of two constants with two categories: the varargs parameter collects both CODE_ANALYSIS
     * and DEPENDENCY, and getCategories returns them in this order.
     */
    JAVA_PARSER_DEPENDENCIES_TO_REMOVE_PACKAGES("Parser Dependencies to Remove (Java Packages)",
            "Number of code lines to change to break up all Java package cycle groups).", false, StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE, MetricCategory.CODE_ANALYSIS, MetricCategory.DEPENDENCY),
    /**
     * Also categorized under DEPENDENCY, like the parser-dependency metric above.
     */
    JAVA_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES("Component Dependencies to Remove (Java Packages)",
            "Number of component dependencies to remove to break up all Java package cycle groups.", false, StandardSorting.HIGHER_WORSE,
            MetricRange.NULL_OR_POSITIVE, MetricCategory.CODE_ANALYSIS, MetricCategory.DEPENDENCY),

    //Visibility metrics
    JAVA_CLASS_MEMBER_VISIBILITY("Java Member Visibility (%)", "Percentage of non-private Java members in a class", true,
            StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricCategory.CODE_ANALYSIS),
    /**
     * The MetricScope argument gives this constant MODULE scope instead of the SYSTEM default used
     * when no scope is passed.
     */
    JAVA_PACKAGE_PUBLIC_VISIBILITY("Java Public Visibility (%) (Module)", "Percentage of public Java types in a Java package", true,
            StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricScope.MODULE, MetricCategory.CODE_ANALYSIS),
    JAVA_AVERAGE_CLASS_MEMBER_VISIBILITY("Average Java Class Member Visibility (%) (Module)",
            "Average of Java class member visibility in a Java package", true, StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE,
            MetricScope.MODULE, MetricCategory.CODE_ANALYSIS),
    /**
     * Although it shares the visibility theme, this average has system scope, while
     * JAVA_AVERAGE_CLASS_MEMBER_VISIBILITY has module scope.
     */
    JAVA_AVERAGE_PACKAGE_PUBLIC_VISIBILITY("Average Java Public Visibility (%)",
            "Average of Java public visibility for all Java packages in a Java module", true, StandardSorting.HIGHER_WORSE,
            MetricRange.PERCENTAGE, MetricCategory.CODE_ANALYSIS),

    //Cyclicity
    JAVA_CYCLICITY_PACKAGES("Cyclicity (Java Packages)", "Cumulated cyclicity of Java package cycle groups.", false,
            StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),
    /**
     * Percentage metrics are float-valued: every constant with range PERCENTAGE passes isFloat
     * true, and every NULL_OR_POSITIVE one passes false.
     */
    JAVA_RELATIVE_CYCLICITY_PACKAGES("Relative Cyclicity (Java Packages)", "Relative Java package cyclicity in percent.", true,
            StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricCategory.CYCLE),
    /**
     * Described as a weighted average over modules, yet it has the default SYSTEM scope because no
     * MetricScope is passed.
     */
    JAVA_AVERAGE_RELATIVE_CYCLICITY_PACKAGES("Average Relative Cyclicity (Java Packages)",
            "Weighted average of relative Java package cyclicity of modules in percent.", true, StandardSorting.HIGHER_WORSE,
            MetricRange.PERCENTAGE, MetricCategory.CYCLE);

    private final String m_presentationName;
    private final String m_description;
    private final boolean m_isFloat;
    /**
     * Stored as passed; every constant supplies at least one category.
     */
    private final IMetricCategory[] m_categories;
    private final MetricScope m_metricScope;
    private final MetricRange m_range;
    private final StandardSorting m_sorting;

    private JavaMetricId(String presentationName, String description, boolean isFloat, StandardSorting sorting, MetricRange range,
            IMetricCategory... category)
    {
        // Delegates with MetricScope.SYSTEM, so every constant declared without a scope is
        // system-level.
        this(presentationName, description, isFloat, sorting, range, MetricScope.SYSTEM, category);
    }

    private JavaMetricId(String presentationName, String description, boolean isFloat, StandardSorting sorting, MetricRange range,
            MetricScope metricScope, IMetricCategory... category)
    {
        // These assertions run only when assertions are enabled; they reject empty names and
        // descriptions, and a null scope, range or sorting.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CoreMetricId' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'CoreMetricId' must not be empty";
        assert metricScope != null : "Parameter 'metricScope' of method 'JavaMetricId' must not be null";
        assert range != null : "Parameter 'range' of method 'JavaMetricId' must not be null";
        assert sorting != null : "Parameter 'sorting' of method 'JavaMetricId' must not be null";

        m_presentationName = presentationName;
        m_description = description;
        m_isFloat = isFloat;
        m_metricScope = metricScope;
        // The varargs array is kept as given; no copy is made here.
        m_categories = category;
        m_range = range;
        m_sorting = sorting;
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String getStandardName()
    {
        // Derived from the constant name via StringUtility, so renaming a constant changes it.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public IProviderId getProvider()
    {
        return JavaProviderId.INSTANCE;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    @Override
    public boolean isFloat()
    {
        // True exactly for the percentage-range constants.
        return m_isFloat;
    }

    @Override
    public List<IMetricCategory> getCategories()
    {
        // Arrays.asList wraps the stored array as a fixed-size list: adding or removing throws
        // UnsupportedOperationException, and set writes through to this constant's array.
        return Arrays.asList(m_categories);
    }

    @Override
    public IMetricRange getRange()
    {
        // The MetricRange is returned as IMetricRange; the values used in this enum are
        // NULL_OR_POSITIVE and PERCENTAGE.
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
        // SYSTEM for all constants except JAVA_PACKAGE_PUBLIC_VISIBILITY and
        // JAVA_AVERAGE_CLASS_MEMBER_VISIBILITY.
        return m_metricScope;
    }
}
