/*
 * Extends an artifact properties operation with a non-empty artifact name fixed at construction.
 * The copy constructor carries the name over unchanged, and with no setter the name stays the same
 * for the operation's lifetime.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class ArtifactNameOperation extends ArtifactPropertiesOperation
{
    private final String m_artifactName;

    protected ArtifactNameOperation(NamedElement parent, PresentationMode presentationMode, String targetParent, int targetPos,
            ArtifactProperties properties, String artifactName)
    {
        super(parent, presentationMode, targetParent, targetPos, properties);
        assert artifactName != null && !artifactName.isEmpty() : "Parameter 'artifactName' of method 'ArtifactNameOperation' must not be empty";
        m_artifactName = artifactName;
    }

    protected ArtifactNameOperation(NamedElement parent, ArtifactNameOperation copyOf)
    {
        super(parent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'ArtifactNameOperation' must not be null";
        // Sharing the reference is enough, since strings are immutable.
        m_artifactName = copyOf.m_artifactName;
    }

    public final String getArtifactName()
    {
        return m_artifactName;
    }
}
