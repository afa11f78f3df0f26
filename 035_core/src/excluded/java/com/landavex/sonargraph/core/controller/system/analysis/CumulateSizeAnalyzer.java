/*
 * Computes system-level size metrics. The constructor asks the installation's metrics provider for
 * all metric descriptors, then keeps and registers the ones whose level is SYSTEM. runAnalysis
 * schedules a CumulateSizeJob. For each kept metric, the job collects values over the software
 * system and stores the single metric value found under the result element into the analyzer
 * result.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.analysis.AnalyzerGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetric;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.analysis.IValueList;
import com.landavex.sonargraph.core.model.element.IAnalyzerGroup;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;

import java.util.ArrayList;
import java.util.List;

public final class CumulateSizeAnalyzer extends AnalysisAdapter
{
    public static final IConfigurableAnalyzerId CUMULATE_SIZE_ID = CoreAnalyzerId.CUMULATE_SIZE;

    /**
     * Filled only in the constructor, in the provider's order, and read by the job, so the metrics
     * computed are fixed when the analyzer is created.
     */
    public final List<IMetric> systemMetrics = new ArrayList<IMetric>();

    @Override
    public IAnalyzerGroup getAnalyzerGroup()
    {
        return AnalyzerGroup.SIZE_METRICS;
    }

    public CumulateSizeAnalyzer(final IAnalyzerController controller)
    {
        super(controller, CUMULATE_SIZE_ID);
        final IMetricsProvider mp = getInstallation2().getExtension(IMetricsProvider.class);
        for (IMetric metric : mp.getMetricDescriptors(IMetric.class))
        {
            // Metrics at any other level are neither kept nor registered, so this analyzer never
            // stores values for them.
            if (metric.getLevel() == CoreMetricLevel.SYSTEM)
            {
                systemMetrics.add(metric);
                registerMetric(metric);
            }
        }
    }

    private class CumulateSizeJob extends AnalyzerJob
    {
        private CumulateSizeJob(final IAnalyzerGroup group, final AnalyzerResult result, final IAnalyzerController controller)
        {
            super(group, result, controller);
        }

        @Override
        protected void internalRun2()
        {
            // One progress step per kept metric, matching one loop pass each.
            getWorkerContext().setNumberOfSteps(systemMetrics.size());
            for (IMetric metric : systemMetrics)
            {
                // Cancellation is checked before each metric. Values already stored for earlier
                // metrics stay in the result.
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }
                getWorkerContext().beginSubTask("Cummulating " + metric.getPresentationName());
                final IValueList result = metric.collectValues(getWorkerContext(), getSoftwareSystem());
                final NamedElement resultNode = result.getElement();
                // The value list's element is expected to hold exactly one IMetricValue child. Its
                // own element, value and descriptor are what get stored.
                final IMetricValue resultMetric = resultNode.getUniqueChild(IMetricValue.class);
                storeMetricValue(getResult(), resultMetric.getAssociatedElement(), resultMetric.getValue(), resultMetric.getMetricDescriptor());
                getWorkerContext().endSubTask();
            }
        }
    }

    @Override
    public void runAnalysis(final AnalyzerResult result)
    {
        // The job gets the result passed in, so its stored values end up in the caller's
        // AnalyzerResult.
        final CumulateSizeJob job = new CumulateSizeJob(getAnalyzerGroup(), result, getController());
        job.schedule();
    }
}
