/*
 * Tree node with the fixed label "Available root directories/archives" and the image registered
 * under the key "AvailableRootDirectoryPaths"; it keeps no state, so every instance renders the
 * same.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class AvailableRootDirectoryPathsNode extends UiTreeNode
{
    @Override
    public String getName()
    {
        return "Available root directories/archives";
    }

    @Override
    public Image getImage()
    {
        return UiResourceManager.getInstance().getImage("AvailableRootDirectoryPaths");
    }
}
