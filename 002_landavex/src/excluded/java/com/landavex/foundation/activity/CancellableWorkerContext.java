/*
 * Ignores every progress call and records only cancellation. cancel sets a flag that
 * hasBeenCanceled then reports, so a worker polling it can stop. No method clears the flag again.
 */
package com.landavex.foundation.activity;

public final class CancellableWorkerContext implements IWorkerContext
{
    /**
     * Set only by cancel; it stays true for the lifetime of the instance.
     */
    private boolean m_cancelled = false;

    @Override
    public void start(String message, ActivityMode mode, boolean providesProgress)
    {
    }

    public void cancel()
    {
        m_cancelled = true;
    }

    @Override
    public boolean hasBeenCanceled()
    {
        return m_cancelled;
    }

    @Override
    public void setNumberOfSteps(int steps)
    {
    }

    @Override
    public void setNumberOfSteps(int steps, int[] weights)
    {
    }

    @Override
    public void beginSubTask(String message)
    {
    }

    @Override
    public void endSubTask()
    {
    }

    @Override
    public void endStep()
    {
    }

    @Override
    public void working(String message, boolean isMainStep)
    {
    }

    @Override
    public void beginBlockOfWork(int workItems)
    {
    }

    @Override
    public void workItemCompleted()
    {
    }

    @Override
    public void stop()
    {
    }

}
