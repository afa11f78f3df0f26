/*
 * Holds five author arrays for one source file, one per time window, and offers two static
 * helpers. One helper turns an array into a comma-separated name string, the other into an
 * insertion-ordered set of names. The constructor stores the arrays as given and the getters
 * return them directly, so changing an element through a getter changes this object too.
 */
package com.landavex.sonargraph.core.model.author;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The authors of one source file within the last 30, 90 and 365 days and the last 2 and 5 years.
 * Each array is sorted by name.
 */
public final class AuthorsInfo
{
    private final Author[] m_authors30;
    private final Author[] m_authors90;
    private final Author[] m_authors365;
    private final Author[] m_authors2y;
    private final Author[] m_authors5y;

    public static String getAuthorsAsString(final Author[] authors)
    {
        assert authors != null : "Parameter 'authors' of method 'getAuthorsAsString' must not be null";

        final StringBuilder builder = new StringBuilder();
        for (final Author next : authors)
        {
            // The separator goes in only before the second and later names: authors A, B, C give
            // "A, B, C", and an empty array gives an empty string.
            if (builder.length() > 0)
            {
                builder.append(", ");
            }
            builder.append(next.getName());
        }
        return builder.toString();
    }

    public static Set<String> convertArrayToSetOfStrings(final Author[] authors)
    {
        assert authors != null : "Parameter 'authors' of method 'convertArrayToSetOfStrings' must not be null";

        // LinkedHashSet keeps array order and drops repeated names, so two authors sharing one
        // name produce a single entry.
        final Set<String> names = new LinkedHashSet<>(authors.length);
        for (final Author next : authors)
        {
            names.add(next.getName());
        }
        return names;
    }

    public AuthorsInfo(final Author[] authors30, final Author[] authors90, final Author[] authors365, final Author[] authors2y, final Author[] authors5y)
    {
        assert authors30 != null : "Parameter 'authors30' of method 'AuthorsInfo' must not be null";
        assert authors90 != null : "Parameter 'authors90' of method 'AuthorsInfo' must not be null";
        assert authors365 != null : "Parameter 'authors365' of method 'AuthorsInfo' must not be null";
        assert authors2y != null : "Parameter 'authors2y' of method 'AuthorsInfo' must not be null";
        assert authors5y != null : "Parameter 'authors5y' of method 'AuthorsInfo' must not be null";

        // Null arrays are rejected only when assertions are enabled.
        m_authors30 = authors30;
        m_authors90 = authors90;
        m_authors365 = authors365;
        m_authors2y = authors2y;
        m_authors5y = authors5y;
    }

    public Author[] getAuthors30()
    {
        return m_authors30;
    }

    public Author[] getAuthors90()
    {
        return m_authors90;
    }

    public Author[] getAuthors365()
    {
        return m_authors365;
    }

    public Author[] getAuthors2y()
    {
        return m_authors2y;
    }

    public Author[] getAuthors5y()
    {
        return m_authors5y;
    }
}
