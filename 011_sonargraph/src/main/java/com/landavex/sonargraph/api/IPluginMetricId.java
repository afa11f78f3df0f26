package com.landavex.sonargraph.api;

import java.util.Set;

/**
 * Describes a metric a plugin reports. The name character rules and the non-empty level set are
 * rules for implementers; nothing in this interface enforces them.
 */
public interface IPluginMetricId
{
    /**
     * @return the name of the metric. Can only consist of lower case letters "a" to "z" , numbers and "_".
     */
    String getName();

    /**
     * @return the description of this metric.
     */
    String getDescription();

    /**
     * @return true if metric value is a float, false if it is an integer.
     */
    boolean isFloat();

    /**
     * @return the range of the metric value.
     */
    PluginMetricRange getMetricRange();

    /**
     * @return the characteristic of the metric value.
     */
    PluginMetricCharacteristic getCharacteristic();

    /**
     * @return the supported levels for this metric. Must not be empty.
     */
    Set<PluginMetricLevel> getAvailableLevels();

    /**
     * @return the object corresponding to the plugin that provides the metric.
     */
    Object getProvider();
}
