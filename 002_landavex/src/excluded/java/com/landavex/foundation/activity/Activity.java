/*
 * Tracks the progress of one running activity as a percentage out of a fixed total of 100, using a
 * tree of Task objects rooted at m_task. start creates the root task. beginSubTask nests tasks
 * under the innermost task, and endSubTask and handleTaskFinished unwind finished tasks back
 * toward the root. endStep and workItemCompleted add each task's increments to a float accumulator
 * and report whether the whole-number percentage changed. After cancel, stop, or completion of the
 * root task, abort turns every mutating call into a no-op.
 */
package com.landavex.foundation.activity;

/**
 * An activity which a thread can carry out.
 * <p>
 * Note that the {@link Activity} object is only valid when the activity has
 * been started and until it has been stopped.
 */
public final class Activity
{
    /**
     * The root task is given this total, so the increments reported by nested tasks add up in
     * percent.
     */
    private static final int TOTAL_IN_PERCENT = 100;

    private ActivityMode m_mode;
    private Task m_task;
    private Task m_currentSubTask;

    private int m_workedInPercent = 0;
    /**
     * Holds the fractional running sum, while m_workedInPercent is its truncation; for example,
     * three increments of 0.4 reach 1.2 and move the percentage from 0 to 1 only on the third.
     */
    private float m_worked = 0f;

    private boolean m_canceled;
    private boolean m_providesProgress;

    private String m_currentMessage;
    private boolean m_currentIsMainStep;
    private boolean m_justStarted;
    private boolean m_isRunning;

    Activity()
    {
    }

    /**
     * True when the activity is canceled, not running, or has no root task (after stop or root
     * completion); each mutator checks this first, so late calls do nothing instead of
     * dereferencing a null m_task.
     */
    private boolean abort()
    {
        if (!m_canceled && m_isRunning && m_task != null)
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
        // The root has a null parent, which handleTaskFinished uses to recognise that it has
        // reached the top of the tree.
        m_task = new Task(null, message, TOTAL_IN_PERCENT);

        // Stays true until started() is called, and while set toString reports only the start
        // message.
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
        return m_mode;
    }

    /**
     * @return true, if started work in progress reporting. false, if just
     *         working.
     */
    public boolean providesProgress()
    {
        return m_providesProgress;
    }

    /**
     * To be called by context.
     */
    void started()
    {
        m_justStarted = false;
    }

    public boolean hasJustBeenStarted()
    {
        return m_justStarted;
    }

    public boolean isRunning()
    {
        return m_isRunning;
    }

    @Override
    public String toString()
    {
        if (m_justStarted)
        {
            return "Started: " + m_currentMessage;
        }
        else if (m_isRunning == false)
        {
            return "Finished";
        }
        else
        {
            final StringBuilder builder = new StringBuilder(m_currentMessage);
            builder.append(" - ");
            builder.append(m_workedInPercent);
            builder.append(" of ");
            builder.append(TOTAL_IN_PERCENT);
            builder.append(" %");
            if (m_task != null)
            {
                builder.append(" ");
                builder.append(m_task);
            }
            return builder.toString();
        }
    }

    public int getWorked()
    {
        return m_workedInPercent;
    }

    public boolean isMainStep()
    {
        assert isRunning() : "Is not running";
        return m_currentIsMainStep;
    }

    public String getCurrentMessage()
    {
        assert isRunning() : "Is not running";
        return m_currentMessage;
    }

    void cancel()
    {
        // The flag is set before stop, so hasBeenCanceled still reports true after the task has
        // been cleared.
        m_canceled = true;
        stop();
    }

    void stop()
    {
        // Clearing the root makes abort return true, while m_worked and m_workedInPercent keep
        // their last values.
        m_task = null;
        m_isRunning = false;
        m_currentMessage = null;
    }

    public boolean hasBeenCanceled()
    {
        return m_canceled;
    }

    void setNumberOfSteps(int steps)
    {
        if (abort())
        {
            return;
        }

        // Step counts always apply to the innermost unfinished task, not to the root.
        final Task currentTask = m_task.getCurrentTask();
        assert currentTask != null : "'currentTask' of method 'setNumberOfSteps' must not be null";
        currentTask.setNumberOfSteps(steps);
    }

    public void setNumberOfSteps(int steps, int[] weights)
    {
        if (abort())
        {
            return;
        }

        final Task currentTask = m_task.getCurrentTask();
        assert currentTask != null : "'currentTask' of method 'setNumberOfSteps' must not be null";
        // The weights are passed through unchanged, together with the step count, to the innermost
        // task.
        currentTask.setNumberOfSteps(steps, weights);
    }

    /**
     * Called from context.
     *
     * @param name
     * @return always true.
     */
    boolean beginSubTask(String name)
    {
        if (abort())
        {
            return true;
        }

        final Task currentTask = m_task.getCurrentTask();
        assert currentTask != null : "'currentTask' of method 'beginSubTask' must not be null";
        // The new task takes the current task's getPercentOfCurrentStep as its total and is
        // remembered, so endSubTask can check that it ends this same task.
        m_currentSubTask = new Task(currentTask, name, currentTask.getPercentOfCurrentStep());
        currentTask.add(m_currentSubTask);
        m_currentMessage = name;
        m_currentIsMainStep = true;
        return true;
    }

    private void handleTaskFinished(Task task)
    {
        assert task != null : "Parameter 'task' of method 'handleTaskFinished' must not be null";

        // Walks upward while the task is finished, removing each one from its parent. It stops at
        // an unfinished task or at the root (null parent).
        Task scope = task.getParentTask();
        while (scope != null && task.isFinished())
        {
            scope.remove(task);
            task = scope;
            scope = scope.getParentTask();
        }
        // An unfinished task with a parent becomes the current sub task. An unfinished root leaves
        // no sub task. A finished root completes the activity.
        if (scope != null)
        {
            m_currentSubTask = task;
        }
        else if (!task.isFinished())
        {
            m_currentSubTask = null;
        }
        else
        {
            assert task == m_task : "Not the start scope: " + task;
            m_task = null;
            // Forces exactly 100, so float rounding in the accumulated increments cannot leave the
            // final value short.
            m_worked = Activity.TOTAL_IN_PERCENT;
            m_workedInPercent = Activity.TOTAL_IN_PERCENT;
            m_currentSubTask = null;
        }
    }

    /**
     * Called from context.
     *
     * @return true, if finished or aborted, false otherwise, e.g. other context
     *         is already inside a subtask.
     */
    boolean endSubTask()
    {
        // Ending after the root has finished counts as success.
        if (abort() || m_task.isFinished())
        {
            return true;
        }

        final Task currentTask = m_task.getCurrentTask();
        assert currentTask != null : "'currentTask' of method 'endSubTask' must not be null";
        // Refuses when the innermost task is not the one beginSubTask last recorded.
        if (m_currentSubTask != currentTask)
        {
            return false;
        }
        // The task tree is unwound only when end() reports true.
        if (currentTask.end())
        {
            assert currentTask.isFinished() : "Not finished: " + currentTask;

            handleTaskFinished(currentTask);
            return true;
        }
        return false;
    }

    public void beginBlockOfWork(int workItems)
    {
        if (abort())
        {
            return;
        }

        final Task currentTask = m_task.getCurrentTask();
        assert currentTask != null : "'currentTask' of method 'beginBlockOfWork' must not be null";
        // The block of work items is set on the innermost task, whose getWorkIncrement is then
        // added by each workItemCompleted call.
        currentTask.beginBlockOfWork(workItems);
    }

    boolean workItemCompleted()
    {
        if (abort())
        {
            return true;
        }

        final Task currentTask = m_task.getCurrentTask();
        assert currentTask != null : "Parameter 'currentTask' of method 'beginBlockOfWork' must not be null";
        currentTask.workItemCompleted();

        // Returns true only when the truncated percentage changes; for example, 4.9 + 0.3 = 5.2
        // moves it from 4 to 5.
        m_worked += currentTask.getWorkIncrement();
        if (m_workedInPercent != (int) m_worked)
        {
            m_workedInPercent = (int) m_worked;
            return true;
        }
        return false;
    }

    public boolean endStep()
    {
        if (abort())
        {
            return true;
        }

        final Task currentTask = m_task.getCurrentTask();
        assert currentTask != null : "Parameter 'currentTask' of method 'endStep' must not be null";
        assert !currentTask.isFinished() : "Already finished: " + currentTask;
        // A null result means this step adds nothing to the accumulator.
        final Float increment = currentTask.endStep();
        boolean changed = false;
        if (increment != null)
        {
            m_worked += increment;
            if (m_workedInPercent != (int) m_worked)
            {
                m_workedInPercent = (int) m_worked;
                changed = true;
            }
        }
        // A task finished by this step is unwound after adding the step's increment.
        if (currentTask.isFinished())
        {
            handleTaskFinished(currentTask);
            // Reports a change even if the percentage stayed the same, because the task tree and
            // current sub task have changed.
            return true;
        }
        return changed;
    }

    void activity(String message, boolean isMainStep)
    {
        if (abort())
        {
            return;
        }

        assert m_isRunning : "Is not running";

        assert message != null && message.length() > 0 : "Parameter 'message' of method 'activity' must not be empty";
        // Only the message and main-step flag change; progress values are left untouched.
        m_currentMessage = message;
        m_currentIsMainStep = isMainStep;
    }
}
