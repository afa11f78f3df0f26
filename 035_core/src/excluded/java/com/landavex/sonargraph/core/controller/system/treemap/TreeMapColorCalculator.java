package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.treemap.LeafNodeColor;
import com.landavex.sonargraph.core.model.treemap.TreeMapProperties;

/**
 * Maps values to leaf color indexes 0..8. Indexes 0-2 lie below startYellow, 3-5 from startYellow
 * up to startRed, and 6-8 from startRed on.
 */
final class TreeMapColorCalculator
{
    private TreeMapColorCalculator()
    {
        //utility class
    }

    /**
     * Maps a value of the source range to the nearest color index of the target range.
     * @param min The min value of the source
     * @param max The max value of the source
     * @param value The value of the target
     * @param targetMin The min value of the target
     * @param targetMax The max value of the target
     * @return The corresponding color index.
     */
    private static int interpolateColorIndex(int min, int max, int value, int targetMin, int targetMax)
    {
        assert min >= 0 : "Invalid 'min': " + min;
        assert min <= max : "Invalid 'max': " + max;
        assert value >= 0 && value <= max : "Invalid 'value': " + value;

        int colorIndex;
        // min == max is caught here, so the division below never sees sourceSteps - 1 == 0.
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
            // Example: min 4, max 10, value 7, target 6..8. That gives sourceSteps 7,
            // relSourceDelta 1/6*3 = 0.5, targetDelta 2*0.5 = 1, and index 7.
            int sourceSteps = max - min + 1;
            double relSourceDelta = 1.0 / (sourceSteps - 1) * (value - min);
            double targetDelta = (targetMax - targetMin) * relSourceDelta;
            colorIndex = targetMin + (int) Math.round(targetDelta);
        }

        assert colorIndex >= targetMin && colorIndex <= targetMax : "Invalid 'index': " + colorIndex + " [" + targetMin + "/" + targetMax + "]";

        return colorIndex;
    }

    /**
     * The calculation of a tree map color table is done in two steps
     * <ul>
     * <li>1. Calculate remaining steps after absolute color base cases are set i.e.: green, yellow and red</li>
     * <li>2. Interpolate the color index for given number of remaining steps</li>
     * </ul>
     * @param startRed The value from which on the red color indexes are used
     * @return The color an item should get in the tree map
     */
    static LeafNodeColor calculateColor(ValueRange range, int value, int startRed)
    {
        assert range != null : "Parameter 'range' of method 'calculate' must not be null";
        assert value >= 0 : "Invalid 'value':" + value;
        // startRed must be even and at least 2. Thresholds calculated by getRedThreshold are
        // always even and at least 2.
        assert startRed >= 2 && startRed % 2 == 0 : "Invalid 'startRed': " + startRed;
        assert value <= range.getMaxValue() : "'value' out of range: " + value;

        // Fixed table for startRed 2: 0 maps to 0, 1 maps to 3, and 2 and above are interpolated
        // over 6..8.
        if (startRed == 2)
        {
            switch (value)
            {
                case 0:
                    return LeafNodeColor.getLeafNodeColor(0);
                case 1:
                    return LeafNodeColor.getLeafNodeColor(3);
                default:
                    return LeafNodeColor.getLeafNodeColor(interpolateColorIndex(startRed, range.getMaxValue(), value, 6, 8));
            }
        }

        // Fixed table for startRed 4: values 0..3 map to indexes 0, 1, 3 and 4.
        if (startRed == 4)
        {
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
                    return LeafNodeColor.getLeafNodeColor(interpolateColorIndex(startRed, range.getMaxValue(), value, 6, 8));
            }
        }

        // For startRed 6, values 0..5 use their own value as the index.
        if (startRed == 6)
        {
            switch (value)
            {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    return LeafNodeColor.getLeafNodeColor(value);
                default:
                    return LeafNodeColor.getLeafNodeColor(interpolateColorIndex(startRed, range.getMaxValue(), value, 6, 8));
            }
        }

        assert startRed >= 8 : "Unexpected 'startRed': " + startRed;

        // Example with startRed 12: startYellow is 6. Values 0-5 map to 0..2, 6-11 to 3..5, and
        // 12..max to 6..8. Value 3 gives rel 0.6, delta 1.2 and index 1.
        final int startYellow = startRed / 2;

        if (value < startYellow)
        {
            return LeafNodeColor.getLeafNodeColor(interpolateColorIndex(0, startYellow - 1, value, 0, 2));
        }

        if (value < startRed)
        {
            return LeafNodeColor.getLeafNodeColor(interpolateColorIndex(startYellow, startRed - 1, value, 3, 5));
        }

        return LeafNodeColor.getLeafNodeColor(interpolateColorIndex(startRed, range.getMaxValue(), value, 6, 8));
    }

    /**
     * Returns the specified threshold unchanged unless it is 0. For 0 the threshold is derived
     * from the range length: up to 5 gives 2, up to 7 gives 4, up to 9 gives 6, and longer ranges
     * give two thirds rounded up to an even number.
     */
    static int getRedThreshold(int specifiedRedThreshold, ValueRange valueRange)
    {
        assert TreeMapProperties.isRedThresholdValid(specifiedRedThreshold).isSuccess() : "Not valid: " + specifiedRedThreshold;
        assert valueRange != null : "Parameter 'valueRange' of method 'getRedThreshold' must not be null";

        if (specifiedRedThreshold == 0)
        {
            final int steps = valueRange.getLength();
            if (steps <= 5)
            {
                return 2;
            }
            else if (steps <= 7)
            {
                return 4;
            }
            else if (steps <= 9)
            {
                return 6;
            }
            else
            {
                // Length 10 gives ceil(6.67) = 7 and then 8. Length 12 gives 8, which is already
                // even.
                final int calculated = (int) Math.ceil(steps / 3.0 * 2.0);
                return calculated % 2 == 0 ? calculated : calculated + 1;
            }
        }
        return specifiedRedThreshold;
    }
}
