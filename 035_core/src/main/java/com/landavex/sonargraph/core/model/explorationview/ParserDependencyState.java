/*
 * Inclusion state of a parser dependency: only INCLUDED reports true from isIncluded, and each of
 * the three excluded states reports false.
 */
package com.landavex.sonargraph.core.model.explorationview;

public enum ParserDependencyState
{
    INCLUDED(true), EXCLUDED(false), EXCLUDED_BY_DIRECTION(false), EXCLUDED_BY_FOCUS(false);

    private final boolean m_isIncluded;

    private ParserDependencyState(boolean isIncluded)
    {
        m_isIncluded = isIncluded;
    }

    public boolean isIncluded()
    {
        return m_isIncluded;
    }
}
