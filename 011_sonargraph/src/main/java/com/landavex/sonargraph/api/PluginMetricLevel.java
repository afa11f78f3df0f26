package com.landavex.sonargraph.api;

/**
 * Defines the supported level of the metric.
 */
public enum PluginMetricLevel
{
    /**
     * IPluginMetricId.getAvailableLevels must list at least one of these.
     */
    SYSTEM,
    MODULE,
    SOURCE;
}
