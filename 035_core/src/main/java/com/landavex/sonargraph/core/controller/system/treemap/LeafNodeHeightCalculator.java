/*
 * Maps a non-negative value within a range to a height from 4 to 40, pinning the range ends to
 * those limits and scaling values between them linearly by the range's step count.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

/**
 * Class responsible to calculate the height value with a given range of possible values.
 */
final class LeafNodeHeightCalculator
{
    private static final int MIN_HEIGHT = 4;
    private static final int STEPS = 10;
    private static final int MAX_HEIGHT = 40;

    private LeafNodeHeightCalculator()
    {
    }

    static int calculate(final PositiveIntValueRange range, final int value)
    {
        assert range != null : "Parameter 'range' of method 'calculate' must not be null";
        assert value >= 0 : "Invalid 'value':" + value;
        assert value <= range.getUpperValue() : "'value' out of range: " + value;

        int calculated = 0;
        if (value == range.getLowerValue())
        {
            calculated = MIN_HEIGHT;
        }
        else if (value == range.getUpperValue())
        {
            calculated = MAX_HEIGHT;
        }
        else
        {
            final int numberOfSteps = range.getNumberOfSteps();
            assert numberOfSteps > 2 : "Unexpected number of steps: " + numberOfSteps;
            // Spreads the 36-unit height span over the steps; with 10 steps each step adds 4.0.
            final double valuePerStep = (double) (MAX_HEIGHT - MIN_HEIGHT) / (numberOfSteps - 1);
            // Offset from the lower value times the step size, rounded, plus the minimum; with 10
            // steps, lower value plus 3 gives 12 + 4 = 16.
            calculated = (int) Math.round((value - range.getLowerValue()) * valuePerStep) + MIN_HEIGHT;
        }

        return calculated;
    }
}
