/*
 * Defines the fixed set of Java-specific metric identifiers and exposes them through IMetricId.
 * Each constant carries a display name, a description, whether its values are fractional, best and
 * worst bounds, and one or more categories. Constants pass a StandardSorting, which the first
 * constructor turns into best and worst values. A constructor chain then supplies MetricScope.NONE
 * and stores everything, turning NaN bounds into absent values. The getters only read these
 * fields, except the standard name, which is derived from the constant name, and the provider,
 * which is always JavaProviderId.INSTANCE.
 */
package com.landavex.sonargraph.languageprovider.java.model.metrics;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricScope;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.metrics.MetricCategory;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaProviderId;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Every constant below uses the sorting-based constructor, so every constant ends up with
 * MetricScope.NONE and bounds taken from its StandardSorting.
 */
public enum JavaMetricId implements IMetricId
{
    JAVA_PACKAGE_CYCLE_GROUPS ("Number of Java Package Cycle Groups", "Number of Java package cycle groups.", false,
            StandardSorting.HIGHER_WORSE, MetricCategory.CYCLE),
    JAVA_CYCLIC_PACKAGES ("Number of Cyclic Java Packages", "Number of cyclic Java packages.", false,
            StandardSorting.HIGHER_WORSE, MetricCategory.CYCLE),
    JAVA_IGNORED_CYCLIC_PACKAGES ("Number of Ignored Cyclic Java Packages", "Number of ignored cyclic Java packages.", false,
            StandardSorting.HIGHER_WORSE, MetricCategory.CYCLE),
    JAVA_BIGGEST_PACKAGE_CYCLE_GROUP ("Biggest Java Package Cycle Group", "Biggest Java package cycle group.", false,
            StandardSorting.HIGHER_WORSE, MetricCategory.CYCLE),
    JAVA_PACKAGES ("Number of Java Packages", "Number of Java packages containing types.", false, StandardSorting.INDIFFERENT, MetricCategory.SIZE),
    JAVA_BYTE_CODE_INSTRUCTIONS ("Byte Code Instructions", "Number of Java byte code instructions.", false, StandardSorting.INDIFFERENT, MetricCategory.SIZE),
    JAVA_STRUCTURAL_DEBT_INDEX_PACKAGES ("Structural Debt Index (Java Packages)", "Cumulative structural debt index of all Java package cycle groups.", false,
            StandardSorting.HIGHER_WORSE, MetricCategory.CODE_ANALYSIS),
    /**
     * Two categories are passed through the varargs, so getCategories returns both, in this order,
     * for this metric and the next one.
     */
    JAVA_PARSER_DEPENDENCIES_TO_REMOVE_PACKAGES("Parser Dependencies to Remove (Java Packages)", "Number of code lines to change to break up all Java package cycle groups).", false,
            StandardSorting.HIGHER_WORSE, MetricCategory.CODE_ANALYSIS, MetricCategory.DEPENDENCY),
    JAVA_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES("Component Dependencies to Remove (Java Packages)", "Number of component dependencies to remove to break up all Java package cycle groups.", false,
            StandardSorting.HIGHER_WORSE, MetricCategory.CODE_ANALYSIS, MetricCategory.DEPENDENCY),
    /**
     * The percentage metrics pass true for isFloat, while the count metrics pass false.
     */
    JAVA_CLASS_MEMBER_VISIBILITY ("Java Member Visibility (%)", "Percentage of non-private Java members in a class", true, StandardSorting.HIGHER_WORSE, MetricCategory.CODE_ANALYSIS),
    JAVA_PACKAGE_PUBLIC_VISIBILITY ("Java Public Visibility (%)", "Percentage of public Java types in a Java package", true, StandardSorting.HIGHER_WORSE, MetricCategory.CODE_ANALYSIS),
    JAVA_AVERAGE_CLASS_MEMBER_VISIBILITY ("Average Java Class Member Visibility (%)", "Average of Java class member visibility in a Java package", true, StandardSorting.HIGHER_WORSE, MetricCategory.CODE_ANALYSIS),
    JAVA_AVERAGE_PACKAGE_PUBLIC_VISIBILITY ("Average Java Public Visibility (%)", "Average of Java public visibility for all Java packages in a Java module", true,
            StandardSorting.HIGHER_WORSE, MetricCategory.CODE_ANALYSIS),
    JAVA_CYCLICITY_PACKAGES ("Cyclicity (Java Packages)", "Cumulated cyclicity of Java package cycle groups.", false, StandardSorting.HIGHER_WORSE, MetricCategory.CYCLE),
    JAVA_RELATIVE_CYCLICITY_PACKAGES ("Relative Cyclicity (Java Packages)", "Relative Java package cyclicity in percent.", true, StandardSorting.HIGHER_WORSE, MetricCategory.CYCLE);

    private final String m_presentationName;
    private final String m_description;
    private final boolean m_isFloat;
    /**
     * Holds the varargs array exactly as passed in; getCategories wraps this same array rather
     * than a copy.
     */
    private final IMetricCategory [] m_categories;
    /**
     * Null means the metric has no best bound, because the main constructor stores null whenever
     * it is given NaN.
     */
    private final Double m_bestValue;
    private final Double m_worstValue;
    private final MetricScope m_metricScope;

    private JavaMetricId (final String presentationName, final String description, final boolean isFloat,
            final StandardSorting sorting, final IMetricCategory... category)
    {
        // Both bounds come from the sorting object; a NaN from it is later stored as an absent
        // bound.
        this(presentationName, description, isFloat, sorting.getBestValue(), sorting.getWorstValue(), category);
    }

    private JavaMetricId (final String presentationName, final String description, final boolean isFloat, final Double bestValue,
            final Double worstValue, final IMetricCategory... category)
    {
        // Supplies the default scope so that callers giving explicit bounds need not name one.
        this(presentationName, description, isFloat, bestValue, worstValue, MetricScope.NONE, category);
    }

    private JavaMetricId (final String presentationName, final String description, final boolean isFloat, final Double bestValue, final Double worstValue,
            final MetricScope metricScope, final IMetricCategory... category)
    {
        // These checks run only when assertions are enabled. Without them, a null bound would
        // still fail below, with a NullPointerException when Double.isNaN unboxes it.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CoreMetricId' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'CoreMetricId' must not be empty";
        assert bestValue != null : "Parameter 'bestValue' of method 'CoreMetricId' must not be null";
        assert worstValue != null : "Parameter 'worstValue' of method 'CoreMetricId' must not be null";
        assert metricScope != null : "Parameter 'metricScope' of method 'JavaMetricId' must not be null";

        m_presentationName = presentationName;
        m_description = description;
        m_isFloat = isFloat;
        // NaN cannot be compared meaningfully, so it is replaced by null and reported as an empty
        // Optional. For example, a bound of 100.0 is kept as 100.0, but Double.NaN becomes null.
        m_bestValue = Double.isNaN(bestValue) ? null : bestValue;
        m_worstValue = Double.isNaN(worstValue) ? null : worstValue;
        m_metricScope = metricScope;
        m_categories = category;
    }

    @Override
    public String getPresentationName ()
    {
        return m_presentationName;
    }

    @Override
    public String getStandardName()
    {
        // The result is built from the enum constant's name, not from the presentation name, so
        // renaming a constant changes its standard name.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public IProviderId getProvider ()
    {
        return JavaProviderId.INSTANCE;
    }

    @Override
    public String getDescription ()
    {
        return m_description;
    }

    @Override
    public boolean isFloat ()
    {
        return m_isFloat;
    }

    @Override
    public List<IMetricCategory> getCategories ()
    {
        // Each call returns a new fixed-size list view backed by the stored array, so add or
        // remove on it throws UnsupportedOperationException.
        return Arrays.asList(m_categories);
    }

    @Override
    public Optional<Number> getBestValue()
    {
        // Returns empty when the constructor received NaN for the best value; otherwise it returns
        // the stored Double.
        return Optional.ofNullable(m_bestValue);
    }

    @Override
    public Optional<Number> getWorstValue()
    {
        // Follows the same NaN-to-empty rule as getBestValue.
        return Optional.ofNullable(m_worstValue);
    }

    @Override
    public MetricScope getMetricScope()
    {
        // This is MetricScope.NONE for every constant declared above, since all of them go through
        // the constructor that supplies it.
        return m_metricScope;
    }
}
