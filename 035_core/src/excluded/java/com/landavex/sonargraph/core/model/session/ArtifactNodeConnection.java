/*
 * Immutable directed link from one artifact node to a different one. Both ends are fixed at
 * construction, and the two ends must be different instances.
 */
package com.landavex.sonargraph.core.model.session;

public final class ArtifactNodeConnection
    {
        private final ArtifactNode m_from;
        private final ArtifactNode m_to;

        public ArtifactNodeConnection(ArtifactNode from, ArtifactNode to)
        {
            assert from != null : "Parameter 'from' of method 'ArtifactNodeConnection' must not be null";
            assert to != null : "Parameter 'to' of method 'ArtifactNodeConnection' must not be null";
            assert from != to : "Same instances";

            m_from = from;
            m_to = to;
        }

        public ArtifactNode getFrom()
        {
            return m_from;
        }

        public ArtifactNode getTo()
        {
            return m_to;
        }

        @Override
        public String toString()
        {
            // Uses the full name for the source, but the target's toString, which also includes
            // that node's filter text.
            return m_from.getName() + " -> " + m_to;
        }
    }
