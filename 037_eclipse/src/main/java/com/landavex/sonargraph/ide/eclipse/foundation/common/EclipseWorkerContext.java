/*
 * Turns activity updates into calls on an Eclipse progress monitor. A newly started activity
 * begins a task, later updates report work or check for cancellation, and an activity that is no
 * longer running ends the task. m_currentWorked keeps the last reported percentage between calls,
 * so each update sends only the difference. Exceptions from the monitor are swallowed so that
 * progress reporting cannot break the activity itself.
 */
package com.landavex.sonargraph.ide.eclipse.foundation.common;

import com.landavex.sonargraph.foundation.activity.Activity;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.WorkerContext;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Update the progress monitor depending on activity, including the task name
 * and sub task.
 */
public final class EclipseWorkerContext extends WorkerContext
{
    private static final String RUNNING = "...";

    private final IProgressMonitor m_monitor;
    /**
     * Percentage already passed to the monitor; reset() sets it back to zero when a task ends.
     */
    private int m_currentWorked;

    public EclipseWorkerContext(IProgressMonitor monitor)
    {
        assert monitor != null : "Parameter 'monitor' of method 'EclipseWorkerContext' must not be null";
        m_monitor = monitor;
    }

    /**
     * Ends the monitor's task and clears the work counter, so the next task starts counting from
     * zero.
     */
    private void reset()
    {
        try
        {
            m_monitor.done();
        }
        catch (Exception e)
        {
            //empty on purpose
        }
        m_currentWorked = 0;
    }

    @Override
    protected void activityUpdated(Activity activity)
    {
        assert activity != null : "Parameter 'activity' of method 'activityUpdated' must not be null";

        if (activity.isRunning())
        {
            if (activity.hasJustBeenStarted())
            {
                try
                {
                    // When the activity reports progress, its total becomes the task size;
                    // otherwise UNKNOWN makes the monitor show indeterminate progress.
                    if (activity.providesProgress())
                    {
                        m_monitor.beginTask(activity.getCurrentMessage(), activity.getTotal());
                    }
                    else
                    {
                        m_monitor.beginTask(activity.getCurrentMessage(), IProgressMonitor.UNKNOWN);
                    }
                }
                catch (Exception e)
                {
                    //empty on purpose
                }
            }
            else
            {
                boolean isCanceled = false;
                ActivityMode activityMode = activity.getMode();
                // Only modal cancelable activities ask the monitor about cancellation; if that
                // query itself throws, it is treated as a cancel.
                if (activityMode == ActivityMode.MODAL_CANCELABLE)
                {
                    try
                    {
                        isCanceled = m_monitor.isCanceled();
                    }
                    catch (Exception e)
                    {
                        isCanceled = true;
                    }
                }
                if (isCanceled)
                {
                    reset();
                    cancel();
                }
                else
                {
                    // The monitor expects increments rather than absolute values, so only the
                    // difference is sent; for example, at 30 percent after 10 was already
                    // reported, worked(20) is called.
                    int workIncrement = activity.getWorkedInPercent() - m_currentWorked;
                    try
                    {
                        m_monitor.worked(workIncrement);

                        m_currentWorked = activity.getWorkedInPercent();
                        if (activity.isMainStep())
                        {
                            // For main steps the task name is cleared, and the current message
                            // with a trailing ellipsis is shown as the sub task.
                            m_monitor.setTaskName("");
                            m_monitor.subTask(activity.getCurrentMessage() + RUNNING);
                        }
                    }
                    catch (Exception e)
                    {
                        //empty on purpose
                    }
                }
            }
        }
        else
        {
            reset();
        }
    }
}
