/*
 * Decides whether a named element's short name equals a given name or shares its base with any
 * numeric "-N" suffix, and optionally rejects unresolved workspace dependency elements. The
 * constructor strips one trailing suffix from the name and builds the suffix pattern; accept tries
 * the inherited short-name match first and falls back to that pattern.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.foundation.utilities.Platform;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WorkspaceDependencyElementNameFilter extends ShortNameFilter
{
    private final boolean m_includeUnresolved;
    private final Pattern m_pattern;

    /**
     * The greedy group keeps everything before the last hyphen-digits run, so "a-1-2" yields
     * "a-1".
     */
    private final static Pattern POSTFIX_DETECTION_PATTERN = Pattern.compile("(.*)-\\d+");

    public WorkspaceDependencyElementNameFilter(final String name, final boolean includeUnresolved)
    {
        // Names are compared ignoring case exactly when the operating system's file names are not
        // case sensitive, and the same flag later picks the pattern flags.
        super(name, !Platform.isOperatingSystemCaseSensitive());
        m_includeUnresolved = includeUnresolved;

        final Matcher matcher = POSTFIX_DETECTION_PATTERN.matcher(name);
        final String nameForPattern;
        if (matcher.matches())
        {
            nameForPattern = matcher.group(1);
        }
        else
        {
            nameForPattern = name;
        }

        // Quoting makes regex characters in the name literal. For example, both "lib-2" and "lib"
        // give the pattern for "lib" plus "-\d+", which matches "lib-7" but not plain "lib".
        final String patternString = Pattern.quote(nameForPattern) + "-\\d+";
        m_pattern = isIgnoreCase() ? Pattern.compile(patternString, Pattern.CASE_INSENSITIVE) : Pattern.compile(patternString);
    }

    @Override
    public boolean accept(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'accept' must not be null";

        // The unresolved check runs first, so an unresolved element is rejected even when its name
        // matches exactly.
        if (!m_includeUnresolved && namedElement instanceof UnresolvedWorkspaceDependencyElement)
        {
            return false;
        }

        if (super.accept(namedElement))
        {
            return true;
        }

        final Matcher matcher = m_pattern.matcher(namedElement.getShortName());
        if (matcher.matches())
        {
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        return super.toString() + ", unresolved=" + m_includeUnresolved;
    }
}
