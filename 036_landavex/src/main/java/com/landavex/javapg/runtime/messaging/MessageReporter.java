package com.landavex.javapg.runtime.messaging;

/**
 * Receives the messages of lexers and parsers. Severity 0 is information, 1 a warning, 2 an error
 * and 3 a fatal error; the position is null for messages that belong to no place in the input.
 */
public interface MessageReporter
{
    void reportMessage(int severity, Position pos, String msg);
}
