/*
 * Session operation editing one artifact, identified by path, with a name and the settings
 * inherited from ArtifactFilterOperation, including an optional manual filter. apply stores the
 * handler's boolean result as the filter-cleared flag, which getInformation then reports.
 * setFilterHasBeenCleared can set the same flag directly. The description therefore reflects
 * whichever of apply or the setter ran last, and shows no filter note before either has run.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.EnumSet;

public final class EditSingleArtifactOperation extends ArtifactFilterOperation
{
    private final String m_artifactPath;
    private final String m_artifactName;
    /**
     * False until apply or setFilterHasBeenCleared sets it.
     */
    private boolean m_filterCleared;

    public EditSingleArtifactOperation(NamedElement parent, String targetParent, int targetPos,
            ArtifactIncomingDependencyMode incomingDependencyMode, ArtifactOutgoingDependencyMode outgoingDependencyMode,
            ArtifactAssignmentMode assignmentMode, EnumSet<ArtifactVisibility> visibility, String artifactPath, String artifactName)
    {
        super(parent, targetParent, targetPos, incomingDependencyMode, outgoingDependencyMode, assignmentMode, visibility);
        // Path and name must both be non-empty; checked only when assertions are enabled.
        assert (artifactPath != null && artifactPath
                .length() > 0) : "Parameter 'artifactPath' of method 'EditSingleArtifactOperation' must not be empty";
        assert (artifactName != null && artifactName
                .length() > 0) : "Parameter 'artifactName' of method 'EditSingleArtifactOperation' must not be empty";
        m_artifactPath = artifactPath;
        m_artifactName = artifactName;
    }

    public String getArtifactPath()
    {
        return m_artifactPath;
    }

    public String getArtifactName()
    {
        return m_artifactName;
    }

    @Override
    public String getShortName()
    {
        return "Edit single artifact";
    }

    public void setFilterHasBeenCleared(boolean cleared)
    {
        m_filterCleared = cleared;
    }

    @Override
    public String getInformation()
    {
        // Example: once the flag is true, name "Api" under "Root" gives "'Api' underneath 'Root'
        // (filter cleared)".
        return "'" + m_artifactName + "' underneath '" + getTargetParent() + "'" + (m_filterCleared ? " (filter cleared)" : "");
    }

    @Override
    public void apply(ISessionOperationHandler handler)
    {
        assert handler != null : "Parameter 'handler' of method 'apply' must not be null";
        // The handler's result overwrites any value set earlier through setFilterHasBeenCleared.
        m_filterCleared = handler.editSingleArtifact(this, getTargetParent(), getTargetPos(), getIncomingDependencyMode(),
                getOutgoingDependencyMode(), getAssignmentMode(), getVisibility(), m_artifactPath, m_artifactName,
                getManualFilter());
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());

        builder.append("\n");
        // Only the name is appended after the inherited text; the path and the filter-cleared flag
        // are not.
        builder.append("Artifact name: " + m_artifactName);

        return builder.toString();
    }
}
