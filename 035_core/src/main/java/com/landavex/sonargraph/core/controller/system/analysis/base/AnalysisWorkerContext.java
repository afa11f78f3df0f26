/*
 * Forwards activity updates of a single analyzer job to its controller: the overridden
 * activityUpdated hook passes each updated activity, together with the job, to attachActivity
 * unless that activity has been canceled.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

import com.landavex.sonargraph.foundation.activity.Activity;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.WorkerContext;
import com.landavex.sonargraph.core.model.analysis.IAnalyzerJob;

/**
 * A worker context that reports activity updates of an analyzer job to the AnalyzerController.
 */
public final class AnalysisWorkerContext extends WorkerContext
{
    private final AnalyzerController controller;
    private final IAnalyzerJob analyzerJob;

    public AnalysisWorkerContext(AnalyzerController controller, IAnalyzerJob analyzerJob)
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
        // Canceled activities are dropped here, so the controller is never asked to attach them to
        // the job.
        if (!activity.hasBeenCanceled())
        {
            controller.attachActivity(analyzerJob, activity);
        }
    }

    public void startActivity(String message)
    {
        // Fixes the mode to NONE and the boolean argument to true, so callers supply only the
        // message.
        super.start(message, ActivityMode.NONE, true);
    }
}
