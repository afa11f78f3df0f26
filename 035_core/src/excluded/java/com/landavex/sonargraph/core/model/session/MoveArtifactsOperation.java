/*
 * Session operation that moves a list of artifact paths under a target parent, optionally at a
 * given position. The target data comes from ArtifactTargetParentOperation, and this class adds a
 * private copy of the paths. It supplies an icon with a move marker and a summary, and apply
 * forwards the target and the paths to the handler's moveArtifacts.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MoveArtifactsOperation extends ArtifactTargetParentOperation
{
    private final List<String> m_artifactPaths;

    public MoveArtifactsOperation(NamedElement parent, String targetParent, int atPos, List<String> artifactPaths)
    {
        super(parent, targetParent, atPos);

        assert artifactPaths != null && !artifactPaths.isEmpty() : "Parameter 'artifactPaths' of method 'MoveArtifactsOperation' must not be empty";
        // Defensive copy of a non-empty list, so later changes the caller makes do not affect the
        // operation.
        m_artifactPaths = new ArrayList<>(artifactPaths);
    }

    @Override
    public String getImageResourceName()
    {
        return "Artifact";
    }

    @Override
    public ImageDecoratorInfo getImageResourceDecoratorInfo()
    {
        // The move marker is always present, and a warning marker appears only while the "not
        // applicable" issue is set.
        return new ImageDecoratorInfo(hasIssues(CoreIssueId.SESSION_OPERATION_NOT_APPLICABLE) ? "WarningMarker" : null, "MoveMarker", null, null);
    }

    @Override
    public String getShortName()
    {
        return "Move artifacts";
    }

    public List<String> getArtifactPaths()
    {
        return Collections.unmodifiableList(m_artifactPaths);
    }

    @Override
    public String getInformation()
    {
        // E.g. three paths, target "src" and position 2 give "Move 3 artifact(s) to 'src' at pos:
        // 2"; with position -1 the " at pos" part is left out.
        return new StringBuilder("Move ").append(m_artifactPaths.size()).append(" artifact(s) to '").append(getTargetParent()).append("'")
                .append(getTargetPos() != -1 ? new StringBuilder(" at pos: ").append(getTargetPos()).toString() : "").toString();
    }

    /**
     * Despite the name, this returns the moved paths as a read-only view for the property reader.
     */
    @Property
    public List<String> getInformationDeletedArtifact()
    {
        return Collections.unmodifiableList(m_artifactPaths);
    }

    @Override
    public void apply(ISessionOperationHandler handler)
    {
        assert handler != null : "Parameter 'handler' of method 'apply' must not be null";
        // Target parent and position are read through the inherited getters and passed on with the
        // stored paths.
        handler.moveArtifacts(this, getTargetParent(), getTargetPos(), m_artifactPaths);
    }

    @Override
    public String toString()
    {
        // The base text already lists the target parent and position, so only the count and the
        // paths are added here.
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        builder.append("Move ").append(m_artifactPaths.size()).append(" artifact(s):\n");
        for (final String next : m_artifactPaths)
        {
            builder.append("\n");
            builder.append("Artifact: ").append(next);
        }
        return builder.toString();
    }
}
