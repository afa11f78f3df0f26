/*
 * Presents one Artifact as a properties node that can never be edited. The constructor always
 * passes true as the read-only flag. The underlying elements, short name and presentation name all
 * come straight from the artifact, and accept routes to ReadOnlyArtifactNode.IVisitor when the
 * visitor implements it.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Collections;
import java.util.List;

public final class ReadOnlyArtifactNode extends ArtifactPropertiesNode
{
    private final Artifact m_artifact;

    public ReadOnlyArtifactNode(ArchitecturalViewElement parent, PresentationMode presentationMode, ArtifactProperties properties,
            Artifact artifact)
    {
        // The read-only flag is fixed to true, so no caller can build an editable instance.
        super(parent, presentationMode, true, properties);

        assert artifact != null : "Parameter 'artifact' of method 'ReadOnlyArtifactNode' must not be null";

        m_artifact = artifact;
    }

    @Override
    public NamedElement getFirstUnderlyingElement()
    {
        return m_artifact;
    }

    public Artifact getArtifact()
    {
        return m_artifact;
    }

    @Override
    public List<NamedElement> getUnderlyingElements()
    {
        // Always a one-element list, so getFirstUnderlyingElement and this list always agree.
        return Collections.singletonList(m_artifact);
    }

    @Override
    public String getShortName()
    {
        return m_artifact.getShortName();
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        return m_artifact.getPresentationName(shortName);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor implementing IVisitor gets only the specific callback; any other visitor goes
        // to the superclass.
        if (visitor instanceof ReadOnlyArtifactNode.IVisitor)
        {
            ((ReadOnlyArtifactNode.IVisitor) visitor).visitReadOnlyArtifactNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitReadOnlyArtifactNode(ReadOnlyArtifactNode readOnlyArtifactNode);
    }
}
