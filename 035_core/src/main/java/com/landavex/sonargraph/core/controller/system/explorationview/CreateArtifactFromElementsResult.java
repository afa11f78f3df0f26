/*
 * Result of creating one artifact from elements. Besides the structure-modified flag kept by the
 * base class, it carries the relative paths and the created artifact node.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;

import java.util.List;

public final class CreateArtifactFromElementsResult extends RepresentationModificationResult
{
    private final List<String> m_relativePaths;
    private final ArtifactNode m_createdArtifact;

    CreateArtifactFromElementsResult(boolean structureModified, List<String> relativePaths, ArtifactNode createdArtifact)
    {
        super(structureModified);

        // Both values are required: the assertions reject an empty path list and a null artifact.
        // The list is stored and returned as given, not copied.
        assert relativePaths != null && !relativePaths.isEmpty() : "Parameter 'relativePaths' of method 'CreateArtifactFromElementsResult' must not be empty";
        assert createdArtifact != null : "Parameter 'createdArtifact' of method 'CreateArtifactFromElementsResult' must not be null";

        m_relativePaths = relativePaths;
        m_createdArtifact = createdArtifact;
    }

    public List<String> getRelativePaths()
    {
        return m_relativePaths;
    }

    public ArtifactNode getCreatedArtifact()
    {
        return m_createdArtifact;
    }
}
