package com.landavex.sonargraph.foundation.utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wraps one compiled pattern and one reused Matcher. matches overwrites the state read by
 * getLastCaptureGroups, so one instance must not be matched from several threads at once.
 */
public final class CustomPattern
{
    public static final char[] WILDCARD_WITHOUT_CAPTURE_GROUPS_SPECIAL_CHARS = { '?', '*' };
    public static final String[] NO_MATCH = new String[0];

    private final Pattern m_compiledPattern;
    private final Matcher m_matcher;
    private String[] m_lastCaptureGroups = NO_MATCH;

    /**
     * Translate a wildcard pattern into a regular expression.
     * @param pattern The pattern to be translated.
     * @param breakCharacters Usual break characters that should not match when they appear in the <code>pattern</code>.
     * @param allowCaptureGroups Indicates if '(' and ')' are kept as capture group brackets.
     * @return The translated pattern.
     */
    private static String translate(final String pattern, final String breakCharacters, final boolean allowCaptureGroups)
    {
        assert pattern != null : "'pattern' must not be null";

        final StringBuilder resultingRegex = new StringBuilder(80);
        final StringBuilder toBeQuoted = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++)
        {

            final char c = pattern.charAt(i);
            if (c == '*')
            {
                resultingRegex.append(Pattern.quote(toBeQuoted.toString()));
                toBeQuoted.setLength(0);
                // Both stars are consumed. *** therefore becomes .* followed by a single-star
                // class.
                if (i + 1 < pattern.length() && pattern.charAt(i + 1) == '*')
                {
                    // '**'
                    resultingRegex.append(".*");
                    i++;
                }
                else
                {
                    // single '*'
                    resultingRegex.append(String.format("[^%s]*", breakCharacters));
                }
            }
            else if (c == '?')
            {
                resultingRegex.append(Pattern.quote(toBeQuoted.toString()));
                toBeQuoted.setLength(0);
                resultingRegex.append('.');
            }
            else if (allowCaptureGroups && (c == '(' || c == ')'))
            {
                // Simple support for capture groups. This could be made more precise by adding support for recognizing escaped brackets like '\('
                resultingRegex.append(Pattern.quote(toBeQuoted.toString()));
                toBeQuoted.setLength(0);
                resultingRegex.append(c);
            }
            else
            {
                toBeQuoted.append(c);
            }
        }
        if (toBeQuoted.length() > 0)
        {
            resultingRegex.append(Pattern.quote(toBeQuoted.toString()));
        }
        return resultingRegex.toString();
    }

    private CustomPattern(final String regex)
    {
        assert regex != null : "'regex' must not be null";

        m_compiledPattern = Pattern.compile(regex);
        // Created on empty input and reset by each matches call.
        m_matcher = m_compiledPattern.matcher("");
    }

    private CustomPattern(final String regex, final int flags)
    {
        assert regex != null : "'regex' must not be null";

        m_compiledPattern = Pattern.compile(regex, flags);
        m_matcher = m_compiledPattern.matcher("");
    }

    public static boolean containsWildcardPatternCharacter(final String pattern)
    {
        // Only ? and * count. Parentheses are not considered wildcards.
        assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'containsWildcardPatternCharacter' must not be empty";

        final int n = pattern.length();
        for (int i = 0; i < n; i++)
        {
            final char nextChar = pattern.charAt(i);
            for (final char nextWildcardPattern : WILDCARD_WITHOUT_CAPTURE_GROUPS_SPECIAL_CHARS)
            {
                if (nextChar == nextWildcardPattern)
                {
                    return true;
                }
            }
        }
        return false;
    }

    public static CustomPattern compileRegexPattern(final String pattern, final boolean ignoreCase)
    {
        assert pattern != null : "'pattern' must not be null";
        if (!ignoreCase)
        {
            return new CustomPattern(pattern);
        }
        else
        {
            return new CustomPattern(pattern, Pattern.CASE_INSENSITIVE);
        }
    }

    /**
     * Compile a regex-pattern from a wildcard pattern.
     * @param pattern The wildcard pattern that should be compiled.
     * @param breakCharacters Usual break characters that should not match when they appear in the <code>pattern</code>.
     * @param ignoreCase Indicates if the pattern should be case sensitive or not.
     * @param allowCaptureGroups Indicates if '(' and ')' are kept as capture group brackets.
     * @return The compiled pattern.
     */
    public static CustomPattern compileWildcardPattern(final String pattern, final String breakCharacters, final boolean ignoreCase,
            boolean allowCaptureGroups)
    {
        assert pattern != null : "'pattern' must not be null";

        return compileRegexPattern(translate(pattern, breakCharacters, allowCaptureGroups), ignoreCase);
    }

    public static CustomPattern compileWildcardPattern(final String pattern, final boolean ignoreCase)
    {
        assert pattern != null : "'pattern' must not be null";

        // The break characters are '.', '/' and '\'. Example: com.* matches com.foo but not
        // com.foo.bar, while com.** matches both.
        return compileRegexPattern(translate(pattern, "./\\\\", false), ignoreCase);
    }

    public boolean matches(final CharSequence seq)
    {
        assert seq != null : "'seq' must not be null";

        m_matcher.reset(seq);
        // The whole sequence must match; a partial find is not enough.
        if (!m_matcher.matches())
        {
            m_lastCaptureGroups = NO_MATCH;
            return false;
        }

        // A group that took no part in the match is stored as null.
        if (m_matcher.groupCount() > 0)
        {
            m_lastCaptureGroups = new String[m_matcher.groupCount()];
            for (int i = 1; i <= m_matcher.groupCount(); i++)
            {
                m_lastCaptureGroups[i - 1] = m_matcher.group(i);
            }
            return true;
        }
        m_lastCaptureGroups = NO_MATCH;
        return true;
    }

    /**
     * Returns the stored array itself, not a copy, so changes to it are seen by later callers
     * until the next matches call.
     */
    public String[] getLastCaptureGroups()
    {
        return m_lastCaptureGroups;
    }

    @Override
    public String toString()
    {
        return m_compiledPattern.toString();
    }
}
