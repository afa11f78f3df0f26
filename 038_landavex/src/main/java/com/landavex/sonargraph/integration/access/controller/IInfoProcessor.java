/*
 * Read-only queries over a loaded report: issues with an optional predicate, metric levels by
 * name, the metric ids present on a level, and per-element values for one level and metric name.
 * Implementations decide which elements are in scope.
 */
package com.landavex.sonargraph.integration.access.controller;

import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.IMetricId;
import com.landavex.sonargraph.integration.access.model.IMetricLevel;
import com.landavex.sonargraph.integration.access.model.IMetricValue;
import com.landavex.sonargraph.integration.access.model.INamedElement;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

public interface IInfoProcessor
{
    public List<IIssue> getIssues(Predicate<IIssue> filter);

    public Optional<IMetricLevel> getMetricLevel(String levelName);

    public List<IMetricId> getMetricIdsForLevel(IMetricLevel level);

    public Map<INamedElement, IMetricValue> getMetricValues(String levelName, String metricName);
}
