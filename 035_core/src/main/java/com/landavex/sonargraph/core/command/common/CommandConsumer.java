/*
 * Logs at debug level that a command reached this consumer, adding failure details when it is
 * given an exception.
 */
package com.landavex.sonargraph.core.command.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandConsumer
{
    private final static Logger LOGGER = LoggerFactory.getLogger(CommandConsumer.class);

    public void consume(final CommandException exception)
    {
        // A null exception means success, so only toString is logged.
        LOGGER.debug("Consuming in: {}",
                toString()
                        +
                        (exception != null ? ("- not finished successfully: " + exception.toString()) : ""));
    }
}
