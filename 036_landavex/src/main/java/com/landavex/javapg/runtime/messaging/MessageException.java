package com.landavex.javapg.runtime.messaging;

/**
 * Thrown after a fatal message has been reported, so that the reporting code can abandon its work.
 */
public final class MessageException extends Exception
{
    private static final long serialVersionUID = 1L;

    public MessageException(final String message)
    {
        super(message);
    }
}
