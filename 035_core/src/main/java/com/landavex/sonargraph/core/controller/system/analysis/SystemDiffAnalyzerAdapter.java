/*
 * Runs the system-diff analysis as an analyzer job under the system-diff analyzer id. Each call to
 * runJobs builds a fresh job and starts it, passing along the group, the result, the controller
 * and the results this analyzer requires. The job's only work is to hand its worker context and
 * result to the software system's diff extension. Clearing tells that same extension the diff is
 * gone before the base clearing runs, and no issue filter is supplied for this analyzer.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controllerinterface.system.ISystemDiffExtension;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;

import java.util.List;

public final class SystemDiffAnalyzerAdapter extends AnalyzerAdapter
{
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.SYSTEM_DIFF;

    private final class SystemDiffAnalyzerJob extends AnalyzerJob
    {
        public SystemDiffAnalyzerJob(AnalyzerGroup group, AnalyzerResult analyzerResult, IAnalyzerController controller, List<AnalyzerResult> requiredResults)
        {
            super(group, analyzerResult, controller, requiredResults);
        }

        @Override
        protected void internalRun()
        {
            // The extension is looked up from the software system on each run and receives the
            // job's worker context together with the result to work on.
            getSoftwareSystem().getExtension(ISystemDiffExtension.class).computeSystemDiff(getWorkerContext(), getResult());
        }
    }

    public SystemDiffAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID);
    }

    @Override
    protected IssueFilter getIssueFilter(AnalyzerResult result)
    {
        return null;
    }

    @Override
    protected void runJobs(AnalyzerResult analyzerResult)
    {
        assert analyzerResult != null : "Parameter 'result' of method 'runJobs' must not be null";
        AnalyzerJob job = new SystemDiffAnalyzerJob(getGroup(), analyzerResult, getController(), getRequiredResults());
        job.start();
    }

    @Override
    protected boolean clearResult(AnalyzerResult result)
    {
        // The extension is notified first; the base class then clears the result, and its return
        // value is passed on unchanged.
        getSoftwareSystem().getExtension(ISystemDiffExtension.class).systemDiffCleared();
        return super.clearResult(result);
    }
}
