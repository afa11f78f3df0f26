package com.landavex.sonargraph.foundation.activity;

/**
 * This implementation of the {@link IWorkerContext} interface does not support any of its
 * methods. It is provided to make APIs more readable when they implicitly require an instance
 * of {@link IWorkerContext}, but do not use any functionality.
 */
public final class DefaultWorkerContext implements IWorkerContext
{
    /**
     * A stateless singleton: every progress call does nothing and hasBeenCanceled is always false,
     * so one instance serves all callers. beginSubTask is inherited, and the interface default
     * also does nothing.
     */
    static public final DefaultWorkerContext INSTANCE = new DefaultWorkerContext();

    /**
     * The private constructor keeps INSTANCE the only object.
     */
    private DefaultWorkerContext()
    {
        //No implementation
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
    public void setNumberOfSteps(int steps, int... weights)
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
        return (false);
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
        //Not supported
    }
}
