package com.landavex.sonargraph.foundation.activity;

/**
 * Represents an interface for tasks that support
 * <ul>
 * <li>being cancelled by user interaction</li>
 * <li>providing activity progress to a listening subject.</li>
 * </ul>
 * All methods are optional and the running task can decide which status information
 * it will provide. It can also decide which cancellation events it wants to support.
 *
 * A typical example is a task that provides an {@link IWorkerContext} object as a parameter.
 * <pre>
 * public void myLongRunningTask(IWorkerContext context)
 * {
 *    context.start("My task", ActivityMode.MODAL_CANCELABLE, true); // indicate that task can be cancelled and reports activity progress
 *    ...
 *    context.stop(); // indicate that task is finished
 * }
 * </pre>
 */
public interface IWorkerContext
{
    /**
     * A checked exception with a fixed message, so a method declaring it forces its callers to
     * handle cancellation.
     */
    class WorkerContextCancelledException extends Exception
    {
        private static final long serialVersionUID = 6728148350616536588L;

        public WorkerContextCancelledException()
        {
            super("Worker context has been cancelled.");
        }
    }

    /**
     * Start this activity with the provided <code>message</code>. The activity
     * is run in the given <code>mode</code> and might provide information on
     * the progress.
     * @param message The description to be associated with the activity in case
     *        it is to be shown somewhere.
     * @param mode The mode that informs listeners about how the current activity behaves.
     * @param providesProgress Whether the activity reports its progress.
     */
    default void start(String message, ActivityMode mode, boolean providesProgress)
    {
        //Optional operation
    }

    /**
     * Begin a sub task. All subsequent progress calls refer to the sub task until the
     * corresponding call to {@link #endSubTask()} is made.
     * @param message Name of the sub task.
     */
    default void beginSubTask(String message)
    {
        //Optional operation
    }

    /**
     * Finish a sub task. This sub task has to be always the one started with the method {@link #beginSubTask(String)}
     */
    default void endSubTask()
    {
        //Optional operation
    }

    /**
     * Sets the number of steps of the current task
     */
    default void setNumberOfSteps(int steps)
    {
        //Optional operation
    }

    /**
     * Sets the number of steps of the current task to <code>steps</code>
     * and specifies in <code>weights</code> how the progress of the current task's steps
     * maps to the progress of the super task.
     * <pre>
     * w1,...,wN
     * </pre>
     * The progress of step 0 maps to the range 0..w1/100 in the super task (if existing), the progress of step 1
     * maps to w1/100...(w1+w2)/100, and so on.
     * <li/>The sum of all <code>w1+...+wN</code> must be 100.
     *
     * The number of <code>steps</code> and the number of elements in <code>weights</code> must be equal.
     *
     * @param steps The number of steps of the current task.
     * @param weights The distribution of work for each step of the current task's progress.
     */
    default void setNumberOfSteps(int steps, int... weights)
    {
        //Optional operation
    }

    /**
     * Finish current step. This method takes care that the correct progress
     * is set, and sub tasks can always call the corresponding method
     * {@link #endStep()} of their super task.
     */
    default void endStep()
    {
        //Optional operation
    }

    /**
     * Test if the user has requested that this computation is stopped soon.
     *
     * Implementations of this interface may guard the possibility that this method returns
     * true only if the {@link ActivityMode#MODAL_CANCELABLE} was provided when starting this
     * task, however this is not strictly required.
     *
     * When this method returns true, it is expected that the worker stops
     * what it is doing.
     *
     * The typical implementation looks as follows:
     *
     * <code>
     *      if (context.hasBeenCanceled())
     *      {
     *            // Place code to stop any operation/worker threads that are running, release any resources
     *            // that are held or the like. This method must be tolerant to 'invalid' operations
     *            // being called, for example doing a 'tearDown' when there was no 'setup' call.
     *      }
     * </code>
     *
     * @return
     * <ul>
     * <li><code>true: </code>While running, this computation has been asked to stop work and release any blocked resources.</li>
     * <li> <code>false:</code>This computation is still running normally.</li>
     * </ul>
     */
    default boolean hasBeenCanceled()
    {
        //Optional operation
        return (false);
    }

    /**
     * Providing detailed information on which activity is currently performed.
     *
     * By indicating whether a (sub) task is a '<b>main step</b>' or not, a progress bar or similar
     * may adapt the associated <code>message</code> to display this information properly.
     * @param message A current task description.
     * @param isMainStep
     *  <ul>
     *    <li>
     *       <code>true</code>: indicates that this is a main step of the activity.
     *    </li>
     *    <li>
     *       <code>false</code>: means that this task is of lesser importance than the super task.
     *    <li/>
     * </ul>
     */
    default void working(String message, boolean isMainStep)
    {
        //Optional operation
    }

    /**
     * Starts a block of work with the given number of work items.
     *
     * An invocation to {@link #beginBlockOfWork(int)} must always be accompanied by
     * the same number of calls to {@link #workItemCompleted()}.
     * @param workItems The number of work items in this block.
     */
    default void beginBlockOfWork(int workItems)
    {
        //Optional operation
    }

    /**
     * Calling this method denotes that a single work item has been completed.
     *
     * @see #beginBlockOfWork(int)
     */
    default void workItemCompleted()
    {
        //Optional operation
    }

    /**
     * This method must be called at the end of the activity. It is required that this method
     * is called under all circumstances, even if an error or cancel occurs during the execution
     * of the activity.
     */
    default void stop()
    {
        //Optional operation
    }
}
