/*
 * Runs a command and blocks the caller until the command reports completion, while still pumping
 * SWT events so the interface stays responsive; readAndDispatch needs the display's UI thread. run
 * hands the command a result consumer that records any exception and sets the finished flag, then
 * loops dispatching events, sleeping briefly when idle and checking the flag. Once run returns,
 * getCommandExecutionException yields the recorded exception or null. Each instance allows one
 * run.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class WaitForCommandCompletion
{
    private static final Logger LOGGER = LoggerFactory.getLogger(WaitForCommandCompletion.class);

    private final Display m_display;
    private final Command m_command;
    private final IWorkerContext m_workerContext;
    /**
     * Null before run, FALSE while the command runs and TRUE once the consumer is called; the null
     * state lets run assert single use.
     */
    private Boolean m_commandFinished;
    private CommandException m_exception;

    WaitForCommandCompletion(Display display, Command command, IWorkerContext workerContext)
    {
        assert display != null : "Parameter 'display' of method 'WaitForCommandCompletion' must not be null";
        assert command != null : "Parameter 'command' of method 'WaitForCommandCompletion' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'WaitForCommandCompletion' must not be null";
        m_display = display;
        m_command = command;
        m_workerContext = workerContext;
    }

    /**
     * Only meaningful after run has returned; null means no exception was reported.
     */
    CommandException getCommandExecutionException()
    {
        return m_exception;
    }

    void run()
    {
        assert m_commandFinished == null : "Parameter 'm_commandFinished' of method 'run' must be null";

        // Set before starting the command, so a consumer called synchronously inside m_command.run
        // sets TRUE after it and the loop still ends.
        m_commandFinished = Boolean.FALSE;
        m_command.run(m_workerContext, new CommandResultConsumer()
        {
            @Override
            public void consume(CommandException exception)
            {
                super.consume(exception);
                LOGGER.debug("Consuming: {}", m_command.getId());
                m_commandFinished = Boolean.TRUE;
                m_exception = exception;
            }
        });
        // Keep dispatching UI events; only when the queue is idle check whether the command has finished
        while (true)
        {
            // A disposed display is no longer pumped; control goes straight to the sleep and the
            // completion check.
            if (!m_display.isDisposed() && m_display.readAndDispatch())
            {
                continue;
            }
            try
            {
                // With debug logging on, each idle pass waits 250 ms and logs a liveness line;
                // otherwise it waits only 25 ms.
                if (LOGGER.isDebugEnabled())
                {
                    Thread.sleep(250);
                    LOGGER.debug("Still alive ...");
                } else
                {
                    Thread.sleep(25);
                }
            } catch (InterruptedException e)
            {
            }
            // The loop ends only when the consumer has set TRUE.
            if (m_commandFinished.equals(Boolean.FALSE))
            {
                continue;
            }
            break;
        }
    }
}
