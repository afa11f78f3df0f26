/*
 * An abstract tree node type for root-directory paths, adding nothing to UiTreeNode.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;

abstract class RootDirectoryPathNode extends UiTreeNode
{
    public RootDirectoryPathNode()
    {
    }
}
