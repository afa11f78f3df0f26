/*
 * Computes the average, population standard deviation and median of a list of numbers, each
 * converted to double.
 */
package com.landavex.sonargraph.foundation.calculations;

import java.util.List;
import java.util.OptionalDouble;

public final class SimpleStatistics
{

    private SimpleStatistics()
    {
    }

    public static OptionalDouble average(List<Number> numbers)
    {
        assert numbers != null && !numbers.isEmpty() : "Parameter 'numbers' of method 'getAverage' must not be empty";

        return numbers.stream().mapToDouble(n -> n.doubleValue()).sorted().average();
    }

    public static OptionalDouble standardDeviation(List<Number> numbers)
    {
        assert numbers != null && !numbers.isEmpty() : "Parameter 'numbers' of method 'standardDeviation' must not be empty";

        // A single value has no spread, so 0 is returned without computing the mean.
        if (numbers.size() == 1)
        {
            return OptionalDouble.of(0d);
        }

        final OptionalDouble average = average(numbers);
        if (!average.isPresent())
        {
            return average;
        }
        double mean = average.getAsDouble();

        // Divides by n, not n - 1: values {2, 4, 4, 4, 5, 5, 7, 9} have mean 5 and squared
        // differences summing to 32, so 32 / 8 = 4 and the result is 2.
        double sumOfSquareOfDiffs = numbers.stream().mapToDouble(n -> Math.pow(n.doubleValue() - mean, 2)).sum() / numbers.size();
        return OptionalDouble.of(Math.sqrt(sumOfSquareOfDiffs));
    }

    public static double median(List<Number> numbers)
    {
        assert numbers != null && !numbers.isEmpty() : "Parameter 'numbers' of method 'median' must not be empty";
        double[] sorted = numbers.stream().mapToDouble(n -> n.doubleValue()).sorted().toArray();
        double median;
        // An even count averages the two middle values, e.g. {1, 3, 5, 7} gives (5 + 3) / 2 = 4;
        // an odd count takes the middle one.
        if (sorted.length % 2 == 0)
        {
            median = (sorted[sorted.length / 2] + sorted[sorted.length / 2 - 1]) / 2d;
        }
        else
        {
            median = sorted[sorted.length / 2];
        }
        return median;
    }
}
