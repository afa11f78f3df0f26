/*
 * Walks a show-in-view node tree depth-first and records the first leaf it reaches. Returning
 * false there stops the walk, and getLeaf then returns that leaf, or null if none was reached.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;

final class ShowInViewNodeLeafDetector extends ShowInViewNodeVisitor
{
    private ShowInViewNode m_leaf;

    @Override
    public boolean visit(ShowInViewNode showInViewNode)
    {
        assert showInViewNode != null : "Parameter 'showInViewNode' of method 'visit' must not be null";

        if (showInViewNode.isLeaf())
        {
            m_leaf = showInViewNode;
            return false;
        }
        else
        {
            return visitChildrenOf(showInViewNode);
        }
    }

    ShowInViewNode getLeaf()
    {
        return m_leaf;
    }
}
