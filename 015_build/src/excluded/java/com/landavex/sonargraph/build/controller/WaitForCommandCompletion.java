/*
 * Runs a Command and blocks the calling thread until its result arrives. waitForCompletion
 * executes the command with the given worker context, or the default one when none was given. It
 * passes a consumer that stores the result and sets commandFinished, then polls that flag. The
 * caller reads getResult afterwards. The assert on a null flag allows only one wait per instance.
 */
package com.landavex.sonargraph.build.controller;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.CommandConsumer;
import com.landavex.sonargraph.core.command.common.CommandResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WaitForCommandCompletion
{
    private static final Logger logger = LoggerFactory.getLogger(WaitForCommandCompletion.class);

    private final Command command;
    private final IWorkerContext workerContext;
    /**
     * Has three states: null before waiting, FALSE while the command runs and TRUE once the result
     * is consumed. It is volatile so that the consumer's write, which may happen on another
     * thread, reaches the polling loop.
     */
    private volatile Boolean commandFinished;
    /**
     * Written before commandFinished, so the volatile write makes it visible once the loop ends;
     * it stays null until then.
     */
    private CommandResult result;

    public WaitForCommandCompletion(Command command, IWorkerContext workerContext)
    {
        assert command != null : "Parameter 'command' of method 'WaitForCommandCompletion' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'WaitForCommandCompletion' must not be null";

        this.command = command;
        this.workerContext = workerContext;
    }

    /**
     * With no context given, waitForCompletion uses DefaultWorkerContext.INSTANCE.
     */
    public WaitForCommandCompletion(Command command)
    {
        assert command != null : "Parameter 'command' of method 'WaitForCommandCompletion' must not be null";

        this.command = command;
        this.workerContext = null;
    }

    public CommandResult getResult()
    {
        return result;
    }

    public void waitForCompletion()
    {
        assert commandFinished == null : "Parameter 'm_commandFinished' of method 'run' must be null";

        commandFinished = Boolean.FALSE;

        command.execute(workerContext != null ? workerContext : DefaultWorkerContext.INSTANCE, new CommandConsumer()
        {

            @Override
            public void consume(CommandResult commandResultParam)
            {
                super.consume(commandResultParam);
                logger.debug("Consuming: {}", command.getName());
                result = commandResultParam;
                // Autoboxes to Boolean.TRUE, which ends the reference comparison against
                // Boolean.FALSE in the loop below.
                commandFinished = true;
            }
        });

        // Sleeps 250 ms and logs progress when debug logging is on, and 25 ms otherwise.
        // Interrupts are swallowed, so only the consumer ends the wait.
        do
        {
            try
            {
                if (logger.isDebugEnabled())
                {
                    Thread.sleep(250);
                    logger.debug("Waiting for command to complete...");
                }
                else
                {
                    Thread.sleep(25);
                }
            }
            catch (InterruptedException e)
            {
                // intentionally ignored
            }
        }
        while (commandFinished == Boolean.FALSE);
    }
}
