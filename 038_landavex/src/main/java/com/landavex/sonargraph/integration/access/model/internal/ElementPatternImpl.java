/*
 * Immutable element pattern with a required pattern type and pattern string, both set once in the
 * constructor and returned unchanged.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.ElementPatternType;
import com.landavex.sonargraph.integration.access.model.IElementPattern;

public final class ElementPatternImpl implements IElementPattern
{
    private final ElementPatternType m_type;
    private final String m_pattern;

    public ElementPatternImpl(final ElementPatternType type, final String pattern)
    {
        // Only null is checked, so an empty pattern is accepted; with assertions off, null values
        // are stored as given.
        assert type != null : "Parameter 'type' of method 'ElementPatternImpl' must not be null";
        assert pattern != null : "Parameter 'pattern' of method 'ElementPatternImpl' must not be null";
        m_type = type;
        m_pattern = pattern;
    }

    @Override
    public ElementPatternType getType()
    {
        return m_type;
    }

    @Override
    public String getPattern()
    {
        return m_pattern;
    }
}
