package com.landavex.sonargraph.core.command.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Consumes the result of a command, i.e. the exception raised during its execution, if any.
 */
public class CommandResultConsumer
{
    /**
     * Default consumer that only logs.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(CommandResultConsumer.class);

    /**
     * A null exception means no exception was thrown, which includes commands that were skipped as
     * unlicensed or disabled.
     */
    public void consume(CommandException exception)
    {
        LOGGER.debug("Consuming in: {}", this.toString() + (exception != null ? (" - not finished successfully: " + exception.toString()) : ""));
    }
}
