/*
 * Base for runnable commands, where every entry point hands this command and a result consumer to
 * the CommandRegistry singleton, varying only the trailing flags. The run variant passes
 * canBeQueued() and true, and the synchronous variants pass false, false. Callers without a
 * consumer get a shared default that only logs the outcome.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

/**
 * Forces the subclasses to implement the {@link ICommandId}. 
 * Enables locking by making the run method final.
 */
public abstract class Command extends AbstractCommand
{
    /**
     * One consumer instance is shared by all commands; its consume only writes a debug log line.
     */
    private static final CommandResultConsumer s_defaultConsumer = new CommandResultConsumer();

    protected Command()
    {
        super();
    }

    /**
     * @return true if the command may be queued if another command is already executed.
     */
    protected boolean canBeQueued()
    {
        // Subclasses override this to return false when they must not wait behind a running
        // command.
        return true;
    }

    public final void run(IWorkerContext workerContext, CommandResultConsumer consumer)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'runQueued' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'runQueued' must not be null";

        // Only this entry point consults canBeQueued(); the synchronous variants always pass false
        // there.
        CommandRegistry.getInstance().run(workerContext, this, consumer, canBeQueued(), true);
    }

    public final void runPrerequisiteCommand(Command command, IWorkerContext context)
    {
        assert command != null : "Parameter 'command' of method 'runPrerequisiteCommand' must not be null";
        assert context != null : "Parameter 'context' of method 'runPrerequisiteCommand' must not be null";

        // The prerequisite command's result is consumed by the default consumer
        CommandRegistry.getInstance().runPrerequisiteCommand(context, command, s_defaultConsumer);
    }

    public final void runSynchronously()
    {
        // Uses the shared DefaultWorkerContext and, through the overload, the shared logging
        // consumer.
        runSynchronously(DefaultWorkerContext.INSTANCE);
    }

    public final void runSynchronouslyAndConsumeDirectly(IWorkerContext workerContext, CommandResultConsumer consumer)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'runSynchronously' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'runSynchronously' must not be null";

        // Same flags as runSynchronously plus one more false, which is the only difference between
        // the two calls.
        CommandRegistry.getInstance().run(workerContext, this, consumer, false, false, false);
    }

    public final void runSynchronously(IWorkerContext workerContext, CommandResultConsumer consumer)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'runSynchronously' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'runSynchronously' must not be null";

        CommandRegistry.getInstance().run(workerContext, this, consumer, false, false);
    }

    public final void runSynchronously(IWorkerContext workerContext)
    {
        // Unlike the other overloads, this one does not assert that workerContext is non-null.
        CommandRegistry.getInstance().run(workerContext, this, s_defaultConsumer, false, false);
    }
}
