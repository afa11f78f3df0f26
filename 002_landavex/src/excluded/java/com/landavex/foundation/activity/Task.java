/*
 * Node of the progress tree. A task owns a percent share and splits it into steps, each with a
 * weight in percent and at most one child task occupying it. getCurrentTask follows the child of
 * each current step down to the deepest active task, where Activity applies steps and work items.
 * A step advances through endStep, or through remove when its child finishes; end jumps past all
 * remaining steps.
 */
package com.landavex.foundation.activity;

final class Task
{
    private final Task m_parent;
    private final String m_name;
    /**
     * Share of the whole activity, from 0 to 100; the root has 100.
     */
    private final float m_percent;

    private boolean m_stepsInitialized;
    /**
     * One slot per step; its length is the step count, and isFinished compares the current step
     * against it.
     */
    private Task[] m_subTasks;
    /**
     * Percent per step; the weights sum to m_percent apart from float rounding.
     */
    private float[] m_weights;

    private int m_currentStep = 0;

    /**
     * -1 means no block of work has begun in the current step; endStep uses this to decide what to
     * report.
     */
    private int m_workItems = -1;
    private int m_workedItems = 0;
    private float m_workItemIncrement = 0f;

    Task(Task parent, String name, float percent)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'Task' must not be empty";
        assert percent >= 0f && percent <= 100f : "Parameter 'percent' of method 'Task' out of range";

        m_parent = parent;
        m_name = name;
        m_percent = percent;

        // A task without setNumberOfSteps has one step holding its whole percent.
        m_subTasks = new Task[1];
        m_weights = new float[] { m_percent };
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
        // Example: 25 percent over 4 steps gives 6.25 per step.
        final float weightPerStep = m_percent / steps;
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
        // Example: 6 steps with weights {2,4,6} repeat the pattern twice with each weight halved,
        // giving {1,2,3,1,2,3}; a weight that would divide to 0 becomes 1, so each step keeps some
        // share.
        if (steps > weights.length && steps % weights.length == 0)
        {
            //repeat the weight pattern to fill all steps
            final int patternToUse = steps / weights.length;
            weightsToUse = new int[steps];
            for (int i = 0; i < weightsToUse.length;)
            {
                for (int j = 0; j < weights.length; j++)
                {
                    final int nextWeight = weights[j] / patternToUse;
                    weightsToUse[i] = nextWeight > 0 ? nextWeight : 1;
                    i++;
                }
            }
        }
        else
        {
            // Otherwise the weights are used as given, and their count must equal the number of
            // steps.
            weightsToUse = weights;
        }

        assert steps == weightsToUse.length : "Parameter 'weightsToUse' of method 'setNumberOfSteps' out of range";
        //convert to percent
        m_subTasks = new Task[steps];
        m_weights = new float[steps];

        int total = 0;
        for (int i = 0; i < weightsToUse.length; i++)
        {
            total += weightsToUse[i];
        }
        // Scales the integer weights onto m_percent: with 100 percent and a total of 12 each unit
        // is 8.33, so the steps get 8.33, 16.67, 25 and so on.
        final float percentPerInt = m_percent / total;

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
        assert m_workItems == -1 : "'m_currentWorkItems' already set for step";
        m_workItems = workItems;
        m_workedItems = 0;
        // Example: a step weight of 25 and 10 items gives 2.5 per item, which Activity adds after
        // each completed item.
        m_workItemIncrement = m_weights[m_currentStep] / m_workItems;
    }

    void workItemCompleted()
    {
        assert !isFinished() : "Already finished";
        assert m_workItems - m_workedItems > 0 : "No work items left";
        // Only counts; Activity adds the increment itself through getWorkIncrement.
        m_workedItems++;
    }

    boolean end()
    {
        if (!isFinished())
        {
            // Marks every remaining step done without reporting their weight.
            m_currentStep = m_subTasks.length;
            return true;
        }
        return false;
    }

    Float endStep()
    {
        assert !isFinished() : "Already finished all steps";

        final boolean usedWorkIncrement = m_workItems != -1;
        // Clears the block state so the next step can begin its own block.
        m_workItems = -1;
        m_workedItems = 0;
        m_workItemIncrement = 0;
        m_currentStep++;
        // Gives the finished step's weight only when no block of work was used, because the item
        // increments already covered it.
        return usedWorkIncrement ? null : m_weights[m_currentStep - 1];
    }

    void add(Task scope)
    {
        assert !isFinished() : "Already finished all steps";
        assert scope != null : "Parameter 'scope' of method 'add' must not be null";
        assert m_subTasks[m_currentStep] == null : "Has already a sub task: " + this;
        // The child occupies the current step; getCurrentTask descends into it until the step
        // advances.
        m_subTasks[m_currentStep] = scope;
    }

    Task getCurrentTask()
    {
        assert !isFinished() : "Already finished: " + this;
        if (m_subTasks[m_currentStep] != null)
        {
            // Recurses until it reaches a task whose current step has no child.
            return m_subTasks[m_currentStep].getCurrentTask();
        }
        return this;
    }

    void remove(Task task)
    {
        assert !isFinished() : "Already finished all steps";
        assert task != null : "Parameter 'task' of method 'remove' must not be null";
        assert m_subTasks[m_currentStep] == task : "Scope not found";
        // Clearing the slot and advancing moves the parent to its next step without adding that
        // step's weight.
        m_subTasks[m_currentStep] = null;
        m_currentStep++;
    }

    private int getCurrentStep()
    {
        // Step number counted from 1 for display, or -1 once finished.
        return isFinished() ? -1 : m_currentStep + 1;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("Task '");
        builder.append(m_name);
        if (!isFinished())
        {
            builder.append("' (");
            // Lists the chain from the deepest task's parent up to the root, for example "<-Import
            // |Step:2|<-Load |Step:1|".
            Task currentParentTask = getCurrentTask().getParentTask();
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
        else
        {
            builder.append("' finished");
        }
        return builder.toString();
    }
}
