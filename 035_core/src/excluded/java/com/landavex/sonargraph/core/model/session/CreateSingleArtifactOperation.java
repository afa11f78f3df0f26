/*
 * Session operation asking the handler to create one named artifact. It uses settings inherited
 * from ArtifactFilterOperation, including an optional manual filter. The name must be non-empty;
 * apply forwards it to the handler with the inherited settings and the filter.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.EnumSet;

public final class CreateSingleArtifactOperation extends ArtifactFilterOperation
{
    private final String m_artifactName;

    public CreateSingleArtifactOperation(NamedElement parent, String targetParent, int targetPos,
            ArtifactIncomingDependencyMode incomingDependencyMode, ArtifactOutgoingDependencyMode outgoingDependencyMode,
            ArtifactAssignmentMode assignmentMode, EnumSet<ArtifactVisibility> visibility, String artifactName)
    {
        super(parent, targetParent, targetPos, incomingDependencyMode, outgoingDependencyMode, assignmentMode, visibility);
        // Only a non-null, non-empty name passes, and only when assertions are enabled.
        assert (artifactName != null && !artifactName
                .isEmpty()) : "Parameter 'artifactName' of method 'CreateSingleArtifactOperation' must not be empty";

        m_artifactName = artifactName;
    }

    public String getArtifactName()
    {
        return m_artifactName;
    }

    @Override
    public String getShortName()
    {
        return "Create single artifact";
    }

    @Override
    public String getInformation()
    {
        // A non-null manual filter adds " (with filter)"; e.g. name "Api" under "Root" with a
        // filter gives "'Api' underneath 'Root' (with filter)".
        return "'" + m_artifactName + "' underneath '" + getTargetParent() + "'" + (getManualFilter() != null ? " (with filter)" : "");
    }

    @Override
    public void apply(ISessionOperationHandler handler)
    {
        assert handler != null : "Parameter 'handler' of method 'apply' must not be null";
        // The filter may be null here; getInformation likewise treats null as no filter.
        handler.createSingleArtifact(this, getTargetParent(), getTargetPos(), getIncomingDependencyMode(),
                getOutgoingDependencyMode(), getAssignmentMode(), getVisibility(), m_artifactName, getManualFilter());
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());

        builder.append("\n");
        // Adds the artifact name on its own line after the inherited text.
        builder.append("Artifact name: " + m_artifactName);

        return builder.toString();
    }
}
