/*
 * Forwards activity updates of one analyzer job to the controller as handleJobActivity(job,
 * activity), dropping updates from activities that have been cancelled. start() fixes the activity
 * mode to NONE and passes true as the third start flag, so jobs only supply a description.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

import com.landavex.sonargraph.core.model.analysis.IAnalyzerJob;
import com.landavex.sonargraph.foundation.activity.Activity;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.WorkerContext;

public final class AnalyzerWorkerContext extends WorkerContext
{
    private final IAnalyzerController m_controller;
    private final IAnalyzerJob m_analyzerJob;

    public AnalyzerWorkerContext(IAnalyzerController controller, IAnalyzerJob analyzerJob)
    {
        assert controller != null : "Parameter 'controller' of method 'AnalysisWorkerContext' must not be null";
        assert analyzerJob != null : "Parameter 'analyzerJob' of method 'AnalysisWorkerContext' must not be null";

        m_controller = controller;
        m_analyzerJob = analyzerJob;
    }

    protected void activityUpdated(Activity activity)
    {
        assert activity != null : "Parameter 'activity' of method 'activityUpdated' must not be null";

        // Cancelled activities are not reported, so the controller gets no more progress for a job
        // once it is cancelled.
        if (!activity.hasBeenCanceled())
        {
            m_controller.handleJobActivity(m_analyzerJob, activity);
        }
    }

    public void start(String description)
    {
        super.start(description, ActivityMode.NONE, true);
    }
}
