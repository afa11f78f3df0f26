/*
 * Session operation that deletes a list of artifacts, identified by path strings, below a parent
 * element. It keeps its own copy of the paths, offers read-only views of them for display and
 * property reading, and supplies an icon, a short name and a summary. When applied, it hands the
 * paths to the handler's deleteArtifacts.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeleteArtifactsOperation extends ArtifactOperation
{
    /**
     * Package-private rather than private, so other classes in this package can reach the list
     * directly.
     */
    final List<String> m_artifactPaths;

    public DeleteArtifactsOperation(NamedElement parent, List<String> artifactPaths)
    {
        super(parent);

        assert artifactPaths != null && !artifactPaths.isEmpty() : "Parameter 'artifactPaths' of method 'DeleteArtifactsOperation' must not be empty";
        // Copying means that later changes to the caller's list do not alter the operation.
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
        // A deletion marker is always shown, and a warning marker is added only while the
        // operation carries the "not applicable" issue.
        return new ImageDecoratorInfo(hasIssues(CoreIssueId.SESSION_OPERATION_NOT_APPLICABLE) ? "WarningMarker" : null, "DeletionMarker", null, null);
    }

    @Override
    public String getShortName()
    {
        return "Delete artifacts";
    }

    public List<String> getArtifactPaths()
    {
        // Read-only view over the stored list, so callers cannot add or remove paths.
        return Collections.unmodifiableList(m_artifactPaths);
    }

    @Override
    public String getInformation()
    {
        // E.g. three paths give "Delete 3 artifact(s)".
        return new StringBuilder("Delete ").append(m_artifactPaths.size()).append(" artifact(s)").toString();
    }

    /**
     * Exposes the same paths through the property reader.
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
        // Double dispatch: the handler does the deletion and receives this operation together with
        // the stored path list.
        handler.deleteArtifacts(this, m_artifactPaths);
    }

    @Override
    public String toString()
    {
        // Each path is appended on its own line, after the base description and a blank line.
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        for (String next : m_artifactPaths)
        {
            builder.append("\n");
            builder.append("Delete artifact: ").append(next);
        }
        return builder.toString();
    }

}
