/*
 * Extension contract for metric thresholds: listing all thresholds, looking up thresholds for a
 * given set of metric descriptors, building a violation issue from a threshold and a metric value,
 * and refreshing the provider.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.metrics.ThresholdViolationIssue;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ThresholdProvider extends IExtension
{
    List<IMetricThreshold> getThresholds();

    /**
     * Returns a map keyed by descriptor, so each given metric maps to at most one threshold.
     */
    Map<IMetricDescriptor, IMetricThreshold> getThresholdsFor(Collection<? extends IMetricDescriptor> basicMetrics);

    ThresholdViolationIssue createViolationIssue(IMetricThreshold threshold, IMetricValue metricValue);

    public void refresh();
}
