/*
 * Collects leveled messages for one operation under a description. Error messages decide failure,
 * while warnings and infos do not. A result can absorb another result's messages, which is how the
 * load steps pass their problems up. Each message renders as its level, its cause's presentation
 * name and an optional text.
 */
package com.landavex.sonargraph.integration.access.foundation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class Result
{
    public enum Level
    {
        INFO,
        WARNING,
        ERROR;
    }

    public interface ICause
    {
        public String getStandardName();

        public String getPresentationName();
    }

    public enum StandardCause implements ICause
    {
        IO_EXCEPTION,
        WRONG_FORMAT,
        INVALID_ELEMENT;

        @Override
        public String getStandardName()
        {
            return Utility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return Utility.convertConstantNameToPresentationName(name());
        }
    }

    private static final class Message
    {
        private final Level m_level;
        private final ICause m_cause;
        private final String m_text;

        Message(final Level level, final ICause cause, final String text)
        {
            m_level = level;
            m_cause = cause;
            m_text = text;
        }

        @Override
        public String toString()
        {
            // Empty text leaves out the colon and the text after it.
            return "[" + m_level + "] " + m_cause.getPresentationName() + (m_text.isEmpty() ? "" : ": " + m_text);
        }
    }

    private final String m_description;
    /**
     * The list only grows; messages are never removed.
     */
    private final List<Message> m_messages = new ArrayList<>();

    public Result(final String description)
    {
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'Result' must not be empty";
        m_description = description;
    }

    public final void addWarning(final ICause cause, final String message)
    {
        addMessage(Level.WARNING, cause, message);
    }

    public final void addError(final ICause cause, final String message)
    {
        addMessage(Level.ERROR, cause, message);
    }

    public final void addError(final ICause cause, final Exception exception)
    {
        assert exception != null : "Parameter 'exception' of method 'addError' must not be null";
        // Falls back to the exception's class name when the exception has no message, so the error
        // text is never empty.
        addMessage(Level.ERROR, cause, exception.getMessage() != null ? exception.getMessage() : exception.getClass().getName());
    }

    public final void addMessagesFrom(final Result result)
    {
        assert result != null : "Parameter 'result' of method 'addMessagesFrom' must not be null";
        // Message objects are immutable, so sharing their references between results is enough.
        m_messages.addAll(result.m_messages);
    }

    private void addMessage(final Level level, final ICause cause, final String message)
    {
        assert level != null : "Parameter 'level' of method 'addMessage' must not be null";
        assert cause != null : "Parameter 'cause' of method 'addMessage' must not be null";
        // Null text is stored as an empty string, so toString and getMessages never see null.
        m_messages.add(new Message(level, cause, message != null ? message : ""));
    }

    public final boolean isSuccess()
    {
        // A result with no messages at all counts as success.
        return m_messages.stream().noneMatch(m -> m.m_level == Level.ERROR);
    }

    public final boolean isFailure()
    {
        return !isSuccess();
    }

    public final List<String> getMessages()
    {
        // A snapshot of the formatted messages; messages added later do not appear in it.
        return Collections.unmodifiableList(m_messages.stream().map(Message::toString).collect(Collectors.toList()));
    }

    public final List<String> getMessages(final Level level)
    {
        assert level != null : "Parameter 'level' of method 'getMessages' must not be null";
        // Returns the raw text only, without level or cause.
        return m_messages.stream().filter(m -> m.m_level == level).map(m -> m.m_text).collect(Collectors.toList());
    }

    @Override
    public String toString()
    {
        // Example: the description Load report with one error message gives "Load report: failure"
        // followed by that message on a new line.
        final StringBuilder builder = new StringBuilder(m_description).append(": ").append(isSuccess() ? "success" : "failure");
        for (final Message next : m_messages)
        {
            builder.append("\n").append(next);
        }
        return builder.toString();
    }
}
