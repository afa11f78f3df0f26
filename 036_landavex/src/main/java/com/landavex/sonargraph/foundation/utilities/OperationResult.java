/*
 * Gathers the messages of one operation, each a status, a cause and a text, and keeps a success
 * flag beside them. Every add method funnels into add, which turns a null text into an empty one
 * and sets the flag to failure for ERROR only. The merge methods copy another result's messages
 * and differ only in what they do to the flag: keep it, let a failure spread, or take over the
 * other's value. The flag is stored apart from the messages, so setIsSuccess or a merge can leave
 * it out of step with containsError. The query methods filter the message list by status or render
 * messages as text.
 */
package com.landavex.sonargraph.foundation.utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects the messages of one operation under a description. Adding an error makes the result a
 * failure; warnings and infos leave the outcome as it is.
 */
public class OperationResult implements IResult
{
    /**
     * Implemented by the enums of message causes, such as IOMessageCause; the presentation name
     * also stands in for an empty message text.
     */
    public interface IMessageCause
    {
        public String getStandardName();

        public String getPresentationName();
    }

    /**
     * Severity of a single message; only ERROR affects the outcome when a message is added.
     */
    public enum Status implements IStandardEnumeration
    {
        INFO,
        WARNING,
        ERROR;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * One recorded message. All its fields are final and non-null, so merged and copied results
     * can hold the same Message objects.
     */
    public static final class Message
    {
        private final Status m_status;
        private final IMessageCause m_cause;
        private final String m_message;

        public Message(final Status status, final IMessageCause cause, final String message)
        {
            assert status != null : "Parameter 'status' of method 'Message' must not be null";
            assert cause != null : "Parameter 'cause' of method 'Message' must not be null";
            assert message != null : "Parameter 'message' of method 'Message' must not be null";
            m_status = status;
            m_cause = cause;
            m_message = message;
        }

        public Status getStatus()
        {
            return m_status;
        }

        public IMessageCause getCause()
        {
            return m_cause;
        }

        /**
         * A message added with its cause only reads as the cause's presentation name.
         */
        public String getMessage()
        {
            // add stores "" for a null or omitted text, so the empty string is the marker checked
            // here.
            return m_message.isEmpty() ? m_cause.getPresentationName() : m_message;
        }

        @Override
        public String toString()
        {
            final StringBuilder builder = new StringBuilder();
            // Reads as the status name, ": " and the cause name, followed by " - " and the text
            // when the text is non-empty. An empty text adds nothing, since the cause name already
            // stands for it.
            builder.append(m_status.getPresentationName()).append(": ").append(m_cause.getPresentationName());
            if (!m_message.isEmpty())
            {
                builder.append(" - ").append(m_message);
            }
            return builder.toString();
        }
    }

    private final String m_description;
    /**
     * Kept in insertion order; merged messages are appended after the existing ones.
     */
    private final List<Message> m_messages = new ArrayList<>();
    /**
     * A new result is a success. Only an ERROR add, the merge methods, setIsSuccess and reset
     * write this flag.
     */
    private boolean m_isSuccess = true;

    public OperationResult(final String description)
    {
        assert description != null : "Parameter 'description' of method 'OperationResult' must not be null";
        m_description = description;
    }

    public final String getDescription()
    {
        return m_description;
    }

    @Override
    public final boolean isSuccess()
    {
        return m_isSuccess;
    }

    @Override
    public final boolean isFailure()
    {
        return !m_isSuccess;
    }

    /**
     * Sets the flag without touching the messages, so a result may hold errors and still report
     * success.
     */
    public final void setIsSuccess(final boolean isSuccess)
    {
        m_isSuccess = isSuccess;
    }

    private static String format(final String message, final Object... args)
    {
        // Without arguments the text is returned untouched, so a literal "100%" survives. With
        // arguments String.format applies, e.g. ("%d files", 3) gives "3 files".
        if (args == null || args.length == 0)
        {
            return message;
        }
        return String.format(message, args);
    }

    private static String withThrowable(final String message, final Throwable throwable)
    {
        // The text, a line break, then the throwable's summary and, when it has causes, its
        // innermost one.
        return message + StringUtility.LINE_SEPARATOR + ExceptionUtility.collectFirstAndLast(throwable);
    }

    private String add(final Status status, final IMessageCause cause, final String message)
    {
        assert cause != null : "Parameter 'cause' of method 'add' must not be null";
        // Null becomes "" so every Message holds a non-null text; the stored text is returned so
        // that addWarning and addInfo can hand it back.
        final String text = message != null ? message : "";
        m_messages.add(new Message(status, cause, text));
        // Only ERROR clears the success flag; nothing here sets it back to true.
        if (status == Status.ERROR)
        {
            m_isSuccess = false;
        }
        return text;
    }

    public final void addError(final IMessageCause cause)
    {
        // An empty text makes getMessage fall back to the cause's presentation name.
        add(Status.ERROR, cause, "");
    }

    public final void addError(final IMessageCause cause, final String message, final Object... args)
    {
        add(Status.ERROR, cause, format(message, args));
    }

    public final void addError(final IMessageCause cause, final Throwable throwable)
    {
        assert throwable != null : "Parameter 'throwable' of method 'addError' must not be null";
        // The whole message text is the exception summary from collectFirstAndLast.
        add(Status.ERROR, cause, ExceptionUtility.collectFirstAndLast(throwable));
    }

    public final void addError(final IMessageCause cause, final Throwable throwable, final String message, final Object... args)
    {
        assert throwable != null : "Parameter 'throwable' of method 'addError' must not be null";
        add(Status.ERROR, cause, withThrowable(format(message, args), throwable));
    }

    public final void addError(final IMessageCause cause, final String message, final Throwable throwable)
    {
        assert throwable != null : "Parameter 'throwable' of method 'addError' must not be null";
        // The text is used as given, without String.format. A call with a String and a Throwable
        // resolves to this overload rather than the varargs one, since Java tries non-varargs
        // methods first.
        add(Status.ERROR, cause, withThrowable(message, throwable));
    }

    public final void addWarning(final IMessageCause cause)
    {
        add(Status.WARNING, cause, "");
    }

    public final String addWarning(final IMessageCause cause, final String message, final Object... args)
    {
        // Returns the formatted text as stored.
        return add(Status.WARNING, cause, format(message, args));
    }

    public final void addWarning(final IMessageCause cause, final Throwable throwable)
    {
        assert throwable != null : "Parameter 'throwable' of method 'addWarning' must not be null";
        add(Status.WARNING, cause, ExceptionUtility.collectFirstAndLast(throwable));
    }

    public final void addWarning(final IMessageCause cause, final Throwable throwable, final String message, final Object... args)
    {
        assert throwable != null : "Parameter 'throwable' of method 'addWarning' must not be null";
        add(Status.WARNING, cause, withThrowable(format(message, args), throwable));
    }

    public final void addInfo(final IMessageCause cause)
    {
        add(Status.INFO, cause, "");
    }

    public final String addInfo(final IMessageCause cause, final String message, final Object... args)
    {
        return add(Status.INFO, cause, format(message, args));
    }

    /**
     * Copies the messages of the other result. A failed other result makes this one fail too.
     */
    public final void addMessagesFrom(final OperationResult other)
    {
        addMessagesFromAffectingCurrentOutcome(other);
    }

    /**
     * Copies the messages of the other result. A failed other result makes this one fail too.
     */
    public final void addMessagesFromAffectingCurrentOutcome(final OperationResult other)
    {
        assert other != null : "Parameter 'other' of method 'addMessagesFromAffectingCurrentOutcome' must not be null";
        addMessagesFromMaintainingCurrentOutcome(other);
        // A failure spreads here, but the other's success never turns this result back into a
        // success.
        if (other.isFailure())
        {
            m_isSuccess = false;
        }
    }

    /**
     * Copies the messages of the other result; this result's success or failure stays as it is.
     */
    public final void addMessagesFromMaintainingCurrentOutcome(final OperationResult other)
    {
        assert other != null : "Parameter 'other' of method 'addMessagesFromMaintainingCurrentOutcome' must not be null";
        // Merging a result into itself does nothing; otherwise addAll of its own list would double
        // every message.
        if (other != this)
        {
            m_messages.addAll(other.m_messages);
        }
    }

    /**
     * Copies the messages of the other result and takes over its success or failure.
     */
    public final void addMessagesFromAndSetOutcome(final OperationResult other)
    {
        assert other != null : "Parameter 'other' of method 'addMessagesFromAndSetOutcome' must not be null";
        addMessagesFromMaintainingCurrentOutcome(other);
        // Overwrites the flag in either direction, so a failed result can become a success.
        m_isSuccess = other.isSuccess();
    }

    /**
     * Drops all messages and makes this result a success again.
     */
    public final void reset()
    {
        m_messages.clear();
        m_isSuccess = true;
    }

    /**
     * A result with the same description, messages and success; later changes to either do not
     * reach the other.
     */
    public OperationResult copy()
    {
        final OperationResult copy = new OperationResult(m_description);
        // The new list is filled with the same Message objects. Their fields are final, so the two
        // results differ only in their lists and flags.
        copy.addMessagesFromAndSetOutcome(this);
        return copy;
    }

    /**
     * True if no message has been added.
     */
    public final boolean isEmpty()
    {
        return m_messages.isEmpty();
    }

    public final List<Message> getMessages()
    {
        // A read-only view, not a snapshot: messages added later show up in it.
        return Collections.unmodifiableList(m_messages);
    }

    private boolean contains(final Status status)
    {
        // Linear scan that stops at the first match; it does not depend on the success flag.
        for (final Message next : m_messages)
        {
            if (next.getStatus() == status)
            {
                return true;
            }
        }
        return false;
    }

    public final boolean containsError()
    {
        return contains(Status.ERROR);
    }

    public final boolean containsWarning()
    {
        return contains(Status.WARNING);
    }

    public final boolean containsInfo()
    {
        return contains(Status.INFO);
    }

    private List<Message> getMessages(final Status status)
    {
        // A fresh list in insertion order, filtered by status.
        final List<Message> result = new ArrayList<>();
        for (final Message next : m_messages)
        {
            if (next.getStatus() == status)
            {
                result.add(next);
            }
        }
        return result;
    }

    private Set<IMessageCause> getCauses(final Status status)
    {
        // A LinkedHashSet keeps each cause once, in first-seen order; errors with causes A, B, A
        // give {A, B}.
        final Set<IMessageCause> result = new LinkedHashSet<>();
        for (final Message next : getMessages(status))
        {
            result.add(next.getCause());
        }
        return result;
    }

    public final Set<IMessageCause> getErrorCauses()
    {
        return getCauses(Status.ERROR);
    }

    public final Set<IMessageCause> getWarningCauses()
    {
        return getCauses(Status.WARNING);
    }

    private List<String> getMessageTexts(final Status status)
    {
        final List<String> result = new ArrayList<>();
        for (final Message next : getMessages(status))
        {
            // Uses toString, so each entry carries the status and cause names before the text.
            result.add(next.toString());
        }
        return result;
    }

    public final List<String> getErrorMessages()
    {
        return getMessageTexts(Status.ERROR);
    }

    public final List<String> getWarningMessages()
    {
        return getMessageTexts(Status.WARNING);
    }

    public final List<String> getMessagesAsStringList()
    {
        final List<String> result = new ArrayList<>();
        for (final Message next : m_messages)
        {
            result.add(next.toString());
        }
        return result;
    }

    public final String toFormattedString()
    {
        final StringBuilder builder = new StringBuilder();
        // The first line is the description with [Success] or [Failure] taken from the flag, e.g.
        // "Load [Failure]", followed by one " - " line per message.
        builder.append(m_description).append(" [").append(m_isSuccess ? "Success" : "Failure").append("]");
        for (final Message next : m_messages)
        {
            builder.append(StringUtility.LINE_SEPARATOR).append(" - ").append(next.toString());
        }
        return builder.toString();
    }

    @Override
    public String toString()
    {
        // Same text as toFormattedString, so logging a result prints all of its messages.
        return toFormattedString();
    }
}
