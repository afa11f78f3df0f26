/*
 * Carries the relative paths of several edited artifact nodes and passes the caller's
 * structure-modified flag to the base class.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import java.util.Collections;
import java.util.List;

/**
 * Contains all data required to modify {@link com.landavex.sonargraph.core.model.explorationview.ArtifactNode ArtifactNodes}
 */
public final class EditArtifactsResult extends RepresentationModificationResult
{
    private final List<String> m_relativePaths;

    /**
     * Stores the caller's list without copying; getRelativePaths wraps it in a read-only view, so
     * it cannot be altered through the getter.
     */
    EditArtifactsResult(boolean structureModified, List<String> relativePaths)
    {
        super(structureModified);

        assert relativePaths != null && !relativePaths.isEmpty() : "Parameter 'relativePaths' of method 'EditArtifactsResult' must not be empty";

        m_relativePaths = relativePaths;
    }

    public List<String> getRelativePaths()
    {
        return Collections.unmodifiableList(m_relativePaths);
    }
}
