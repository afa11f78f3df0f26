/*
 * Defines what a metric identifier must expose: its provider, description, scope, categories,
 * value range and sorting direction. It also nests the standard ranges, the sorting rules and a
 * comparator that orders ids by standard name. The default best and worst value methods switch on
 * getSorting and read bounds from getRange, so an implementation gets them once it supplies those
 * two.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

/**
 * Defines a metric identifier.
 */
public interface IMetricId extends IStandardEnumeration
{
    /**
     * Range of valid values of a metric.
     */
    public interface IMetricRange extends IStandardEnumeration
    {
        double getMinValue();

        double getMaxValue();
    }

    /**
     * Orders ids by String.compareTo on their standard names, which is case-sensitive; two ids
     * with equal standard names compare as equal.
     */
    static final class IdComparator implements Comparator<IMetricId>
    {
        @Override
        public int compare(final IMetricId id1, final IMetricId id2)
        {
            return id1.getStandardName().compareTo(id2.getStandardName());
        }
    }

    /**
     * Tells which direction of a metric value is better; getBestValue and getWorstValue switch on
     * these constants to pick a bound of the range.
     */
    public static enum StandardSorting implements IStandardEnumeration
    {
        INDIFFERENT, HIGHER_WORSE, LOWER_WORSE, OPTIMUM_AT_ZERO;
        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    public static enum MetricRange implements IMetricRange
    {
        /**
         * The upper bound is positive infinity, so a HIGHER_WORSE metric with this range reports
         * infinity as its worst value.
         */
        NULL_OR_POSITIVE(0.0, Double.POSITIVE_INFINITY),
        PERCENTAGE(0.0, 100.0),
        ZERO_TO_ONE(0.0, 1.0),
        MINUS_ONE_TO_ONE(-1.0, 1.0);

        private final double m_minValue;
        private final double m_maxValue;

        /**
         * The constants pass double literals that are autoboxed here and then unboxed into the
         * primitive fields.
         */
        private MetricRange(final Double minValue, final Double maxValue)
        {
            m_minValue = minValue;
            m_maxValue = maxValue;
        }

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }

        @Override
        public double getMinValue()
        {
            return m_minValue;
        }

        @Override
        public double getMaxValue()
        {
            return m_maxValue;
        }
    }

    /**
     * Returns the metric provider.
     * @return the provider id. Must not return null.
     */
    IProviderId getProvider();

    /**
     * Returns the metric description.
     * @return the description. Must not return null.
     */
    String getDescription();

    boolean isFloat();

    MetricScope getMetricScope();

    List<IMetricCategory> getCategories();

    /**
     * Example: with range PERCENTAGE, HIGHER_WORSE gives 0.0 and LOWER_WORSE gives 100.0.
     * INDIFFERENT yields a present NaN rather than an empty Optional, and OPTIMUM_AT_ZERO yields
     * an Integer 0, not a Double.
     */
    default Optional<Number> getBestValue()
    {
        switch (getSorting())
        {
            case INDIFFERENT:
                return Optional.of(Double.NaN);
            case HIGHER_WORSE:
                return Optional.of(getRange().getMinValue());
            case LOWER_WORSE:
                return Optional.of(getRange().getMaxValue());
            case OPTIMUM_AT_ZERO:
                return Optional.of(0);
            default:
                return Optional.empty();
        }
    }

    /**
     * Mirrors getBestValue with the bounds swapped. OPTIMUM_AT_ZERO has no single worst value, so
     * it returns NaN just as INDIFFERENT does.
     */
    default Optional<Number> getWorstValue()
    {
        switch (getSorting())
        {
            case INDIFFERENT:
                return Optional.of(Double.NaN);
            case HIGHER_WORSE:
                return Optional.of(getRange().getMaxValue());
            case LOWER_WORSE:
                return Optional.of(getRange().getMinValue());
            case OPTIMUM_AT_ZERO:
                return Optional.of(Double.NaN);
            default:
                return Optional.of(Double.POSITIVE_INFINITY);
        }
    }

    IMetricRange getRange();

    StandardSorting getSorting();
}
