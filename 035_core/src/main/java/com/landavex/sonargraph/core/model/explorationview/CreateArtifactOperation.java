/*
 * Records an operation that creates a single named artifact under an optional target parent at a
 * target position. All state, including an optional manual filter, lives in the
 * ArtifactFilterOperation base. This class supplies only the short name, the description text and
 * the call to the executor's createArtifact.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CreateArtifactOperation extends ArtifactFilterOperation
{
    public CreateArtifactOperation(NamedElement parent, PresentationMode presentationMode, String targetParent, int targetPos,
            ArtifactProperties properties, String artifactName)
    {
        super(parent, presentationMode, targetParent, targetPos, properties, artifactName);
    }

    private CreateArtifactOperation(NamedElement parent, CreateArtifactOperation copyOf)
    {
        super(parent, copyOf);
    }

    @Override
    public ArchitecturalViewOperation copy(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'copy' must not be null";

        return new CreateArtifactOperation(parent, this);
    }

    @Override
    public String getShortName()
    {
        return "Create artifact";
    }

    @Override
    public String getInformation()
    {
        final String targetParent = getTargetParentPresentationName();
        // Unlike the from-elements variant, this text does not show the position. A non-null
        // manual filter adds ' [Manual filter]'.
        return super.getInformation() + " '" + getArtifactName() + (targetParent.isEmpty() ? "'" : ("' underneath '" + targetParent + "'"))
                + (getManualFilter() != null ? " [Manual filter]" : "");
    }

    @Override
    public void apply(IArchitecturalViewOperationExecutor executor)
    {
        assert executor != null : "Parameter 'executor' of method 'apply' must not be null";
        // The manual filter may be null and is passed on as it is.
        executor.createArtifact(this, getTargetParent(), getTargetPos(), getArtifactProperties(), getArtifactName(), getManualFilter());
    }
}
