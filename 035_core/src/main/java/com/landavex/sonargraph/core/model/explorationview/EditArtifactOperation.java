/*
 * Records an edit of one artifact at a target position under a target parent and passes it to an
 * executor through apply. The executor's editArtifact returns a ManualFilterOperation that tells
 * whether a manual filter was added, modified or removed. This value is stored and then appended
 * by getInformation. Before apply runs, the stored value is NONE.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class EditArtifactOperation extends ArtifactFilterOperation
{
    /**
     * Non-empty artifact identifier, kept apart from the artifact name that the base class holds
     * and getInformation shows.
     */
    private final String m_artifact;
    /**
     * Starts as NONE, so getInformation shows no filter suffix until apply has run.
     */
    private ManualFilterOperation m_filterOperation = ManualFilterOperation.NONE;

    public EditArtifactOperation(NamedElement parent, PresentationMode presentationMode, String targetParent, int targetPos,
            ArtifactProperties properties, String artifact, String artifactName)
    {
        super(parent, presentationMode, targetParent, targetPos, properties, artifactName);
        assert artifact != null && artifact.length() > 0 : "Parameter 'artifact' of method 'EditArtifactOperation' must not be empty";
        m_artifact = artifact;
    }

    private EditArtifactOperation(NamedElement parent, EditArtifactOperation copyOf)
    {
        super(parent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'EditArtifactOperation' must not be null";
        m_artifact = copyOf.m_artifact;
    }

    @Override
    public ArchitecturalViewOperation copy(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'copy' must not be null";
        return new EditArtifactOperation(parent, this);
    }

    public String getArtifact()
    {
        return m_artifact;
    }

    @Override
    public String getShortName()
    {
        return "Edit artifact";
    }

    public final void setFilterOperation(ManualFilterOperation filterOperation)
    {
        assert filterOperation != null : "Parameter 'filterOperation' of method 'setFilterOperation' must not be null";
        m_filterOperation = filterOperation;
    }

    @Override
    public String getInformation()
    {
        final StringBuilder builder = new StringBuilder(super.getInformation());
        builder.append(" '").append(getArtifactName()).append("'");
        final String targetParent = getTargetParentPresentationName();
        // The "underneath" part is left out when the target parent's presentation name is empty.
        if (!targetParent.isEmpty())
        {
            builder.append(" underneath '").append(targetParent).append("'");
        }
        switch (m_filterOperation)
        {
        case NONE:
            break;
        case ADDED:
        case MODIFIED:
        case REMOVED:
            // The three changes produce the same suffix shape, " [Manual filter x]", where x is
            // the constant's presentation name in lower case.
            builder.append(" [Manual filter ").append(m_filterOperation.getPresentationName().toLowerCase()).append("]");
            break;
        default:
            // Any other ManualFilterOperation constant trips this assertion when assertions are
            // enabled and otherwise adds nothing.
            assert false : "Unhandled filter operation: " + m_filterOperation;
        }
        return builder.toString();
    }

    @Override
    public void apply(IArchitecturalViewOperationExecutor executor)
    {
        assert executor != null : "Parameter 'executor' of method 'apply' must not be null";

        // The manual filter from the base class is sent along with the target and properties, and
        // the returned value replaces the stored one.
        m_filterOperation = executor.editArtifact(this, getTargetParent(), getTargetPos(), getArtifactProperties(), m_artifact,
                getArtifactName(), getManualFilter());

        // The executor must not return null, because getInformation switches on this value and a
        // switch on null throws.
        assert m_filterOperation != null : "'m_filterOperation' of method 'apply' must not be null";
    }
}
