/*
 * Progress reporting levels, parsed from text by constant name.
 */
package com.landavex.sonargraph.build.api;

public enum ProgressInfo
{
    NONE,
    BASIC,
    BASIC_FLUSH_EVERY_10_PERCENT,
    DETAILED;

    public static ProgressInfo fromString(final String info)
    {
        if (info == null || info.trim().isEmpty())
        {
            throw new IllegalArgumentException("progressInfo must not be empty");
        }

        for (final ProgressInfo next : values())
        {
            // Matches ignoring case but not surrounding spaces: "basic" gives BASIC, while "
            // basic" is rejected.
            if (next.name().equalsIgnoreCase(info))
            {
                return next;
            }
        }
        throw new IllegalArgumentException("Unsupported progressInfo '" + info + "'");
    }
}
