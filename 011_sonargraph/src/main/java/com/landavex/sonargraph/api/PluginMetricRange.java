package com.landavex.sonargraph.api;

/**
 * Defines the range of the metric value.
 */
public enum PluginMetricRange
{
    /**
     * If you have no idea what range your metric will have, use this one.
     */
    NULL_OR_POSITIVE,
    /**
     * PERCENTAGE and ZERO_TO_ONE differ in scale: half is 50 versus 0.5.
     */
    PERCENTAGE,
    ZERO_TO_ONE;
}
