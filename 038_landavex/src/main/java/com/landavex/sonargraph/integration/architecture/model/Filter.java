/*
 * Immutable holder pairing a pattern string with a strong flag; both are fixed once built.
 */
package com.landavex.sonargraph.integration.architecture.model;

public final class Filter
{
    private final String pattern;
    private final boolean isStrong;

    /**
     * Package-private, so only this package creates filters; arguments are stored unchecked, null
     * pattern included.
     */
    Filter(final String pattern, final boolean isStrong)
    {
        this.pattern = pattern;
        this.isStrong = isStrong;
    }

    public String getPattern()
    {
        return pattern;
    }

    public boolean isStrong()
    {
        return isStrong;
    }
}
