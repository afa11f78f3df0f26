package com.landavex.sonargraph.foundation.utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves environment variable references in paths as Visual Studio files write them, "$(NAME)" or
 * "%NAME%". A reference to a variable that is not set stays as it is.
 */
public final class SystemEnvSupport
{
    private static final Pattern VARIABLE_REFERENCE = Pattern.compile("\\$\\(([^()$%]+)\\)|%([^%()$]+)%");

    private SystemEnvSupport()
    {
    }

    public static String resolveEscaped(final String text)
    {
        assert text != null : "Parameter 'text' of method 'resolveEscaped' must not be null";
        final Matcher matcher = VARIABLE_REFERENCE.matcher(text);
        final StringBuilder builder = new StringBuilder(text.length());
        while (matcher.find())
        {
            final String name = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
            final String value = System.getenv(name);
            matcher.appendReplacement(builder, Matcher.quoteReplacement(value != null ? value : matcher.group()));
        }
        matcher.appendTail(builder);
        return builder.toString();
    }

    /**
     * @return the resolved text first, the text as given second; both are equal if the text holds no
     *         resolvable reference
     */
    public static Pair<String, String> resolve(final String text)
    {
        assert text != null : "Parameter 'text' of method 'resolve' must not be null";
        return new Pair<>(resolveEscaped(text), text);
    }
}
