/*
 * Hands a command to the shared command registry in one of three ways: queued with a context and
 * consumer the caller supplies, as a prerequisite of another command, or right away with a default
 * context. Subclasses override isQueueable to choose what runQueued passes to the registry.
 * runPrerequisiteCommand and runNow both pass one shared static consumer instead.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;

public abstract class QueuedCommand extends AbstractCommand
{
    /**
     * Shared by every instance and used whenever the caller supplies no consumer.
     */
    private static final CommandConsumer defaultConsumer = new CommandConsumer();

    protected QueuedCommand()
    {
    }

    protected boolean isQueueable()
    {
        return true;
    }

    public final void runQueued(IWorkerContext workerContext, CommandConsumer consumer)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'runQueued' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'runQueued' must not be null";

        // Passes isQueueable() and true, whereas runNow passes false for both, so each path gives
        // the registry different flags.
        CommandRegistry.getInstance().runCommand(workerContext, this, consumer, isQueueable(), true);
    }

    public final void runPrerequisiteCommand(QueuedCommand command, IWorkerContext context)
    {
        assert command != null : "Parameter 'command' of method 'runPrerequisiteCommand' must not be null";
        assert context != null : "Parameter 'context' of method 'runPrerequisiteCommand' must not be null";

        CommandRegistry.getInstance().runPrerequisiteCommand(context, command, defaultConsumer);
    }

    public final void runNow()
    {
        CommandRegistry.getInstance().runCommand(DefaultWorkerContext.INSTANCE, this, defaultConsumer, false, false);
    }
}
