/*
 * Immutable pair of from and to patterns with its pattern type. All three values are required and
 * fixed at construction.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.DependencyPatternType;
import com.landavex.sonargraph.integration.access.model.IDependencyPattern;

public final class DependencyPatternImpl implements IDependencyPattern
{
    private final DependencyPatternType m_type;
    private final String m_fromPattern;
    private final String m_toPattern;

    public DependencyPatternImpl(final DependencyPatternType type, final String fromPattern, final String toPattern)
    {
        // The assertions reject only null, so empty pattern strings are accepted; with assertions
        // disabled, null values are stored and returned by the getters.
        assert type != null : "Parameter 'type' of method 'DependencyPatternImpl' must not be null";
        assert fromPattern != null : "Parameter 'fromPattern' of method 'DependencyPatternImpl' must not be null";
        assert toPattern != null : "Parameter 'toPattern' of method 'DependencyPatternImpl' must not be null";
        m_type = type;
        m_fromPattern = fromPattern;
        m_toPattern = toPattern;
    }

    @Override
    public DependencyPatternType getType()
    {
        return m_type;
    }

    @Override
    public String getFromPattern()
    {
        return m_fromPattern;
    }

    @Override
    public String getToPattern()
    {
        return m_toPattern;
    }
}
