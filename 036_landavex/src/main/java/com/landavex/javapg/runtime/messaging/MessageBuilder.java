package com.landavex.javapg.runtime.messaging;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Builds message texts from the keys of a resource bundle and hands them to a MessageReporter. A key
 * the bundle does not hold is reported as the key followed by its arguments.
 */
public final class MessageBuilder
{
    private final ResourceBundle m_Bundle;
    private final MessageReporter m_Reporter;

    public MessageBuilder(final String bundleName, final MessageReporter reporter)
    {
        assert bundleName != null : "Parameter 'bundleName' of method 'MessageBuilder' must not be null";
        assert reporter != null : "Parameter 'reporter' of method 'MessageBuilder' must not be null";
        m_Bundle = ResourceBundle.getBundle(bundleName);
        m_Reporter = reporter;
    }

    public void report(final int severity, final Position pos, final String key, final Object... args)
    {
        assert key != null : "Parameter 'key' of method 'report' must not be null";
        m_Reporter.reportMessage(severity, pos, build(key, args));
    }

    /**
     * Reports the message and throws a MessageException with its text.
     */
    public void reportFatal(final int severity, final Position pos, final String key, final Object... args) throws MessageException
    {
        assert key != null : "Parameter 'key' of method 'reportFatal' must not be null";
        final String text = build(key, args);
        m_Reporter.reportMessage(severity, pos, text);
        throw new MessageException(text);
    }

    private String build(final String key, final Object[] args)
    {
        try
        {
            return MessageFormat.format(m_Bundle.getString(key), args);
        }
        catch (final MissingResourceException e)
        {
            final StringBuilder text = new StringBuilder(key);
            for (final Object next : args)
            {
                text.append(' ').append(next);
            }
            return text.toString();
        }
    }
}
