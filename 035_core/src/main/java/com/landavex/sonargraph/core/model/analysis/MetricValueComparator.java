package com.landavex.sonargraph.core.model.analysis;

import java.util.Comparator;
import java.util.Optional;

/**
 * Orders values of one metric so that, in an ascending sort, the more severe value comes first.
 * Both values must share the same metric id.
 */
public class MetricValueComparator implements Comparator<IMetricValue>
{
    private static final int BOTTOM_UP = 1;
    private static final int TOP_DOWN = -1;

    @Override
    public int compare(IMetricValue m1, IMetricValue m2)
    {
        assert m1 != null : "Parameter 'm1' of method 'compare' must not be null";
        assert m2 != null : "Parameter 'm2' of method 'compare' must not be null";

        IMetricId id1 = m1.getMetricDescriptor().getMetricId();
        IMetricId id2 = m2.getMetricDescriptor().getMetricId();
        assert id1.equals(id2) : "Cannot compare metrics of different types. id of m1: " + id1.getStandardName() + ", id of m2: "
                + id2.getStandardName();

        Optional<Number> best = id1.getBestValue();
        Optional<Number> worst = id1.getWorstValue();

        int sortFactor = 0;
        if (best.isPresent() && worst.isPresent())
        {
            // Example: best 0, worst 100 gives TOP_DOWN, so 80 sorts before 20. Best 1, worst 0
            // gives BOTTOM_UP, so 0 sorts first. Equal best and worst counts as TOP_DOWN.
            sortFactor = best.get().doubleValue() <= worst.get().doubleValue() ? TOP_DOWN : BOTTOM_UP;
        }
        else if (!best.isPresent() && !worst.isPresent())
        {
            sortFactor = TOP_DOWN; // all metrics (with no best and worst value) are treated as top-down
                                   // (the bigger the value, the more severe the indicated problem is)
        }
        else if (best.isPresent() && !worst.isPresent())
        {
            // Zero is the marker for the distance-to-best branch below.
            sortFactor = 0;// the best value defines the difference. The smaller the difference is, the more severe the metric is
        }
        else
        {
            assert false : "metric id '" + id1.getStandardName() + "' must not contain only a worst value!";
        }

        Number v1 = m1.getValue();
        Number v2 = m2.getValue();

        int compareValue;

        if (sortFactor != 0)
        {
            //Standard case: Either a best and a worst value or no best and worst value
            if(id1.isFloat())
            {
                compareValue = Float.compare(v1.floatValue(), v2.floatValue()) * sortFactor;
            }
            else
            {
                // intValue() truncates, so 2.9 and 2.1 compare equal here.
                compareValue = Integer.compare(v1.intValue(), v2.intValue()) * sortFactor;
            }
        }
        else
        {
            //Difference to the best value determines the severity : The smaller the difference, the higher the severity
            Number bestValue = best.get();

            if(id1.isFloat())
            {
                // Example: best 0, values 2 and 5 give a result of 1, so 5 sorts before 2.
                compareValue = Double.compare(Math.abs(bestValue.doubleValue() - v1.floatValue()), Math.abs(bestValue.doubleValue() - v2.floatValue())) * TOP_DOWN; //Inverse sign
            }
            else
            {
                compareValue = Integer.compare(Math.abs(bestValue.intValue() - v1.intValue()), Math.abs(bestValue.intValue() - v2.intValue())) * TOP_DOWN; //Inverse sign

            }
        }

        return compareValue;
    }
}
