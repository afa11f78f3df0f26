package com.landavex.sonargraph.foundation.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Accepts or rejects module names by wildcard patterns. An exclude match always wins over the
 * includes, and an empty include list means no include restriction.
 */
public final class ModuleFilter
{
    public static final String CONFIG_KEY = "moduleFilter";
    public static final String INCLUDES_KEY = "includes";
    public static final String EXCLUDES_KEY = "excludes";

    private static final String BREAK_CHARACTERS = ".";

    /**
     * With no includes and no excludes, every name is accepted.
     */
    public static final ModuleFilter ALL = new ModuleFilter(List.of(), List.of());

    private final List<String> m_includes;
    private final List<String> m_excludes;

    private final List<CustomPattern> m_includePatterns;
    private final List<CustomPattern> m_excludePatterns;

    public ModuleFilter(List<String> includes, List<String> excludes)
    {
        assert includes != null : "Parameter 'includes' of method 'ModuleFilter' must not be null";
        assert excludes != null : "Parameter 'excludes' of method 'ModuleFilter' must not be null";

        // Copies keep later changes to the caller's lists from having any effect. List.copyOf
        // throws NullPointerException on null elements.
        m_includes = List.copyOf(includes);
        m_excludes = List.copyOf(excludes);

        m_includePatterns = m_includes.stream().map(ModuleFilter::compile).toList();
        m_excludePatterns = m_excludes.stream().map(ModuleFilter::compile).toList();
    }

    private static CustomPattern compile(String pattern)
    {
        return CustomPattern.compileWildcardPattern(pattern, BREAK_CHARACTERS, false, false);
    }

    /**
     * @param names candidates - at least one is mandatory
     * @return rejection reason, or null if a candidate is accepted
     */
    public String getRejectionReason(String... names)
    {
        // The candidates count as a group. One excluded candidate rejects them all, and one
        // included candidate is enough to accept.
        assert names != null && names.length > 0 : "Parameter 'names' of method 'getRejectionReason' must not be empty";

        if (matches(m_excludePatterns, names))
        {
            return "excluded by '" + CONFIG_KEY + "." + EXCLUDES_KEY + "' " + m_excludes;
        }
        else if (!m_includePatterns.isEmpty() && !matches(m_includePatterns, names))
        {
            return "matched by no '" + CONFIG_KEY + "." + INCLUDES_KEY + "' pattern " + m_includes;
        }

        return null;
    }

    public boolean accepts(String... names)
    {
        return getRejectionReason(names) == null;
    }

    /**
     * True if any non-null name matches any pattern. An empty pattern list never matches, and
     * all-null names never match.
     */
    private static boolean matches(List<CustomPattern> patterns, String... names)
    {
        for (CustomPattern nextPattern : patterns)
        {
            for (String nextName : names)
            {
                if (nextName != null && nextPattern.matches(nextName))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isDefault()
    {
        return m_includes.isEmpty() && m_excludes.isEmpty();
    }

    public List<String> getIncludes()
    {
        return m_includes;
    }

    public List<String> getExcludes()
    {
        return m_excludes;
    }

    /**
     * Creates a new {@link ModuleFilter}, keeping the current includes, removing {@code toRemove} excludes and adding all from {@code toAdd} (skipping entries that already are
     * present).<br/>
     *
     * @param toAdd   excludes list containing values to add, not {@code null}
     * @param toRemove excludes list with values to remove, not {@code null}
     * @return an immutable copy that fulfilled the requested changes, not null
     */
    public ModuleFilter changeExcludes(List<String> toAdd, List<String> toRemove)
    {
        assert toAdd != null : "Parameter 'toAdd' of method 'changeExcludes' must not be null";
        assert toRemove != null : "Parameter 'toRemove' of method 'changeExcludes' must not be null";

        // Removal runs before adding, so a value in both lists ends up present, moved to the end.
        // removeAll drops every occurrence of a value.
        List<String> excludes = new ArrayList<>(m_excludes);
        excludes.removeAll(toRemove);

        for (String nextName : toAdd)
        {
            if (!excludes.contains(nextName))
            {
                excludes.add(nextName);
            }
        }
        return new ModuleFilter(m_includes, excludes);
    }

    public String describe()
    {
        // "[**]" marks the empty include list, which matches everything.
        return "'" + CONFIG_KEY + "' (includes " + (m_includes.isEmpty() ? "[**]" : m_includes.toString()) + ", excludes " + m_excludes + ")";
    }

    @Override
    public String toString()
    {
        return describe();
    }
}
