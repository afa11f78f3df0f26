/*
 * Stores the CommandException handed to consume so that a caller can rethrow it after a command
 * finishes. A later call overwrites an earlier one, and with no call getException is empty.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;

import java.util.Optional;

public class JobsCommandResultConsumer extends CommandResultConsumer
{
    private CommandException m_exception;

    @Override
    public void consume(CommandException exception)
    {
        m_exception = exception;
    }

    public Optional<CommandException> getException()
    {
        return Optional.ofNullable(m_exception);
    }

}
