/*
 * Immutable record of a connection that a context artifact requires, through a connector, to a
 * target named by an Identifier, with the declaration position and flags for transitive and
 * deprecated use. The constructor asserts that every reference argument is non-null. equals and
 * hashCode compare connector, context, target and position but leave out both flags.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.javapg.runtime.messaging.Position;

public final class RequiredConnection
{
    private final Artifact m_context;
    private final Connector m_connector;
    private final Identifier m_target;
    private final boolean m_transitively;
    private final Position m_position;
    private final boolean m_isDeprecated;

    public RequiredConnection(final Artifact context, final Position pos, final Connector connector, final Identifier target,
            final boolean transitively, final boolean isDeprecated)
    {
        // These checks run only with assertions enabled, yet equals and hashCode dereference all
        // four fields, so callers must never pass null.
        assert context != null : "Parameter 'context' of method 'RequiredConnection' must not be null";
        assert connector != null : "Parameter 'connector' of method 'RequiredConnection' must not be null";
        assert target != null : "Parameter 'target' of method 'RequiredConnection' must not be null";
        assert pos != null : "Parameter 'pos' of method 'RequiredConnection' must not be null";

        m_context = context;
        m_connector = connector;
        m_target = target;
        m_transitively = transitively;
        m_position = pos;
        m_isDeprecated = isDeprecated;
    }

    public Position getPosition()
    {
        return m_position;
    }

    public Artifact getContext()
    {
        return m_context;
    }

    public Connector getConnector()
    {
        return m_connector;
    }

    public Identifier getTarget()
    {
        return m_target;
    }

    public boolean isTransitively()
    {
        return m_transitively;
    }

    public boolean isDeprecated()
    {
        return m_isDeprecated;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The transitive and deprecated flags are excluded, so two connections differing only in
        // those flags are equal and hash alike.
        result = prime * result + m_connector.hashCode();
        result = prime * result + m_context.hashCode();
        result = prime * result + m_target.hashCode();
        // Identifier equality ignores positions, so this field is what keeps two otherwise
        // identical declarations at different source locations distinct.
        result = prime * result + m_position.hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final RequiredConnection other = (RequiredConnection)obj;
        if (!m_connector.equals(other.m_connector))
        {
            return false;
        }
        if (!m_context.equals(other.m_context))
        {
            return false;
        }
        if (!m_target.equals(other.m_target))
        {
            return false;
        }
        if (!m_position.equals(other.m_position))
        {
            return false;
        }
        return true;
    }
}
