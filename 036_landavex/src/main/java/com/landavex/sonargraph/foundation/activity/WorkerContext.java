/*
 * Lets a worker report progress on one Activity it owns and passes each change to subclasses
 * through activityUpdated. Each reporting method forwards to the Activity. start, cancel, stop,
 * beginSubTask and working always notify, while endSubTask, workItemCompleted and endStep notify
 * only when the Activity returns true, and setNumberOfSteps and beginBlockOfWork never notify.
 * With trace logging on, several calls also log the activity state and the calling location.
 */
package com.landavex.sonargraph.foundation.activity;

import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A (worker) context provides methods for a worker to update an activity being processed by it.
 */
public abstract class WorkerContext implements IWorkerContext
{
    private static final Logger LOGGER = LoggerFactory.getLogger(WorkerContext.class);

    /**
     * Created with the context and never replaced, so every notification passes the same instance.
     */
    private final Activity m_activity = new Activity();

    protected WorkerContext()
    {
        //only to denote clearly that a WorkerContext cannot be instantiated directly
    }

    @Override
    public final void start(String message, ActivityMode mode, boolean providesProgress)
    {
        // activityUpdated runs after start but before started, so subclasses see the activity
        // before it is marked as started.
        m_activity.start(message, mode, providesProgress);
        activityUpdated(m_activity);
        m_activity.started();
    }

    protected final Activity getActivity()
    {
        return m_activity;
    }

    protected final int getWorkedInPercent()
    {
        return m_activity.getWorkedInPercent();
    }

    @Override
    public final boolean hasBeenCanceled()
    {
        return m_activity.hasBeenCanceled();
    }

    public final void cancel()
    {
        m_activity.cancel();
        activityUpdated(m_activity);
    }

    @Override
    public final void stop()
    {
        m_activity.stop();
        activityUpdated(m_activity);
    }

    @Override
    public final void setNumberOfSteps(int steps)
    {
        m_activity.setNumberOfSteps(steps);
    }

    @Override
    public final void setNumberOfSteps(int steps, int... weights)
    {
        m_activity.setNumberOfSteps(steps, weights);
        // The guard skips collecting callers when trace logging is off; the second collected
        // caller is logged as the calling location.
        if (LOGGER.isTraceEnabled())
        {
            final String caller = ExceptionUtility.collectCallers(2).get(1);
            LOGGER.trace("Set number of steps: {}, caller: {}", m_activity.toString(), caller);
        }
    }

    @Override
    public final void beginSubTask(String message)
    {
        m_activity.beginSubTask(message);
        activityUpdated(m_activity);
        if (LOGGER.isTraceEnabled())
        {
            final String caller = ExceptionUtility.collectCallers(2).get(1);
            LOGGER.trace("Begin sub task: {}, caller: {}", m_activity.toString(), caller);
        }
    }

    @Override
    public final void endSubTask()
    {
        // Listeners are told only when endSubTask returns true; the trace entry is written either
        // way.
        if (m_activity.endSubTask())
        {
            activityUpdated(m_activity);
        }
        if (LOGGER.isTraceEnabled())
        {
            final String caller = ExceptionUtility.collectCallers(2).get(1);
            LOGGER.trace("End sub task: {}, caller: {}", m_activity.toString(), caller);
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
        // Unlike endStep, the trace entry here is written only when the completed item changed the
        // activity.
        if (m_activity.workItemCompleted())
        {
            activityUpdated(m_activity);
            if (LOGGER.isTraceEnabled())
            {
                final String caller = ExceptionUtility.collectCallers(2).get(1);
                LOGGER.trace("Work item completed: {}, caller: {}", m_activity.toString(), caller);
            }
        }
    }

    @Override
    public final void endStep()
    {
        if (m_activity.endStep())
        {
            activityUpdated(m_activity);
        }
        if (LOGGER.isTraceEnabled())
        {
            final String caller = ExceptionUtility.collectCallers(2).get(1);
            LOGGER.trace("End step: {}, caller: {}", m_activity.toString(), caller);
        }
    }

    @Override
    public final void working(String message, boolean isMainStep)
    {
        m_activity.activity(message, isMainStep);
        activityUpdated(m_activity);
    }

    /**
     * Called after the changes above with the shared activity; subclasses decide how to publish
     * it.
     */
    protected abstract void activityUpdated(Activity activity);

    @Override
    public String toString()
    {
        return m_activity.toString();
    }
}
