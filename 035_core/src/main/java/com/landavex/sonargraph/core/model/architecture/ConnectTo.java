/*
 * Holds one connect instruction as plain values: the artifact it appears in, a source identifier,
 * target identifiers, and transitive and deprecated flags.
 */
package com.landavex.sonargraph.core.model.architecture;

import java.util.List;

public final class ConnectTo
{
    private final Artifact m_context;
    private final Identifier m_from;
    /**
     * Stored as the given list object, without copying.
     */
    private final List<Identifier> m_to;
    private final boolean m_transitively;
    private final boolean m_isDeprecated;

    public ConnectTo(Artifact context, Identifier from, List<Identifier> to, boolean transitively, boolean isDeprecated)
    {
        m_context = context;
        m_from = from;
        m_to = to;
        m_transitively = transitively;
        m_isDeprecated = isDeprecated;
    }

    public Artifact getContext()
    {
        return m_context;
    }

    public Identifier getFrom()
    {
        return m_from;
    }

    public List<Identifier> getTo()
    {
        return m_to;
    }

    public boolean isTransitively()
    {
        return m_transitively;
    }

    public boolean isDeprecated()
    {
        return m_isDeprecated;
    }
}
