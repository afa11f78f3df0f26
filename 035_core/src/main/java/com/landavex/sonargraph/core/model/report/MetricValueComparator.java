/*
 * Orders values of one metric so the worst values come first, using the metric's standard sorting
 * to choose the direction: descending for higher-worse and indifferent metrics, ascending for
 * lower-worse ones, and by distance from zero for metrics whose optimum is zero. Float metrics are
 * compared as floats, and all others as ints taken from Number.intValue.
 */
package com.landavex.sonargraph.core.model.report;

import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;

import java.util.Comparator;

public final class MetricValueComparator implements Comparator<IMetricValue>
{
    public static final int BOTTOM_UP = 1;
    public static final int TOP_DOWN = -1;

    /**
     * Internal marker that selects the absolute-value branch below; it is never used as a
     * multiplier.
     */
    private static final int BEST_AROUND_ZERO = -2;

    @Override
    public int compare(IMetricValue m1, IMetricValue m2)
    {
        assert m1 != null : "Parameter 'm1' of method 'compare' must not be null";
        assert m2 != null : "Parameter 'm2' of method 'compare' must not be null";

        final IMetricId id1 = m1.getMetricDescriptor().getMetricId();
        final IMetricId id2 = m2.getMetricDescriptor().getMetricId();

        assert id1.equals(id2) : "Cannot compare metrics of different types. id of m1: " + id1.getStandardName() + ", id of m2: " + id2.getStandardName();

        final IMetricId.StandardSorting sorting = id1.getSorting();
        int sortFactor = 0;
        switch (sorting)
        {
        case INDIFFERENT:
        case HIGHER_WORSE:
            // Multiplying by -1 reverses natural order: for 2 and 7, Integer.compare gives -1, and
            // times -1 that is 1, so 7 sorts first.
            sortFactor = TOP_DOWN;
            break;

        case LOWER_WORSE:
            sortFactor = BOTTOM_UP;
            break;

        case OPTIMUM_AT_ZERO:
            sortFactor = BEST_AROUND_ZERO;
            break;

        }

        final Number v1 = m1.getValue();
        final Number v2 = m2.getValue();

        final int compareValue;
        if (sortFactor != BEST_AROUND_ZERO)
        {
            if (id1.isFloat())
            {
                compareValue = Float.compare(v1.floatValue(), v2.floatValue()) * sortFactor;
            }
            else
            {
                compareValue = Integer.compare(v1.intValue(), v2.intValue()) * sortFactor;
            }
        }
        else
        {
            // Example for optimum at zero: values 3 and -5 give Integer.compare(3, 5) = -1, and
            // times TOP_DOWN that is 1, so -5, being farther from zero, sorts first.
            if (id1.isFloat())
            {
                compareValue = Double.compare(Math.abs(v1.floatValue()), Math.abs(v2.floatValue())) * TOP_DOWN;
            }
            else
            {
                compareValue = Integer.compare(Math.abs(v1.intValue()), Math.abs(v2.intValue())) * TOP_DOWN;
            }
        }

        return compareValue;
    }
}
