/*
 * Maps a non-negative integer leaf value to a LeafNodeColor index from 0 to 8, using the observed
 * value range and a red threshold. getRedThreshold returns the configured threshold, or, when it
 * is 0, derives one from the range's step count. That derived threshold is always even and at
 * least 2. calculate splits values into three index bands: 0 to 2, 3 to 5, and 6 to 8. The bands
 * start at 0, at half the threshold and at the threshold itself. Small thresholds use fixed
 * lookups instead, and getIndex scales linearly inside a band.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.treemap.LeafNodeColor;
import com.landavex.sonargraph.core.model.treemap.TreeMapProperties;

final class LeafNodeColorCalculator
{
    private LeafNodeColorCalculator()
    {
    }

    /**
     * Maps value linearly from [min, max] onto [targetMin, targetMax] and rounds to the nearest
     * index. The two ends map exactly, which also avoids dividing by zero when min equals max.
     * Example: min 6, max 12, value 9, targets 6 to 8 gives (1/6)*3 = 0.5, then 2*0.5 = 1, so
     * index 7.
     */
    private static int getIndex(final int min, final int max, final int value, final int targetMin, final int targetMax)
    {
        assert min >= 0 : "Invalid 'min': " + min;
        assert min <= max : "Invalid 'max': " + min;
        assert value >= 0 && value <= max : "Invalid 'value': " + value;

        final int colorIndex;

        if (value == min)
        {
            colorIndex = targetMin;
        }
        else if (value == max)
        {
            colorIndex = targetMax;
        }
        else
        {
            final int sourceSteps = max - min + 1;

            // sourceSteps - 1 is max - min, so this is the value's fraction of the way from min to
            // max.
            final double relSourceDelta = (1.0 / (sourceSteps - 1)) * (value - min);
            final double targetDelta = (targetMax - targetMin) * relSourceDelta;
            colorIndex = targetMin + (int) Math.round(targetDelta);
        }

        assert colorIndex >= targetMin && colorIndex <= targetMax : "Invalid 'index': " + colorIndex + " [" + targetMin + "/"
                + targetMax + "]";

        return colorIndex;
    }

    static LeafNodeColor calculate(final PositiveIntValueRange range, final int value, final int startRed)
    {
        assert range != null : "Parameter 'range' of method 'calculate' must not be null";
        assert value >= 0 : "Invalid 'value':" + value;
        // Even thresholds of at least 2 are required so that startRed / 2 below is an exact
        // halfway point.
        assert startRed >= 2 && startRed % 2 == 0 : "Invalid 'startRed': " + startRed;
        assert value <= range.getUpperValue() : "'value' out of range: " + value;

        // With startRed 2, value 0 maps to index 0 and value 1 to index 3. Values of 2 or more are
        // scaled over [2, upper] into indices 6 to 8.
        if (startRed == 2)
        {
            switch (value)
            {
            case 0:
                return LeafNodeColor.getLeafNodeColor(0);

            case 1:
                return LeafNodeColor.getLeafNodeColor(3);

            default:
                return LeafNodeColor.getLeafNodeColor(getIndex(startRed, range.getUpperValue(), value, 6, 8));
            }
        }
        else if (startRed == 4)
        {
            // With startRed 4, values 0 to 3 map to indices 0, 1, 3 and 4. Values of 4 or more are
            // scaled into 6 to 8.
            switch (value)
            {
            case 0:
                return LeafNodeColor.getLeafNodeColor(0);

            case 1:
                return LeafNodeColor.getLeafNodeColor(1);

            case 2:
                return LeafNodeColor.getLeafNodeColor(3);

            case 3:
                return LeafNodeColor.getLeafNodeColor(4);

            default:
                return LeafNodeColor.getLeafNodeColor(getIndex(startRed, range.getUpperValue(), value, 6, 8));
            }
        }
        else if (startRed == 6)
        {
            switch (value)
            {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // With startRed 6, values 0 to 5 map to the index equal to the value.
                return LeafNodeColor.getLeafNodeColor(value);

            default:
                return LeafNodeColor.getLeafNodeColor(getIndex(startRed, range.getUpperValue(), value, 6, 8));
            }
        }
        else
        {
            assert startRed >= 8 : "Unexpected 'startRed': " + startRed;

            // For thresholds of 8 or more, each band has at least 4 source values. Example:
            // startRed 10 gives startYellow 5.
            final int startYellow = startRed / 2;

            if (value < startYellow)
            {
                // Example: startRed 10, value 3 gives getIndex(0, 4, 3, 0, 2). That is 0.25*3 =
                // 0.75, times 2 = 1.5, which rounds to index 2.
                return LeafNodeColor.getLeafNodeColor(getIndex(0, startYellow - 1, value, 0, 2));
            }
            if (value < startRed)
            {
                // Example: startRed 10, value 7 gives getIndex(5, 9, 7, 3, 5). That is 0.5 of the
                // way, so index 4.
                return LeafNodeColor.getLeafNodeColor(getIndex(startYellow, startRed - 1, value, 3, 5));
            }
            // Values at or above the threshold are scaled from startRed up to the range's upper
            // value. A value equal to the upper value always gets index 8.
            return LeafNodeColor.getLeafNodeColor(getIndex(startRed, range.getUpperValue(), value, 6, 8));
        }
    }

    /**
     * A specified threshold of 0 means "derive from the range". Any other valid value is returned
     * unchanged. Derived results are always even, so they meet calculate's preconditions.
     */
    static int getRedThreshold(final int specifiedRedThreshold, final PositiveIntValueRange valueRange)
    {
        assert TreeMapProperties.isRedThresholdValid(specifiedRedThreshold).isSuccess() : "Not valid: " + specifiedRedThreshold;
        assert valueRange != null : "Parameter 'valueRange' of method 'getRedThreshold' must not be null";

        final int redThreshold;
        if (specifiedRedThreshold == 0)
        {
            final int steps = valueRange.getNumberOfSteps();
            // Few distinct values get the fixed thresholds 2, 4 or 6, which calculate handles with
            // lookups.
            if (steps <= 5)
            {
                redThreshold = 2;
            }
            else if (steps <= 7)
            {
                redThreshold = 4;
            }
            else if (steps <= 9)
            {
                redThreshold = 6;
            }
            else
            {
                // Two thirds of the steps, rounded up and then bumped to the next even number.
                // Example: 10 steps gives ceil(6.67) = 7, so 8. 12 steps gives exactly 8. This
                // branch always yields at least 8.
                final int calculated = (int) Math.ceil((steps / 3.0) * 2);
                redThreshold = calculated % 2 == 0 ? calculated : calculated + 1;
            }
        }
        else
        {
            redThreshold = specifiedRedThreshold;
        }

        return redThreshold;
    }
}
