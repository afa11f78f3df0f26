/*
 * A recorded operation that creates one artifact, with parent, position, properties, name and
 * optional manual filter all held by the base class. Copying rebuilds it under a new parent. apply
 * passes these values to the executor's createArtifact. The description names the artifact and,
 * when one applies, the parent and manual-filter status.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Represents an operation for creating an artifact.
 */
public final class CreateArtifactOperation extends ArtifactFilterOperation
{
    public CreateArtifactOperation(NamedElement parent,
                                   PresentationMode mode,
                                   String targetParent,
                                   int targetPos,
                                   ArtifactProperties properties,
                                   String name)
    {
        super(parent, mode, targetParent, targetPos, properties, name);
    }

    private CreateArtifactOperation(NamedElement newParent, CreateArtifactOperation copyOf)
    {
        super(newParent, copyOf);
    }

    @Override
    public ArchitecturalViewOperation copy(NamedElement copyParent)
    {
        assert copyParent != null : "Parameter 'parent' of method 'copy' must not be null";
        return new CreateArtifactOperation(copyParent, this);
    }

    @Override
    public String getShortName()
    {
        return "Create artifact";
    }

    /**
     * For name "Core" with an empty parent and a manual filter set, it appends " 'Core' [Manual
     * filter]". A non-empty parent "App" gives " 'Core' underneath 'App'" instead. The position is
     * not mentioned here.
     */
    @Override
    public String getInformation()
    {
        final String targetParent = getTargetParentPresentationName();
        return super.getInformation() + " '" + getArtifactName() + (targetParent.isEmpty()
                ? "'"
                : ("' underneath '" + targetParent + "'")) + (getManualFilter() != null
                ? " [Manual filter]"
                : "");
    }

    @Override
    public void apply(IArchitecturalViewOperationExecutor executor)
    {
        assert executor != null : "Parameter 'executor' of method 'apply' must not be null";
        // The manual filter may be null, and it is passed through as is.
        executor.createArtifact(this, getTargetParent(), getTargetPos(), getArtifactProperties(), getArtifactName(), getManualFilter());
    }
}
