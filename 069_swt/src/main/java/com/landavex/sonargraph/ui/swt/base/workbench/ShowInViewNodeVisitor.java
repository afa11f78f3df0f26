/*
 * Base for node visitors. visitChildrenOf hands the visitor to each child in order and returns
 * false as soon as one accept returns false, skipping the remaining siblings; it returns true when
 * every child accepts or there are no children.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;

public abstract class ShowInViewNodeVisitor implements ShowInViewNode.IShowInViewNodeVisitor
{
    protected final boolean visitChildrenOf(ShowInViewNode showInViewNode)
    {
        assert showInViewNode != null : "Parameter 'showInViewNode' of method 'visitChildrenOf' must not be null";

        for (final ShowInViewNode child : showInViewNode.getChildren())
        {
            if (!child.accept(this))
            {
                return false;
            }
        }
        return true;
    }
}
