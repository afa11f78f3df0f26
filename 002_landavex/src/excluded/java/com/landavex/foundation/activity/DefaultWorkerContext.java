/*
 * Shared context on which every progress call has no effect and which never reports cancellation.
 */
package com.landavex.foundation.activity;

public final class DefaultWorkerContext implements IWorkerContext
{
    /**
     * The only instance, since the constructor is private; it holds no state, so one object serves
     * every caller.
     */
    public static final DefaultWorkerContext INSTANCE = new DefaultWorkerContext();

    private DefaultWorkerContext()
    {
    }

    @Override
    public void start(String message, ActivityMode mode, boolean providesProgress)
    {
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
    public boolean hasBeenCanceled()
    {
        return false;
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
