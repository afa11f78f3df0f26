/*
 * Wraps another worker context so that nested work shares the wrapped context's cancellation state
 * without reaching its progress display. Every lifecycle and progress call is an empty method, so
 * start, step, work-item and stop calls made by the nested work have no effect on the wrapped
 * context.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

/**
 * Worker context that only forwards cancellation queries and ignores all progress reporting.
 */
final class NonProgressCompositeWorkerContext implements IWorkerContext
{

    private final IWorkerContext m_workerContext;

    NonProgressCompositeWorkerContext(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'NonProgressCompositeWorkerContext' must not be null";

        m_workerContext = workerContext;
    }

    @Override
    public void start (String taskName, ActivityMode activityMode, boolean isCancelable)
    {

    }

    /**
     * This is the only delegated call, so a cancel on the wrapped context is seen immediately by
     * code polling this one.
     */
    @Override
    public boolean hasBeenCanceled ()
    {
        return m_workerContext.hasBeenCanceled();
    }

    @Override
    public void setNumberOfSteps (int steps)
    {

    }

    @Override
    public void setNumberOfSteps (int firstStep, int[] steps)
    {

    }

    @Override
    public void endSubTask ()
    {

    }

    @Override
    public void endStep ()
    {

    }

    @Override
    public void working (String taskDescription, boolean isImportant)
    {

    }

    @Override
    public void beginBlockOfWork (int totalAmountOfWorkItems)
    {

    }

    @Override
    public void workItemCompleted ()
    {

    }

    @Override
    public void stop ()
    {

    }
}
