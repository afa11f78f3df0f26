/*
 * Carries a message and cause to AbstractCommand.handle and CommandResultConsumer.consume.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.core.model.common.SonargraphException;

public final class CommandException extends SonargraphException
{
    public CommandException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
