/*
 * Calls that long-running work makes to report its progress: start, nested subtasks with steps,
 * blocks of work items, status messages and stop.
 */
package com.landavex.foundation.activity;

import java.util.List;

public interface IWorkerContext
{
    void start(String message, ActivityMode mode, boolean providesProgress);

    void beginSubTask(String message);

    void endSubTask();

    /**
     * Sets the number of steps of the current task.
     *
     * @param steps
     *            the steps
     */
    void setNumberOfSteps(int steps);

    void setNumberOfSteps(int steps, int[] weights);

    /**
     * Unboxes the list into an array of the same length and forwards to the array overload; a null
     * element throws NullPointerException at intValue.
     */
    default void setNumberOfSteps(int steps, List<Integer> weights)
    {
        int[] w = new int[weights.size()];
        for (int i = 0; i < w.length; i++)
        {
            w[i] = weights.get(i).intValue();
        }
        setNumberOfSteps(steps, w);
    }

    void endStep();

    boolean hasBeenCanceled();


    void working(String message, boolean isMainStep);

    void beginBlockOfWork(int workItems);

    void workItemCompleted();


    void stop();
}
