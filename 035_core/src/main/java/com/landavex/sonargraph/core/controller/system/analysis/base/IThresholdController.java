/*
 * Declares an extension contract for metric thresholds: looking up thresholds for metric
 * descriptors, checking analyzer-based metric values against them, and removing or clearing
 * violations. Separate calls clear script violations and pending violations. Pending thresholds
 * are checked later, under a worker context.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.Collection;
import java.util.Map;

public interface IThresholdController extends IExtension
{
    /**
     * Checks one threshold against one analyzer-based metric value.
     */
    void checkValueOfAnalyzerBasedMetricValue(IMetricThreshold threshold, IMetricValue analyzerBasedMetricValue);

    void clearScriptThresholdViolations();

    Map<IMetricDescriptor, IMetricThreshold> getThresholdsFor(Collection<IMetricDescriptor> analyzerMetrics);

    void removeThresholdViolationsFor(Collection<IMetricDescriptor> analyzerMetrics);

    void aboutToBeRemoved(Collection<IMetricDescriptor> moduleResolutionMetrics);

    void clearPendingThresholdViolations();

    /**
     * Takes a worker context, unlike the other methods here.
     */
    void checkPendingThresholds(IWorkerContext context);
}
