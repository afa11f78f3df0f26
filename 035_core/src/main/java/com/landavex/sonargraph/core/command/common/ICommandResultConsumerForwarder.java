/*
 * Forwards a command's result handling: implementers receive the result together with the work
 * that consumes it, and may ignore the finish notification.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.foundation.utilities.OperationResult;

public interface ICommandResultConsumerForwarder
{
    default void commandExecutionFinished(ICommandId commandId)
    {
    }

    void runCommandResultConsumption(OperationResult result, Runnable resultConsumption);
}
