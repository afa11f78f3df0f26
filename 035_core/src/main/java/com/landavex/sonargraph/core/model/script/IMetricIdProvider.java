/*
 * Looks up or creates a script metric id from its names, description, value kind, thresholds,
 * sorting, value range and any alias names.
 */
package com.landavex.sonargraph.core.model.script;

public interface IMetricIdProvider
{
    public IScriptMetricId getOrCreateScriptMetricId(String name, String presentationName, String presentationNameWithUnit, String description, boolean isFloat,
            Number lowerThreshold, Number upperThreshold, MetricSorting sorting, double minimumValue, double maximumValue, String... aliasNames);
}
