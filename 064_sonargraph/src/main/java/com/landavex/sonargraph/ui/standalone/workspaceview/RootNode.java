/*
 * A tree node that has neither a name nor an image; both getters return null.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;

import org.eclipse.swt.graphics.Image;

final class RootNode extends UiTreeNode
{
    @Override
    public String getName()
    {
        return null;
    }

    @Override
    public Image getImage()
    {
        return null;
    }
}
