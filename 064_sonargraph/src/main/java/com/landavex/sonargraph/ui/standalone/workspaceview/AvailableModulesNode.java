/*
 * Tree node with the fixed label "Available modules" and the image registered under the key
 * "Module"; it holds no state of its own.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class AvailableModulesNode extends UiTreeNode
{
    @Override
    public String getName()
    {
        return "Available modules";
    }

    @Override
    public Image getImage()
    {
        return UiResourceManager.getInstance().getImage("Module");
    }
}
