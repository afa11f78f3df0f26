/*
 * Tree node for a RootDirectoryPath that already exists in the model; the path must be non-null.
 * The name comes straight from the wrapped path, and UiResourceManager resolves the image from the
 * path itself, with no marker added, unlike DetectedRootDirectoryPathNode.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class ExistingRootDirectoryPathNode extends RootDirectoryPathNode
{
    private final RootDirectoryPath m_rootDirectoryPath;

    ExistingRootDirectoryPathNode(RootDirectoryPath rootDirectoryPath)
    {
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'RootDirectoryPathNode' must not be null";
        m_rootDirectoryPath = rootDirectoryPath;
    }

    RootDirectoryPath getRootDirectoryPath()
    {
        return m_rootDirectoryPath;
    }

    @Override
    public String getName()
    {
        return m_rootDirectoryPath.getName();
    }

    @Override
    public Image getImage()
    {
        return UiResourceManager.getInstance().getImage(m_rootDirectoryPath);
    }
}
