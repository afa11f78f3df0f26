/*
 * Connects the activity of one analyzer job to its controller. Each activity update is passed to
 * the controller together with the job, unless the activity has been cancelled. startActivity
 * begins the activity with mode NONE.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.foundation.activity.Activity;
import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.WorkerContext;
import com.landavex.sonargraph.core.model.analysis.IAnalyzerJob;

public final class AnalysisWorkerContext extends WorkerContext
{
    private final IAnalyzerController controller;
    private final IAnalyzerJob analyzerJob;

    public AnalysisWorkerContext(IAnalyzerController controller, IAnalyzerJob analyzerJob)
    {
        assert controller != null : "Parameter 'controller' of method 'AnalysisWorkerContext' must not be null";
        assert analyzerJob != null : "Parameter 'analyzerJob' of method 'AnalysisWorkerContext' must not be null";

        this.controller = controller;
        this.analyzerJob = analyzerJob;
    }

    @Override
    protected void activityUpdated(Activity activity)
    {
        assert activity != null : "Parameter 'activity' of method 'activityUpdated' must not be null";
        // Updates that arrive after cancellation are dropped, so the controller receives no
        // progress for a cancelled job.
        if (!activity.hasBeenCanceled())
        {
            controller.handleJobActivity(analyzerJob, activity);
        }
    }

    public void startActivity(String message)
    {
        // AnalyzerJob.run calls this with the job name as the message before the job's work
        // begins.
        super.start(message, ActivityMode.NONE, true);
    }
}
