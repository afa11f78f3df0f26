/*
 * Prints each reported message as one text line on the stream given at construction.
 */
package com.landavex.javapg.runtime.messaging;

import java.io.PrintStream;

/**
 * Writes each message as one line to a stream, prefixed with its position and severity.
 */
public final class MessagePrinter implements MessageReporter
{
    private static final String[] SEVERITIES = { "info", "warning", "error", "fatal error" };

    private final PrintStream m_Stream;

    public MessagePrinter(final PrintStream stream)
    {
        assert stream != null : "Parameter 'stream' of method 'MessagePrinter' must not be null";
        m_Stream = stream;
    }

    @Override
    public void reportMessage(final int severity, final Position pos, final String msg)
    {
        // Severities 0 to 3 index the table, so 1 gives "warning"; any other number, e.g. 7,
        // prints as "severity 7".
        final String kind = severity >= 0 && severity < SEVERITIES.length ? SEVERITIES[severity] : "severity " + severity;
        // A null position drops the prefix, leaving e.g. "error: text".
        m_Stream.println((pos != null ? pos + ": " : "") + kind + ": " + msg);
    }
}
