/*
 * Tracks the progress of one job as a percentage out of 100, on a tree of Task objects rooted at
 * the task that start creates. Package code starts it, opens and closes sub tasks, sets step
 * counts and reports finished work items and steps. Each report adds a float increment from the
 * current task to m_worked, and the rounded percentage is updated. Most reporting methods return
 * true when there is a change to show, and once the activity is stopped, canceled or its root task
 * is finished, every update method returns at once.
 */
package com.landavex.sonargraph.foundation.activity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An activity indicates in which mode a particular issue shall be run. In addition, the activity has a name shown to a user and a
 * number expressing the total work of the activity.
 */
public final class Activity
{
    private static final Logger LOGGER = LoggerFactory.getLogger(Activity.class);

    /**
     * Total units of work.
     */
    private static final int TOTAL_IN_PERCENT = 100;

    //Fixed attribute values
    private ActivityMode m_mode;
    private boolean m_providesProgress;

    //Variable attribute values
    private Task m_task; //Task of this activity
    /**
     * The sub task that beginSubTask last opened; endSubTask moves it up to its parent, and it is
     * cleared when the root task finishes.
     */
    private Task m_currentSubTask;
    private int m_workedInPercent = 0; //Cached work done in percent
    /**
     * Unrounded sum of all increments; a float keeps fractions, so many small increments still add
     * up instead of each being lost to rounding.
     */
    private float m_worked = 0;
    private boolean m_canceled;
    private String m_currentMessage;
    private boolean m_currentIsMainStep;
    private boolean m_justStarted;
    private boolean m_isRunning;

    Activity()
    {
        // Package visible
    }

    boolean isAlive()
    {
        // Any of these conditions makes every update method a no-op; the boolean ones then return
        // true.
        if (!m_isRunning || m_canceled || m_task == null || m_task.isFinished())
        {
            return false;
        }

        return true;
    }

    void start(String message, ActivityMode mode, boolean providesProgress)
    {
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'start' must not be empty";
        assert !isRunning() : "Already running";
        assert mode != null : "Parameter 'mode' of method 'start' must not be null";

        m_mode = mode;
        m_providesProgress = providesProgress;
        // The root task has no parent and a total of 100, so increments from the task tree are in
        // percent; m_justStarted stays true until started is called.
        m_task = new Task(null, message, TOTAL_IN_PERCENT);
        m_justStarted = true;
        m_isRunning = true;
        m_currentIsMainStep = true;
        m_currentMessage = message;
    }

    public int getTotal()
    {
        return TOTAL_IN_PERCENT;
    }

    public ActivityMode getMode()
    {
        return (m_mode);
    }

    public boolean providesProgress()
    {
        return (m_providesProgress);
    }

    void started()
    {
        m_justStarted = false;
    }

    public boolean hasJustBeenStarted()
    {
        return (m_justStarted);
    }

    public boolean isRunning()
    {
        return (m_isRunning);
    }

    public int getWorkedInPercent()
    {
        return (m_workedInPercent);
    }

    public boolean isMainStep()
    {
        assert (isRunning()) : "Is not running";
        return (m_currentIsMainStep);
    }

    public String getCurrentMessage()
    {
        assert (isRunning()) : "Is not running";
        return (m_currentMessage);
    }

    void cancel()
    {
        m_canceled = true;
        stop();
    }

    void stop()
    {
        // Clearing m_task makes isAlive false, so later progress calls are ignored; m_canceled is
        // left as it is.
        m_task = null;
        m_isRunning = false;
        m_currentMessage = null;
    }

    public boolean hasBeenCanceled()
    {
        return (m_canceled);
    }

    void setNumberOfSteps(int steps)
    {
        if (!isAlive())
        {
            return;
        }
        // Steps apply to whatever task the root reports as current, not always to the root.
        final Task currentTask = m_task.getCurrentTask();

        assert (currentTask != null) : "'currentTask' of method 'setNumberOfSteps' must not be null";

        currentTask.setNumberOfSteps(steps);
    }

    public void setNumberOfSteps(int steps, int... weights)
    {
        if (!isAlive())
        {
            return;
        }

        final Task currentTask = m_task.getCurrentTask();

        assert (currentTask != null) : "'currentTask' of method 'setNumberOfSteps' must not be null";

        currentTask.setNumberOfSteps(steps, weights);
    }

    private void handleTaskFinished(Task task)
    {
        assert task != null : "Parameter 'task' of method 'handleTaskFinished' must not be null";

        /*
         * Remove finished tasks from their parent tasks. If the task has no parent, it is the
         * start task of the activity and the activity has finished.
         */
        Task parentTask = task.getParentTask();
        if (parentTask != null)
        {
            // Each finished task is removed from its parent, and the walk continues upward while
            // the next task is finished as well.
            while (parentTask != null && task.isFinished())
            {
                parentTask.remove(task);
                task = parentTask;
                parentTask = task.getParentTask();
            }
        }
        else
        {
            assert (task == m_task) : "Not the start scope: " + task;
            m_task = null;
            // When the root finishes, progress is set to exactly 100 whatever rounding has
            // accumulated.
            m_worked = TOTAL_IN_PERCENT;
            m_workedInPercent = TOTAL_IN_PERCENT;
            m_currentSubTask = null;
        }
    }

    void beginSubTask(String name)
    {
        if (!isAlive())
        {
            return;
        }

        final Task currentTask = m_task.getCurrentTask();

        assert (currentTask != null) : "'currentTask' of method 'beginSubTask' must not be null";

        // Begin sub task
        m_currentSubTask = new Task(currentTask, name, currentTask.getPercentOfCurrentStep());
        currentTask.add(m_currentSubTask);

        m_currentMessage = name;
        m_currentIsMainStep = true;
    }

    boolean endSubTask()
    {
        if (!isAlive())
        {
            return true;
        }

        final Task currentTask = m_task.getCurrentTask();

        assert (currentTask != null) : "'currentTask' of method 'endSubTask' must not be null";

        boolean notify = false;
        // Only the sub task that beginSubTask last created can be ended. If its last step has
        // already finished it, the call only closes it, so the next call ends its parent. Any other
        // mismatched call only logs and returns false.
        if (m_currentSubTask == currentTask)
        {
            final Float increment = currentTask.end();
            assert (currentTask.isFinished()) : "Not finished: " + currentTask;
            // end may return null, in which case no progress is added and false is returned unless
            // another branch applies.
            if (increment != null)
            {
                m_worked += increment;
                m_workedInPercent = Math.round(m_worked);
                notify = true;
            }

            final Task parent = currentTask.getParentTask();

            handleTaskFinished(currentTask);

            // Making the parent current lets a following endSubTask close the enclosing sub task.
            m_currentSubTask = parent;
        }
        else if (m_currentSubTask != null && m_currentSubTask.isFinished())
        {
            m_currentSubTask = m_currentSubTask.getParentTask();
        }
        else
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("currentTask is not the current sub task: {} != {}", currentTask, m_currentSubTask);
            }
        }

        return (notify);
    }

    void beginBlockOfWork(int workItems)
    {
        if (!isAlive())
        {
            return;
        }

        final Task currentTask = m_task.getCurrentTask();
        assert (currentTask != null) : "'currentTask' of method 'beginBlockOfWork' must not be null";

        currentTask.beginBlockOfWork(workItems);
    }

    boolean workItemCompleted()
    {
        if (!isAlive())
        {
            return true;
        }

        final Task currentTask = m_task.getCurrentTask();
        assert (currentTask != null) : "Parameter 'currentTask' of method 'beginBlockOfWork' must not be null";

        currentTask.workItemCompleted();

        // Example: m_worked 10.4 with an increment of 0.3 becomes 10.7, which rounds to 11 instead
        // of 10, so true is returned; a change within the same rounded value returns false.
        final float increment = currentTask.getWorkIncrement();
        m_worked += increment;
        final int rounded = Math.round(m_worked);
        if (m_workedInPercent != rounded)
        {
            m_workedInPercent = rounded;
            return (true);
        }

        return (false);
    }

    public boolean endStep()
    {
        if (!isAlive())
        {
            return true;
        }

        final Task currentTask = m_task.getCurrentTask();

        assert (currentTask != null) : "Parameter 'currentTask' of method 'endStep' must not be null";
        assert (!currentTask.isFinished()) : "Already finished: " + currentTask;

        final Float increment = currentTask.endStep();

        boolean notify = false;
        if (increment != null)
        {
            m_worked += increment; //Add new increment to current progress
            final int rounded = Math.round(m_worked);
            if (m_workedInPercent != rounded)
            {
                m_workedInPercent = rounded;
                notify = true;
            }
        }

        // A step that finishes its task returns true even when the rounded percentage did not
        // change.
        if (currentTask.isFinished())
        {
            handleTaskFinished(currentTask);
            return true;
        }

        return (notify);
    }

    void activity(String message, boolean isMainStep)
    {
        if (!isAlive())
        {
            return;
        }

        assert (m_isRunning) : "Is not running";
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'activity' must not be empty";

        // Only the displayed message and main-step flag change; no progress is added.
        m_currentMessage = message;
        m_currentIsMainStep = isMainStep;
    }

    @Override
    public String toString()
    {
        if (m_justStarted)
        {
            return "Started: " + m_currentMessage;
        }

        if (!m_isRunning)
        {
            return "Finished";
        }

        final StringBuilder builder = new StringBuilder("Progress ");

        builder.append(m_workedInPercent);
        builder.append("%");
        builder.append(" - ");
        builder.append("\"").append(m_currentMessage).append("\"");

        // The current task is named only when it lies below the root task.
        if (m_task != null && !m_task.isFinished() && m_task != m_task.getCurrentTask())
        {
            builder.append(" of ");
            builder.append(m_task.getCurrentTask());
        }

        return (builder.toString());
    }
}
