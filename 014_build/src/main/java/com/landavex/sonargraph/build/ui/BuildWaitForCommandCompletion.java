/*
 * Blocks the calling thread until a command reports completion: run starts the command with a
 * result consumer, then polls a volatile flag that the consumer sets. After run returns,
 * getCommandExecutionException gives the exception the command reported, if any.
 */
package com.landavex.sonargraph.build.ui;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enables a thread to wait for the completion of a command.
 */
final class BuildWaitForCommandCompletion
{
    private static final Logger LOGGER = LoggerFactory.getLogger(BuildWaitForCommandCompletion.class);

    private final Command m_command;
    private final IWorkerContext m_workerContext;
    /**
     * Null before run, FALSE while waiting and TRUE once the consumer has been called; only the
     * Boolean constants are stored, so the identity test in the loop holds.
     */
    private volatile Boolean m_commandFinished;
    /**
     * Stays null unless the consumer is handed an exception; meaningful only after run returns.
     */
    private volatile CommandException m_exception;

    public BuildWaitForCommandCompletion(Command command, IWorkerContext workerContext)
    {
        assert command != null : "Parameter 'command' of method 'WaitForCommandCompletion' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'WaitForCommandCompletion' must not be null";
        m_command = command;
        m_workerContext = workerContext;
    }

    public BuildWaitForCommandCompletion(Command command)
    {
        assert command != null : "Parameter 'command' of method 'WaitForCommandCompletion' must not be null";
        m_command = command;
        // A null context makes run fall back to DefaultWorkerContext.INSTANCE.
        m_workerContext = null;
    }

    public CommandException getCommandExecutionException()
    {
        return m_exception;
    }

    public void run()
    {
        // Each instance can wait only once, since a second run would find the flag already set.
        assert m_commandFinished == null : "Parameter 'm_commandFinished' of method 'run' must be null";
        // Set before the command starts, because a command that finishes inside m_command.run
        // would otherwise have its TRUE overwritten by FALSE and the loop would never end.
        m_commandFinished = Boolean.FALSE;

        final CommandResultConsumer consumer = new CommandResultConsumer()
        {
            @Override
            public void consume(CommandException exception)
            {
                super.consume(exception);
                LOGGER.debug("Consuming: {}", m_command.getId());
                // The exception is written before the flag, so a waiting thread that sees TRUE
                // also sees the exception.
                m_exception = exception;
                m_commandFinished = Boolean.TRUE;
            }
        };

        m_command.run((m_workerContext != null ? m_workerContext : DefaultWorkerContext.INSTANCE), consumer);

        do
        {
            try
            {
                // With debug logging the poll slows to 250 ms, so the waiting message is logged at
                // most four times a second.
                if (LOGGER.isDebugEnabled())
                {
                    Thread.sleep(250L);
                    LOGGER.debug("Waiting for command to complete...");
                }
                else
                {
                    Thread.sleep(25L);
                }
            }
            catch (@SuppressWarnings("unused") InterruptedException e)
            {
                // Interruption is ignored; keep waiting until the command has finished
            }
        }
        while (m_commandFinished == Boolean.FALSE);
    }
}
