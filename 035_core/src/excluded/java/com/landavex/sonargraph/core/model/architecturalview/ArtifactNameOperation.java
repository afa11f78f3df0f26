/*
 * Extends the artifact property operations with one required, unchangeable artifact name, which is
 * taken either from a non-empty argument or from the operation being copied.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class ArtifactNameOperation extends ArtifactPropertiesOperation
{
    private final String m_artifactName;

    protected ArtifactNameOperation(NamedElement parent, String targetParent, int targetPos, ArtifactProperties properties, String artifactName)
    {
        super(parent, targetParent, targetPos, properties);

        // The non-empty rule is enforced only when assertions are enabled, so otherwise a null or
        // empty name is stored as given.
        assert artifactName != null && !artifactName.isEmpty() : "Parameter 'artifactName' of method 'ArtifactNameOperation' must not be empty";
        m_artifactName = artifactName;
    }

    protected ArtifactNameOperation(NamedElement parent, ArtifactNameOperation copyOf)
    {
        super(parent, copyOf);

        assert copyOf != null : "Parameter 'copyOf' of method 'ArtifactNameOperation' must not be null";
        // The copy keeps the source's name string.
        m_artifactName = copyOf.m_artifactName;
    }

    public final String getArtifactName()
    {
        return m_artifactName;
    }

}
