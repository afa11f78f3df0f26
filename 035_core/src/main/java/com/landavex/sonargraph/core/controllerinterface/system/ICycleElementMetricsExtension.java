/*
 * Extension that computes per-element metrics for one analyzer cycle group under a worker context,
 * returning them as a list of CycleElementMetrics.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleElementMetrics;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.List;

public interface ICycleElementMetricsExtension extends IExtension
{
    List<CycleElementMetrics> calculateElementMetrics(IWorkerContext context, AnalyzerCycleGroup cycle);
}
