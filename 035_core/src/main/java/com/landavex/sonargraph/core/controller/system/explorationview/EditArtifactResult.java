/*
 * Carries the relative path of one edited artifact node, the manual filter operation detected for
 * it, and the caller's structure-modified flag, which goes to the base class.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ManualFilterOperation;

/**
 * Contains all data required to modify an {@link com.landavex.sonargraph.core.model.explorationview.ArtifactNode}
 */
public final class EditArtifactResult extends RepresentationModificationResult
{
    private final String m_relativePath;
    private final ManualFilterOperation m_filterOperation;

    /**
     * Unlike the delete result, which always passes true, the structure flag here comes from the
     * caller; path and filter operation are checked only by asserts, so without them a null value
     * is stored as given.
     */
    EditArtifactResult(boolean structureModified, String relativePath, ManualFilterOperation filterOperation)
    {
        super(structureModified);

        assert relativePath != null && relativePath.length() > 0 : "Parameter 'relativePath' of method 'EditArtifactResult' must not be empty";
        assert filterOperation != null : "Parameter 'filterOperation' of method 'EditArtifactResult' must not be null";

        m_relativePath = relativePath;
        m_filterOperation = filterOperation;
    }

    public String getRelativePath()
    {
        return m_relativePath;
    }

    public ManualFilterOperation getFilterOperation()
    {
        return m_filterOperation;
    }
}
