/*
 * Describes a wildcard pattern as a named element, with a count of matches fixed at construction.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IWildcardPattern;

public final class WildcardPatternImpl extends NamedElementImpl implements IWildcardPattern
{
    private final int m_numberOfMatches;

    public WildcardPatternImpl(final String kind, final String imageResourceName, final String pattern, final String fqName, final int numberOfMatches)
    {
        // The pattern text is passed as both name and presentation name, which is why getPattern
        // can return getName.
        super(kind, imageResourceName, pattern, pattern, fqName);
        m_numberOfMatches = numberOfMatches;
    }

    @Override
    public String getPattern()
    {
        return getName();
    }

    @Override
    public int getNumberOfMatches()
    {
        return m_numberOfMatches;
    }
}
