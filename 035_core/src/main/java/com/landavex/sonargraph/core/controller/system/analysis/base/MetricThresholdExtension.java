/*
 * Model extension that manages metric thresholds. Metrics are added or removed, thresholds are
 * initialized, calculated with a worker context or reset, and a threshold is applied to a metric
 * value.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.element.IExtension;

import java.util.Collection;
import java.util.Map;

public interface MetricThresholdExtension extends IExtension
{
    void applyThreshold(IMetricThreshold threshold, IMetricValue metricValue);

    void resetThresholds();

    /**
     * Returns a map from metric descriptor to its threshold for the given metrics.
     */
    Map<IMetricDescriptor, IMetricThreshold> getThresholds2(Collection<IMetricDescriptor> metrics);

    void addMetrics(Collection<IMetricDescriptor> metrics);

    void removeMetrics(Collection<IMetricDescriptor> metricsToRemove);

    void initializeThresholds();

    void calculateThresholds(IWorkerContext workerContext);
}
