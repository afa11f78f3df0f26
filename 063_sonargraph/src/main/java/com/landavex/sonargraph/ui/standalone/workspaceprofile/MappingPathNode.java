/*
 * Tree node for one root directory path in a workspace profile mapping. It carries the path's
 * translation string and the validation result of the mapping. All three values are fixed at
 * construction and exposed unchanged. The node's name and image both come from the path.
 */
package com.landavex.sonargraph.ui.standalone.workspaceprofile;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

public class MappingPathNode extends UiTreeNode
{
    private final ValidationResult m_mappingResult;
    private final String m_translation;
    private final RootDirectoryPath m_path;

    public MappingPathNode(RootDirectoryPath path, String translation, ValidationResult mappingResult)
    {
        // Null is rejected for all three arguments, so the getters never return null.
        assert path != null : "Parameter 'path' of method 'MappingPathNode' must not be null";
        assert translation != null : "Parameter 'translation' of method 'MappingPathNode' must not be null";
        assert mappingResult != null : "Parameter 'mappingResult' of method 'MappingPathNode' must not be null";
        this.m_path = path;
        this.m_translation = translation;
        this.m_mappingResult = mappingResult;
    }

    @Override
    public Image getImage()
    {
        return UiResourceManager.getInstance().getImage(m_path);
    }

    @Override
    public String getName()
    {
        // The displayed name is the path's identifying path, not its translation.
        return m_path.getIdentifyingPath();
    }

    public String getTranslation()
    {
        return m_translation;
    }

    /**
     * Gives the path's image resource name, which can differ from the image returned by
     * `getImage`.
     */
    public String getClassForImage()
    {
        return m_path.getImageResourceName();
    }

    public ValidationResult getValidationResult()
    {
        return m_mappingResult;
    }
}
