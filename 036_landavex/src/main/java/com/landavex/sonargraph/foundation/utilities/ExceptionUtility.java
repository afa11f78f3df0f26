package com.landavex.sonargraph.foundation.utilities;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns throwables and stack traces into text for logs and messages.
 */
public final class ExceptionUtility
{
    private ExceptionUtility()
    {
    }

    /**
     * The complete stack trace, including all causes, as printStackTrace writes it.
     */
    public static String collectAll(final Throwable throwable)
    {
        assert throwable != null : "Parameter 'throwable' of method 'collectAll' must not be null";
        final StringWriter writer = new StringWriter();
        try (PrintWriter printWriter = new PrintWriter(writer))
        {
            throwable.printStackTrace(printWriter);
        }
        return writer.toString();
    }

    private static Throwable getRootCause(final Throwable throwable)
    {
        final Map<Throwable, Boolean> visited = new IdentityHashMap<>();
        Throwable current = throwable;
        while (current.getCause() != null && visited.put(current, Boolean.TRUE) == null)
        {
            current = current.getCause();
        }
        return current;
    }

    private static String describe(final Throwable throwable)
    {
        final StringBuilder builder = new StringBuilder(throwable.toString());
        final StackTraceElement[] stackTrace = throwable.getStackTrace();
        if (stackTrace.length > 0)
        {
            builder.append(StringUtility.LINE_SEPARATOR).append("\tat ").append(stackTrace[0]);
        }
        return builder.toString();
    }

    /**
     * The throwable itself and, if it has causes, its innermost cause, each with the place it was
     * thrown at.
     */
    public static String collectFirstAndLast(final Throwable throwable)
    {
        assert throwable != null : "Parameter 'throwable' of method 'collectFirstAndLast' must not be null";
        final Throwable last = getRootCause(throwable);
        if (last == throwable)
        {
            return describe(throwable);
        }
        return describe(throwable) + StringUtility.LINE_SEPARATOR + "Caused by: " + describe(last);
    }

    /**
     * The innermost cause, with the place it was thrown at.
     */
    public static String collectLast(final Throwable throwable)
    {
        assert throwable != null : "Parameter 'throwable' of method 'collectLast' must not be null";
        return describe(getRootCause(throwable));
    }

    /**
     * The stack elements of the throwable and of all its causes.
     */
    public static List<StackTraceElement> collectAllStacktraceElements(final Throwable throwable)
    {
        assert throwable != null : "Parameter 'throwable' of method 'collectAllStacktraceElements' must not be null";
        final List<StackTraceElement> result = new ArrayList<>();
        final Map<Throwable, Boolean> visited = new IdentityHashMap<>();
        Throwable current = throwable;
        while (current != null && visited.put(current, Boolean.TRUE) == null)
        {
            for (final StackTraceElement next : current.getStackTrace())
            {
                result.add(next);
            }
            current = current.getCause();
        }
        return result;
    }

    /**
     * True if a stack element of the throwable or of one of its causes contains the text in its
     * "class.method" form, e.g. "com.acme." or "com.acme.Foo.bar".
     */
    public static boolean stacktraceContains(final Throwable throwable, final String text)
    {
        assert throwable != null : "Parameter 'throwable' of method 'stacktraceContains' must not be null";
        assert text != null && text.length() > 0 : "Parameter 'text' of method 'stacktraceContains' must not be empty";
        for (final StackTraceElement next : collectAllStacktraceElements(throwable))
        {
            if ((next.getClassName() + "." + next.getMethodName()).contains(text))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The current thread's call stack as text, one entry a frame: entry 0 is the method that calls
     * this one, entry 1 its caller, and so on, at most 'numberOfCallers' entries.
     */
    public static List<String> collectCallers(final int numberOfCallers)
    {
        assert numberOfCallers > 0 : "Parameter 'numberOfCallers' of method 'collectCallers' must be positive";
        final StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        final List<String> result = new ArrayList<>(numberOfCallers);
        //Element 0 is this method
        for (int i = 1; i < stackTrace.length && result.size() < numberOfCallers; i++)
        {
            result.add(stackTrace[i].toString());
        }
        return result;
    }

    /**
     * True if no element is null; meant for assertions.
     */
    public static boolean checkReferences(final Collection<?> references)
    {
        assert references != null : "Parameter 'references' of method 'checkReferences' must not be null";
        for (final Object next : references)
        {
            if (next == null)
            {
                return false;
            }
        }
        return true;
    }
}
