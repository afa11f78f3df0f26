package com.landavex.sonargraph.core.controller.system.treemap;

/**
 * Maps a value to an item size from MIN_SIZE 4 to MAX_SIZE 40.
 */
final class TreeMapSizeCalculator
{
    private static final int MIN_SIZE = 4;
    private static final int MID_SIZE = 10;
    private static final int MAX_SIZE = 40;

    private TreeMapSizeCalculator()
    {
        //utility class
    }

    /**
     * Calculate the size of an item in the tree map according to the given range.
     * @param range The value range used to compute the item size
     * @param value The value of the item for which the size will be calculated.
     * @return The size as an int. See MIN_SIZE, MAX_SIZE
     */
    static int calculateSize(ValueRange range, int value)
    {
        assert range != null : "Parameter 'range' of method 'calculate' must not be null";
        assert value >= 0 : "Invalid 'value':" + value;

        /*
         * If the value is out of range.
         */
        assert value <= range.getMaxValue() : "'value' out of range: " + value;
        int calculated = 0;
        // The min check comes first, so a range whose min equals its max yields MIN_SIZE.
        if (value == range.getMinValue())
        {
            calculated = MIN_SIZE;
        }
        else if (value == range.getMaxValue())
        {
            calculated = MAX_SIZE;
        }
        else
        {
            /*
             * Safely a range length since those cases of length 1 (value == min) and length 2 (min/max) are already taken care of.
             */
            final int numberOfSteps = range.getLength();
            assert numberOfSteps > 2 : "Unexpected number of steps: " + numberOfSteps;
            // Example with range 0..9 of length 10: valuePerStep is 36/9 = 4. Value 5 then gives
            // round(20) + 4 = 24.
            final double valuePerStep = (MAX_SIZE - MIN_SIZE) / (double) (numberOfSteps - 1);
            calculated = (int) Math.round((value - range.getMinValue()) * valuePerStep) + MIN_SIZE;
        }
        return calculated;
    }
}
