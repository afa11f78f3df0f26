/*
 * Checks that a tree node added again to the parent it already belongs to is not attached a second
 * time.
 */
package com.landavex.sonargraph.core.foundation.common.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public final class TreeNodeTest
{
    private static final class Node extends TreeNode<Node>
    {
        @Override
        public String getName()
        {
            return "Node";
        }
    }

    @Test
    public void onlyChildAddedAgainStaysChild()
    {
        final Node parent = new Node();
        final Node child = new Node();
        parent.addChild(child);

        // The repeated add is expected to return 0, while the parent link and the single child
        // entry stay as they were.
        assertEquals(0, parent.addChild(child));
        assertSame(parent, child.getParent());
        assertEquals(1, parent.getNumberOfChildren());
    }
}
