/*
 * Pairs an information text with a list of element patterns, both fixed at construction.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IElementPattern;
import com.landavex.sonargraph.integration.access.model.IMatching;

import java.util.Collections;
import java.util.List;

public final class MatchingImpl implements IMatching
{
    private final String m_info;
    private final List<IElementPattern> m_patterns;

    public MatchingImpl(final String info, final List<IElementPattern> patterns)
    {
        assert patterns != null : "Parameter 'patterns' of method 'MatchingImpl' must not be null";
        // A null info becomes an empty string.
        m_info = info != null ? info : "";
        // The list is wrapped as a read-only view rather than copied, so the caller's list remains
        // the backing store. getPatterns returns this same view every time.
        m_patterns = Collections.unmodifiableList(patterns);
    }

    @Override
    public String getInfo()
    {
        return m_info;
    }

    @Override
    public List<IElementPattern> getPatterns()
    {
        return m_patterns;
    }
}
