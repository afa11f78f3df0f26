/*
 * Immutable record of a connection declared in an artifact through a connection scheme, together
 * with its source position. Its target is either a non-empty list of identifiers or a single
 * artifact class.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.javapg.runtime.messaging.Position;

import java.util.Collections;
import java.util.List;

public final class Connection
{
    private final Artifact m_context;
    private final ConnectionScheme m_scheme;
    private final List<Identifier> m_to;
    private final Position m_pos;
    private final ArtifactClass m_toClass;
    private final boolean m_isDeprecated;

    /**
     * Identifier form: at least one target identifier is required, and the target class stays
     * null.
     */
    public Connection(Artifact context, List<Identifier> to, ConnectionScheme scheme, Position pos, boolean isDeprecated)
    {
        assert context != null : "Parameter 'context' of method 'Connection' must not be null";
        assert to != null && to.size() > 0 : "Parameter 'to' of method 'Connection' must not be empty";
        assert scheme != null : "Parameter 'scheme' of method 'Connection' must not be null";
        assert pos != null : "Parameter 'pos' of method 'Connection' must not be null";
        m_context = context;
        m_to = to;
        m_scheme = scheme;
        m_pos = pos;
        m_toClass = null;
        m_isDeprecated = isDeprecated;
    }

    /**
     * Class form: the target list is an empty list rather than null, so getTo can always be
     * iterated.
     */
    public Connection(Artifact context, ArtifactClass toClass, ConnectionScheme scheme, Position pos, boolean isDeprecated)
    {
        assert context != null : "Parameter 'context' of method 'Connection' must not be null";
        assert toClass != null : "Parameter 'toClass' of method 'Connection' must not be empty";
        assert scheme != null : "Parameter 'scheme' of method 'Connection' must not be null";
        assert pos != null : "Parameter 'pos' of method 'Connection' must not be null";
        m_context = context;
        m_to = Collections.emptyList();
        m_scheme = scheme;
        m_pos = pos;
        m_toClass = toClass;
        m_isDeprecated = isDeprecated;
    }

    public Position getPosition()
    {
        return m_pos;
    }

    public Artifact getContext()
    {
        return m_context;
    }

    public ConnectionScheme getScheme()
    {
        return m_scheme;
    }

    public List<Identifier> getTo()
    {
        return m_to;
    }

    /**
     * Null for the identifier form, which lets callers tell the two forms apart.
     */
    public ArtifactClass getToClass()
    {
        return m_toClass;
    }

    public boolean isDeprecated()
    {
        return m_isDeprecated;
    }
}
