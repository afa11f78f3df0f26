package com.landavex.sonargraph.languageprovider.csharp.foundation.common;

import java.util.regex.Pattern;

public final class VisualStudioProjectFileUtility
{
    /**
     * Matches the whole string when it contains "$(" with at least one character before a later
     * ")". For example, "$(OutDir)bin" matches but "$()" does not.
     */
    private static final Pattern PATTERN = Pattern.compile(".*\\$\\(.+\\).*");

    private VisualStudioProjectFileUtility()
    {
    }

    /**
     * Checks if a given string contains Visual Studio specific variables.
     *
     * @param value The string that should checked for variables.
     * @return True if the string contains variables.
     */
    public static boolean containsVariable(String value)
    {
        assert value != null : "Parameter 'value' of method 'containsVariable' must not be null";

        return PATTERN.matcher(value).matches();
    }
}
