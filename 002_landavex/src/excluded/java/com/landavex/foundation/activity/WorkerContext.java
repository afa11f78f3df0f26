/*
 * Base context that forwards every call to its own Activity and calls activityUpdated so
 * subclasses can show changes. start, cancel, stop and working always notify. beginSubTask,
 * endSubTask, workItemCompleted and endStep notify only when Activity reports a change, such as a
 * new integer percent. setNumberOfSteps and beginBlockOfWork never notify. Every inherited method
 * is final, so subclasses only decide how an update is presented.
 */
package com.landavex.foundation.activity;

public abstract class WorkerContext implements IWorkerContext
{
    private final Activity m_activity;

    protected WorkerContext()
    {
        m_activity = new Activity();
    }

    @Override
    public final void start(String message, ActivityMode mode, boolean providesProgress)
    {
        m_activity.start(message, mode, providesProgress);
        activityUpdated(m_activity);
        // the started state must be visible to the update call, so it is reset only afterwards
        m_activity.started();
    }

    /**
     * Receives the same Activity object on every call, holding its state at that moment; after
     * stop or cancel it is no longer running.
     */
    protected abstract void activityUpdated(Activity activity);

    protected final Activity getActivity()
    {
        return m_activity;
    }

    @Override
    public final boolean hasBeenCanceled()
    {
        return m_activity.hasBeenCanceled();
    }

    public final void cancel()
    {
        // Afterwards hasBeenCanceled returns true and the Activity ignores further progress calls.
        m_activity.cancel();
        activityUpdated(m_activity);
    }

    @Override
    public final void stop()
    {
        m_activity.stop();
        activityUpdated(m_activity);
    }

    /**
     * Sets the number of steps of the current task.
     *
     * @param steps
     *            the steps
     */
    @Override
    public final void setNumberOfSteps(int steps)
    {
        m_activity.setNumberOfSteps(steps);
    }

    @Override
    public final void setNumberOfSteps(int steps, int[] weights)
    {
        m_activity.setNumberOfSteps(steps, weights);
    }

    @Override
    public final void beginSubTask(String message)
    {
        if (m_activity.beginSubTask(message))
        {
            activityUpdated(m_activity);
        }
    }

    @Override
    public final void endSubTask()
    {
        if (m_activity.endSubTask())
        {
            activityUpdated(m_activity);
        }
    }

    @Override
    public final void beginBlockOfWork(int workItems)
    {
        m_activity.beginBlockOfWork(workItems);
    }

    @Override
    public final void workItemCompleted()
    {
        if (m_activity.workItemCompleted())
        {
            activityUpdated(m_activity);
        }
    }

    @Override
    public final void endStep()
    {
        if (m_activity.endStep())
        {
            activityUpdated(m_activity);
        }
    }

    @Override
    public final void working(String message, boolean isMainStep)
    {
        m_activity.activity(message, isMainStep);
        activityUpdated(m_activity);
    }

    @Override
    public String toString()
    {
        return m_activity.toString();
    }
}
