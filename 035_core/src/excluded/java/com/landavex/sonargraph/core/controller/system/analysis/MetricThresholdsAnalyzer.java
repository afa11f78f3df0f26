/*
 * Runs metric threshold checking as an analyzer. runJobs schedules one background job, and that
 * job asks the metrics controller to compute threshold violations with the job's worker context.
 * clearResult removes the violations held by the metrics controller before the base class clears
 * the result. The controller given to the constructor is kept so the inner job can be built with
 * it.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.AbstractAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;

final public class MetricThresholdsAnalyzer extends AbstractAnalyzer
{
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.METRIC_THRESHOLDS;
    /**
     * The same controller passed to the base constructor, kept here because the job is built from
     * it in runJobs.
     */
    private final AnalyzerController analyzerController;

    /**
     * Declared as an inner (non-static) class so its run can reach getMetricsController of the
     * enclosing analyzer.
     */
    private class MetricThresholdsJob extends AnalyzerJob
    {
        MetricThresholdsJob(AnalyzerGroup analyzer, AnalyzerResult result, AnalyzerController controller)
        {
            super(analyzer, result, controller);
        }

        @Override
        protected void internalRun2()
        {
            MetricThresholdsAnalyzer.this.getMetricsController().computeThresholdViolations(getWorkerContext());
        }
    }

    public MetricThresholdsAnalyzer(AnalyzerController controller)
    {
        super(controller, analyzerId);
        this.analyzerController = controller;
    }

    @Override
    protected boolean clearResult(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'clearResult' must not be null";

        // The violations live in the metrics controller rather than in the result, so they are
        // cleared here first, then the base class clears the result itself.
        getMetricsController().clearThresholdViolations();
        return super.clearResult(result);
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        final MetricThresholdsJob job = new MetricThresholdsJob(getGroup(), result, analyzerController);
        job.schedule();
    }
}
