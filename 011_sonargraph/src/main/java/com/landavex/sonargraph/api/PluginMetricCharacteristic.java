package com.landavex.sonargraph.api;

/**
 * Defines the characteristic of the metric.
 */
public enum PluginMetricCharacteristic
{
    /**
     * If you have no idea what this means for your metric, use this value.
     */
    INDIFFERENT,
    /**
     * For these metrics, larger values mean a worse result.
     */
    HIGHER_WORSE,
    LOWER_WORSE;
}
