/*
 * Gives commands several entry points that all hand the command to the shared CommandExecutor
 * singleton. They differ in which executor method is called, which consumer receives the results
 * and which flag values are passed. A subclass influences only queued runs, through
 * shouldRunQueued, since every other entry point is final. run chains to
 * runSynchronouslyWithDefaultConsumer with the default worker context.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;

public abstract class RunnableCommand extends Command
{
    /**
     * One consumer instance shared by every command, used wherever the caller supplies none.
     */
    private static final CommandResultConsumer DEFAULT_CONSUMER = new CommandResultConsumer();

    protected RunnableCommand()
    {
    }

    /**
     * Override to return false to change the fourth argument runQueued passes to the executor; it
     * is read anew on each runQueued call.
     */
    protected boolean shouldRunQueued()
    {
        return true;
    }

    final public void runQueued(final IWorkerContext workerContext, final CommandResultConsumer consumer)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'runQueued' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'runQueued' must not be null";

        // The last flag is fixed to true here, whereas both other execute calls pass false for it
        // and for the preceding flag.
        CommandExecutor.getInstance().execute(workerContext, this, consumer, shouldRunQueued(), true);
    }

    /**
     * Run the runnable command as prerequisite of another command.
     * @param command the prerequisite command to run
     * @param context given to the prerequisite command. The {@link CommandResultConsumer} will be the default one.
     */
    final public void runPrerequisiteCommand(final RunnableCommand command, final IWorkerContext context)
    {
        assert command != null : "Parameter 'command' of method 'runPrerequisiteCommand' must not be null";
        assert context != null : "Parameter 'context' of method 'runPrerequisiteCommand' must not be null";
        // The prerequisite goes through a separate executor method and always gets the shared
        // default consumer, so its results never reach the caller's own consumer.
        CommandExecutor.getInstance().executePrerequisite(context, command, DEFAULT_CONSUMER);
    }

    final public void run()
    {
        runSynchronouslyWithDefaultConsumer(DefaultWorkerContext.INSTANCE);
    }

    final public void runSynchronously(final IWorkerContext workerContext, final CommandResultConsumer consumer)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'runSynchronously' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'runSynchronously' must not be null";

        // Unlike runSynchronouslyDetached, this calls executeSynchronously, passing three false
        // flags.
        CommandExecutor.getInstance().executeSynchronously(workerContext, this, consumer, false, false, false);
    }

    final public void runSynchronouslyDetached(final IWorkerContext workerContext, final CommandResultConsumer consumer)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'runSynchronously' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'runSynchronously' must not be null";

        CommandExecutor.getInstance().execute(workerContext, this, consumer, false, false);
    }

    final public void runSynchronouslyWithDefaultConsumer(final IWorkerContext workerContext)
    {
        // Same call as runSynchronouslyDetached except that the consumer is fixed to the shared
        // default.
        CommandExecutor.getInstance().execute(workerContext, this, DEFAULT_CONSUMER, false, false);
    }
}
