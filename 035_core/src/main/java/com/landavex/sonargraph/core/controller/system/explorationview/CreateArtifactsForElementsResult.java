/*
 * Result of creating several artifacts for elements, carrying the base class's structure-modified
 * flag, the relative paths and the created artifact nodes.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;

import java.util.List;

public final class CreateArtifactsForElementsResult extends RepresentationModificationResult
{
    private final List<String> m_relativePaths;
    private final List<ArtifactNode> m_createdArtifacts;

    CreateArtifactsForElementsResult(boolean structureModified, List<String> relativePaths, List<ArtifactNode> createdArtifacts)
    {
        super(structureModified);

        assert relativePaths != null && !relativePaths.isEmpty() : "Parameter 'relativePaths' of method 'CreateArtifactsForElementsResult' must not be empty";
        // Neither list may be empty. Both are kept and returned as given, so later changes by the
        // caller show through the getters.
        assert createdArtifacts != null && !createdArtifacts.isEmpty() : "Parameter 'createdArtifacts' of method 'CreateArtifactsForElementsResult' must not be empty";

        m_relativePaths = relativePaths;
        m_createdArtifacts = createdArtifacts;
    }

    public List<String> getRelativePaths()
    {
        return m_relativePaths;
    }

    /**
     * Returns the whole list of created artifacts.
     */
    public List<ArtifactNode> getCreatedArtifact()
    {
        return m_createdArtifacts;
    }
}
