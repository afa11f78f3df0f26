/*
 * Runs the metric-threshold check as an analyzer job under the threshold analyzer id. runJobs
 * starts a job that asks the adapter's threshold controller to check pending thresholds with the
 * job's worker context. clearResult drops the controller's pending threshold violations before the
 * base class clears the result.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;

public final class ThresholdAnalyzerAdapter extends AnalyzerAdapter
{
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.METRIC_THRESHOLDS;

    public ThresholdAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID);
    }

    /**
     * Non-static so that internalRun can reach the enclosing adapter's threshold controller;
     * unlike the system-diff job, it is built without a list of required results.
     */
    private class ThresholdAnalyzerJob extends AnalyzerJob
    {
        ThresholdAnalyzerJob(AnalyzerGroup group, AnalyzerResult analyzerResult, IAnalyzerController controller)
        {
            super(group, analyzerResult, controller);
        }

        @Override
        protected void internalRun()
        {
            ThresholdAnalyzerAdapter.this.getThresholdController().checkPendingThresholds(getWorkerContext());
        }
    }

    @Override
    protected boolean clearResult(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'clearResult' must not be null";
        // Pending violations are dropped on the controller first, then the base class's answer is
        // returned unchanged.
        getThresholdController().clearPendingThresholdViolations();

        return super.clearResult(result);
    }

    @Override
    protected void runJobs(AnalyzerResult analyzerResult)
    {
        ThresholdAnalyzerJob job = new ThresholdAnalyzerJob(getGroup(), analyzerResult, getController());
        job.start();
    }
}
