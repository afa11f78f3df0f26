/*
 * Named-element issue carrying a metric value and its associated metric threshold.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IThresholdViolationIssue extends INamedElementIssue
{
    public Number getMetricValue();

    public IMetricThreshold getThreshold();
}
