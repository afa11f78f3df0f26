/*
 * Threshold element that ties a metric and level to optional lower and upper bounds and a
 * severity.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IMetricThreshold extends IElement
{
    public IMetricId getMetricId();

    public IMetricLevel getMetricLevel();

    public Number getLowerThreshold();

    public Number getUpperThreshold();

    public Severity getSeverity();
}
