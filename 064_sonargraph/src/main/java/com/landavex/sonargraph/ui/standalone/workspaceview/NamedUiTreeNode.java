/*
 * Tree node with a fixed name and image resource; its label appends the current child count in
 * brackets when there are children, so a node named "Modules" with 3 children shows "Modules [3]"
 * and with none shows just "Modules".
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class NamedUiTreeNode extends UiTreeNode
{
    private final String m_name;
    private final String m_imageResourceName;

    NamedUiTreeNode(String name, String imageResourceName)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'NamedUiTreeNode' must not be empty";
        assert imageResourceName != null && imageResourceName.length() > 0 : "Parameter 'imageResourceName' of method 'NamedUiTreeNode' must not be empty";

        m_name = name;
        m_imageResourceName = imageResourceName;
    }

    @Override
    public String getName()
    {
        final int numberOfChildren = getNumberOfChildren();
        return m_name + (numberOfChildren > 0 ? " [" + numberOfChildren + "]" : "");
    }

    @Override
    public Image getImage()
    {
        // The image is looked up by resource name on each call instead of being held by the node.
        return UiResourceManager.getInstance().getImage(m_imageResourceName);
    }
}
