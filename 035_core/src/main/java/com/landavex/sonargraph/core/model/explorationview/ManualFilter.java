/*
 * Holds a user's include and exclude pattern lists, copies them on construction and hands them out
 * only as read-only views, so a filter's patterns change only by building a new instance.
 * getFilterInfo renders both lists as one text, which toString reuses.
 */
package com.landavex.sonargraph.core.model.explorationview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The include and exclude patterns a user added by hand to an artifact's filter.
 */
public final class ManualFilter
{
    private final List<String> m_includes;
    private final List<String> m_excludes;

    public ManualFilter(final List<String> includes, final List<String> excludes)
    {
        assert includes != null : "Parameter 'includes' of method 'ManualFilter' must not be null";
        assert excludes != null : "Parameter 'excludes' of method 'ManualFilter' must not be null";
        // The copies mean later changes to the caller's lists do not reach this filter.
        m_includes = new ArrayList<>(includes);
        m_excludes = new ArrayList<>(excludes);
    }

    public List<String> getIncludes()
    {
        return Collections.unmodifiableList(m_includes);
    }

    public List<String> getExcludes()
    {
        return Collections.unmodifiableList(m_excludes);
    }

    public ManualFilter copy()
    {
        // The constructor copies both lists again, so the copy shares no list with this filter.
        return new ManualFilter(m_includes, m_excludes);
    }

    /**
     * Example: includes [a, b] and excludes [c] give "Include: a, b\nExclude: c"; an empty list is
     * left out.
     */
    public String getFilterInfo()
    {
        final StringBuilder builder = new StringBuilder();
        if (!m_includes.isEmpty())
        {
            builder.append("Include: ").append(String.join(", ", m_includes));
        }
        if (!m_excludes.isEmpty())
        {
            // The line break is added only after an include line; excludes alone give "Exclude:
            // c", and both lists empty give "".
            if (builder.length() > 0)
            {
                builder.append("\n");
            }
            builder.append("Exclude: ").append(String.join(", ", m_excludes));
        }
        return builder.toString();
    }

    @Override
    public String toString()
    {
        return getFilterInfo();
    }
}
