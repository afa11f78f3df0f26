/*
 * Tracks progress of one nested unit of work as a percentage share of its parent's current step.
 * The task's percent is split into step weights: evenly, by integer weights, or by default as one
 * step carrying the whole percent. Each step may hold one child task, and getCurrentTask follows
 * those children down to the active leaf. Within a step, beginBlockOfWork spreads the step weight
 * over a count of work items, and endStep or end return how much of the weight is still to be
 * credited. Steps must be set before work starts, and most step-level calls assert that the task
 * is not yet finished.
 */
package com.landavex.sonargraph.foundation.activity;

public final class Task
{
    private final Task m_parent;
    private final String m_name;
    /**
     * Share of the parent's step that this task covers, between 0 and 100; the step weights below
     * sum to it, up to float rounding.
     */
    private final float m_percent;
    private boolean m_stepsInitialized;

    /**
     * One slot per step, holding the child task running during that step or null; its length is
     * the step count, so m_currentStep reaching it means the task is finished.
     */
    private Task[] m_subTasks;
    /**
     * Weight in percent of each step, parallel to m_subTasks.
     */
    private float[] m_weights;
    private int m_currentStep = 0;

    //needs to be set by callers for each step
    private int m_workItems = -1;
    private int m_workedItems = 0;
    /**
     * Percent credited per completed work item: the current step weight divided by the item count.
     */
    private float m_workItemIncrement = 0;

    Task(Task parent, String name, float percent)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'Task' must not be empty";

        m_parent = parent;
        m_name = name;
        m_percent = percent;

        assert m_percent >= 0 && m_percent <= 100 : "'m_percent' of method 'Task' out of range";
        // Until steps are defined the task is a single step carrying its whole percent, e.g.
        // percent 40 gives weights {40}.
        m_subTasks = new Task[1];
        m_weights = new float[]
        {
            m_percent
        };
    }

    String getName()
    {
        return m_name;
    }

    void setNumberOfSteps(int steps)
    {
        assert steps > 0 : "Parameter 'steps' of method 'setNumberOfSteps' must be greater than 0";
        assert !m_stepsInitialized : "Number of steps already defined";

        m_subTasks = new Task[steps];
        // Even split, e.g. percent 60 over 3 steps gives 20 per step.
        float weightPerStep = m_percent / steps;
        m_weights = new float[steps];
        for (int i = 0; i < m_weights.length; i++)
        {
            m_weights[i] = weightPerStep;
        }
        m_stepsInitialized = true;
    }

    void setNumberOfSteps(int steps, int[] weights)
    {
        assert steps > 0 : "Parameter 'steps' of method 'setNumberOfSteps' must be greater than 0";
        assert !m_stepsInitialized : "Number of steps already defined";

        int[] weightsToUse = null;
        // When steps is a larger multiple of the pattern length, the pattern is repeated and each
        // weight divided by the repeat count, with a floor of 1: weights {4, 2} for 4 steps give
        // factor 2 and {2, 1, 2, 1}. Otherwise the weights are used as given and must number
        // exactly steps.
        if (steps > weights.length && steps % weights.length == 0)
        {
            int patternToUse = steps / weights.length;
            weightsToUse = new int[steps];
            for (int i = 0; i < weightsToUse.length;)
            {
                for (int j = 0; j < weights.length; j++)
                {
                    int nextWeight = weights[j] / patternToUse;
                    weightsToUse[i] = nextWeight > 0 ? nextWeight : 1;
                    i++;
                }
            }
        }
        else
            weightsToUse = weights;

        assert steps == weightsToUse.length : "Parameter 'weightsToUse' of method 'setNumberOfSteps' out of range";
        m_subTasks = new Task[steps];
        m_weights = new float[steps];
        int total = 0;
        for (int i = 0; i < weightsToUse.length; i++)
        {
            total += weightsToUse[i];
        }
        // Scales integer weights to the task percent: {2, 1, 2, 1} totals 6, so percent 60 gives
        // 10 per unit and step weights {20, 10, 20, 10}.
        float percentPerInt = m_percent / total;
        for (int i = 0; i < m_weights.length; i++)
        {
            m_weights[i] = percentPerInt * weightsToUse[i];
        }
        m_stepsInitialized = true;
    }

    float getPercentOfCurrentStep()
    {
        assert !isFinished() : "Already finished";
        assert m_weights != null : "'m_weights' of method 'getPercentOfCurrentStep' must not be null - no steps defined";
        return m_weights[m_currentStep];
    }

    //A work item counts like 1 from the ancestor.
    float getWorkIncrement()
    {
        return m_workItemIncrement;
    }

    Task getParentTask()
    {
        return m_parent;
    }

    boolean isFinished()
    {
        if (m_currentStep >= m_subTasks.length)
        {
            return true;
        }
        return false;
    }

    void beginBlockOfWork(int workItems)
    {
        assert !isFinished() : "Already finished";
        // Only one block per step; endStep resets m_workItems so the next step can begin its own
        // block.
        assert m_workItems == -1 : "'m_currentWorkItems' already set for step";
        m_workItems = workItems;
        m_workedItems = 0;
        // E.g. a step weight of 20 over 5 items gives 4 percent per item.
        m_workItemIncrement = m_weights[m_currentStep] / m_workItems;
    }

    void workItemCompleted()
    {
        assert !isFinished() : "Already finished";
        assert m_workItems - m_workedItems > 0 : "No work items left";
        m_workedItems++;
    }

    /**
     * Closes every remaining step and returns the summed weight not yet credited (see endStep), so
     * the caller can add it to overall progress; returns null if the task was already finished.
     */
    Float end()
    {
        if (!isFinished())
        {
            Float increment = (float)0.0;
            while (m_currentStep < m_subTasks.length)
            {
                Float remaining = endStep();
                if (remaining != null)
                {
                    increment += remaining;
                }
            }
            m_currentStep = m_subTasks.length;
            return increment;
        }
        return null;
    }

    /**
     * Advances one step and returns the percent still owed for it. With a block of work this is
     * the share of items not completed, e.g. 5 items, 3 completed, 4 per item gives 8; without a
     * block it is the full step weight. Work-item state is reset so the next step starts clean.
     */
    Float endStep()
    {
        assert !isFinished() : "Already finished all steps";
        boolean usedWorkIncrement = m_workItems != -1;
        Float increment = null;
        if (usedWorkIncrement)
        {
            increment = (m_workItems - m_workedItems) * m_workItemIncrement;
        }

        m_workItems = -1;
        m_workedItems = 0;
        m_workItemIncrement = 0;
        m_currentStep++;
        return usedWorkIncrement ? increment : m_weights[m_currentStep - 1];
    }

    /**
     * Attaches a child task to the current step; each step can hold at most one child at a time.
     */
    void add(Task scope)
    {
        assert !isFinished() : "Already finished all steps";
        assert scope != null : "Parameter 'scope' of method 'add' must not be null";
        assert m_subTasks[m_currentStep] == null : "Has already a sub task: " + this;
        m_subTasks[m_currentStep] = scope;
    }

    /**
     * Descends through the children of the current steps to the deepest active task, or returns
     * this task when its current step has no child.
     */
    Task getCurrentTask()
    {
        assert !isFinished() : "Already finished: " + this;
        if (m_subTasks[m_currentStep] != null)
        {
            return m_subTasks[m_currentStep].getCurrentTask();
        }
        return this;
    }

    /**
     * Detaches the child of the current step and moves on to the next step, so finishing a child
     * also completes the parent's step.
     */
    void remove(Task task)
    {
        assert !isFinished() : "Already finished all steps";
        assert task != null : "Parameter 'task' of method 'remove' must not be null";
        assert m_subTasks[m_currentStep] == task : "Scope not found";

        m_subTasks[m_currentStep] = null;
        m_currentStep++;
    }

    /**
     * One-based number of the current step, for display, or -1 once finished.
     */
    private int getCurrentStep()
    {
        return isFinished() ? -1 : m_currentStep + 1;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        if (m_stepsInitialized)
        {
            // Prints the zero-based step index, unlike the one-based numbers printed for ancestors
            // below.
            builder.append(m_currentStep).append(". Step, ");
        }

        builder.append("Task '").append(m_name).append("'");

        if (m_workItems > 0)
        {
            builder.append(" [").append(m_workedItems).append(" of ").append(m_workItems);
            // With 3 of 5 items done at 4 percent per item this prints 60% (own) and 12% (total);
            // integer arithmetic truncates both.
            builder.append(" (").append(m_workedItems * 100 / m_workItems).append("% (own) => ");
            builder.append((int)(m_workedItems * m_workItemIncrement)).append("% (total)");
            builder.append(" worked), ");
        }
        else
        {
            builder.append(" [");
        }

        if (m_stepsInitialized && !isFinished())
        {
            builder.append("weight of step=").append(m_weights[m_currentStep]);
        }
        else
        {
            builder.append("own weight=").append(m_percent).append("%");
        }
        builder.append("]");

        if (isFinished())
        {
            builder.append(" finished");
        }
        else
        {
            // Walks from the parent of the deepest active task up to the root, printing each name
            // with its one-based current step.
            Task currentParentTask = getCurrentTask().getParentTask();

            if (currentParentTask != null)
            {
                builder.append(" (");
                while (currentParentTask != null)
                {
                    builder.append("<-");

                    builder.append(currentParentTask.getName());
                    builder.append(" |Step:");
                    builder.append(currentParentTask.getCurrentStep());
                    builder.append("|");

                    currentParentTask = currentParentTask.getParentTask();
                }
                builder.append(")");
            }
        }

        return builder.toString();
    }
}
