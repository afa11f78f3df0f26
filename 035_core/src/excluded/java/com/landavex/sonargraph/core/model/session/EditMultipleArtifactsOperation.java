/*
 * Session operation applying one set of inherited artifact settings (target parent, position,
 * dependency modes, assignment mode, visibility) to several artifacts given by path. The path list
 * must be non-empty, is copied on construction and is exposed read-only. apply forwards the
 * settings and the list to the handler's editMultipleArtifacts.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class EditMultipleArtifactsOperation extends ArtifactPropertiesOperation
{
    /**
     * Package-private, so this package can read the paths directly besides the getter.
     */
    final List<String> m_artifactPaths; //mapped to a path, not to the underlying elements

    public EditMultipleArtifactsOperation(NamedElement parent, String targetParent, int targetPos,
            ArtifactIncomingDependencyMode incomingDependencyMode, ArtifactOutgoingDependencyMode outgoingDependencyMode,
            ArtifactAssignmentMode assignmentMode, EnumSet<ArtifactVisibility> visibility, List<String> artifactPaths)
    {
        super(parent, targetParent, targetPos, incomingDependencyMode, outgoingDependencyMode, assignmentMode, visibility);
        assert (artifactPaths != null && !artifactPaths
                .isEmpty()) : "Parameter 'artifactPaths' of method 'EditMultipleArtifactsOperation' must not be empty";

        // Own copy, so later changes to the caller's list do not reach the operation.
        m_artifactPaths = new ArrayList<>(artifactPaths);
    }

    @Override
    public String getShortName()
    {
        return "Edit multiple artifacts";
    }

    public List<String> getArtifactPaths()
    {
        return Collections.unmodifiableList(m_artifactPaths);
    }

    @Override
    public String getInformation()
    {
        // Example: three paths yield "Edit 3 artifact(s)".
        return "Edit " + m_artifactPaths.size() + " artifact(s)";
    }

    @Override
    public void apply(ISessionOperationHandler handler)
    {
        assert handler != null : "Parameter 'handler' of method 'apply' must not be null";
        // Hands over the operation's own list object rather than the read-only view.
        handler.editMultipleArtifacts(this, getTargetParent(), getTargetPos(), getIncomingDependencyMode(),
                getOutgoingDependencyMode(), getAssignmentMode(), getVisibility(), m_artifactPaths);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());

        // Together with the newline added in each loop step, this leaves a blank line before the
        // first "Edit artifact" entry.
        builder.append("\n");
        for (String next : m_artifactPaths)
        {
            builder.append("\n");
            builder.append("Edit artifact: " + next);
        }

        return builder.toString();
    }
}
