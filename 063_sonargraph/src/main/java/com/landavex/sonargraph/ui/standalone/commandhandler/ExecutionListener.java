/*
 * Logs the lifecycle of each command execution it is notified of. Unhandled commands and failures
 * go to the error log with the collected exception details, while pre-execution and success
 * messages appear only at debug level.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IExecutionListener;
import org.eclipse.core.commands.NotHandledException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExecutionListener implements IExecutionListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ExecutionListener.class);

    @Override
    public void notHandled(String commandId, NotHandledException exception)
    {
        LOGGER.error("Command [" + commandId + "] has not been handled: " + ExceptionUtility.collectAll(exception));
    }

    @Override
    public void postExecuteFailure(String commandId, ExecutionException exception)
    {
        LOGGER.error("Command [" + commandId + "] failed to complete execution: " + ExceptionUtility.collectAll(exception));
    }

    @Override
    public void postExecuteSuccess(String commandId, Object returnValue)
    {
        // The level check avoids building the message string when debug logging is off.
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Command [" + commandId + "] executed successfully.");
        }
    }

    @Override
    public void preExecute(String commandId, ExecutionEvent event)
    {
        if (LOGGER.isDebugEnabled())
        {
            // The passed event is appended in its string form on a new line.
            LOGGER.debug("Command [" + commandId + "] is about to be executed. Passed in event:\n" + event);
        }
    }
}
