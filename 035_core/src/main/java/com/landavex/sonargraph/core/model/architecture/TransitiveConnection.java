/*
 * Immutable link from a source interface through an artifact to a target identifier. The
 * constructor asserts that all three are non-null, and the final fields are exposed only through
 * getters.
 */
package com.landavex.sonargraph.core.model.architecture;

public final class TransitiveConnection
{
    private final Interface m_sourceInterface;
    private final Artifact m_artifact;
    private final Identifier m_target;

    public TransitiveConnection(Interface sourceInterface, Artifact artifact, Identifier target)
    {
        assert sourceInterface != null : "Parameter 'sourceInterface' of method 'TransitiveConnection' must not be null";
        assert artifact != null : "Parameter 'artifact' of method 'TransitiveConnection' must not be null";
        assert target != null : "Parameter 'target' of method 'TransitiveConnection' must not be null";

        m_sourceInterface = sourceInterface;
        m_artifact = artifact;
        m_target = target;
    }

    public Interface getSourceInterface()
    {
        return m_sourceInterface;
    }

    public Artifact getArtifact()
    {
        return m_artifact;
    }

    public Identifier getTarget()
    {
        return m_target;
    }
}
