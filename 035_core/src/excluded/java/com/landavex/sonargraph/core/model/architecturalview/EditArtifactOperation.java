/*
 * Records an edit of one existing artifact in an architectural view as an operation that can be
 * replayed. The operation keeps the artifact identifier together with the target parent, position,
 * properties and name inherited from ArtifactFilterOperation. apply hands all of these to an
 * IArchitecturalViewOperationExecutor, and the executor's editArtifact returns the manual filter
 * change that took place. That result is stored and later added to the text from getInformation,
 * so getInformation reports a filter change only after apply or setFilterOperation has set one.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class EditArtifactOperation extends ArtifactFilterOperation
{
    private final String m_artifact;
    /**
     * Starts as NONE and is overwritten by apply or setFilterOperation; getInformation reads it to
     * decide whether to add a filter suffix.
     */
    private ManualFilterOperation m_filterOperation;

    public EditArtifactOperation(NamedElement parent, PresentationMode presentationMode, String targetParent, int targetPos,
            ArtifactProperties artifactProperties, String artifact, String artifactName)
    {
        super(parent, presentationMode, targetParent, targetPos, artifactProperties, artifactName);
        assert artifact != null && artifact.length() > 0 : "Parameter 'artifact' of method 'EditArtifactOperation' must not be empty";
        m_artifact = artifact;
        m_filterOperation = ManualFilterOperation.NONE;
    }

    private EditArtifactOperation(NamedElement parent, EditArtifactOperation copyOf)
    {
        super(parent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'EditArtifactOperation' must not be null";
        m_artifact = copyOf.m_artifact;
        // The copy does not inherit the recorded filter change, so a copied operation reports none
        // until it is applied itself.
        m_filterOperation = ManualFilterOperation.NONE;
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
        // Appends the quoted artifact name to the base text, then an "underneath" clause if there
        // is a parent name, then, for MODIFIED, ADDED or REMOVED, a bracketed suffix with the
        // lower-cased presentation name of the change.
        final StringBuilder builder = new StringBuilder(super.getInformation());
        builder.append(" '").append(getArtifactName()).append("'");

        final String targetParent = getTargetParentPresentationName();
        // An empty presentation name means no parent is shown, so the clause is left out.
        if (!targetParent.isEmpty())
        {
            builder.append(" underneath '").append(targetParent).append("'");
        }

        switch (m_filterOperation)
        {
        case NONE:
            break;
        case MODIFIED:
        case ADDED:
        case REMOVED:
            builder.append(" [Manual filter ").append(m_filterOperation.getPresentationName().toLowerCase()).append("]");
            break;
        default:
            assert false : "Unhandled filter operation: " + m_filterOperation;
        }

        return builder.toString();
    }

    @Override
    public void apply(IArchitecturalViewOperationExecutor executor)
    {
        assert executor != null : "Parameter 'executor' of method 'apply' must not be null";

        // The returned value replaces any earlier one, so applying the operation again shows only
        // the latest filter change.
        m_filterOperation = executor.editArtifact(this, getTargetParent(), getTargetPos(), getArtifactProperties(), m_artifact,
                getArtifactName(), getManualFilter());

        assert m_filterOperation != null : "'m_filterOperation' of method 'apply' must not be null";
    }
}
