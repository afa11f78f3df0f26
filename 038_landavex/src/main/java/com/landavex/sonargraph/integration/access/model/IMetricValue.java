/*
 * Value of one metric at one level, with a combined id string of the form provider:level:metric.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IMetricValue
{
    public IMetricId getId();

    public IMetricLevel getLevel();

    public Number getValue();

    public default String getIdString()
    {
        final String provider = getId().getProvider().getPresentationName();
        String metric = getId().getName();
        // A metric name that starts with the provider name has that prefix stripped, e.g. provider
        // "Core", level "System", metric "CoreTypes" gives "Core:System:Types".
        if (metric.startsWith(provider))
        {
            metric = metric.substring(provider.length());
        }
        return provider + ":" + getLevel().getName() + ":" + metric;
    }
}
