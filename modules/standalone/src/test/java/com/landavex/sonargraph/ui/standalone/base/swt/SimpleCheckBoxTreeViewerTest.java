/*
 * Checks that the check-box tree viewer's filter, set to match on the grandchild level, keeps a
 * top-level branch whose grandchild matches the text and hides one whose grandchild does not.
 */
package com.landavex.sonargraph.ui.standalone.base.swt;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.junit.Assert;
import org.junit.Test;

public final class SimpleCheckBoxTreeViewerTest
{
    /**
     * A minimal tree node with a fixed name and no image; children passed to the constructor are
     * attached with addChild in the given order.
     */
    private static final class Node extends UiTreeNode
    {
        private final String m_name;

        Node(final String name, final Node... children)
        {
            m_name = name;
            for (final Node next : children)
            {
                addChild(next);
            }
        }

        @Override
        public String getName()
        {
            return m_name;
        }

        @Override
        public Image getImage()
        {
            return null;
        }
    }

    @Test
    public void filterOnGrandchildLevelHidesBranchesWithoutMatch() throws Exception
    {
        final Node matching = new Node("a", new Node("a1", new Node("alpha")));
        final Node other = new Node("b", new Node("b1", new Node("beta")));
        final List<Node> input = Arrays.asList(matching, other);

        // The filter's constructor cannot be reached from here, so it is fetched by reflection and
        // opened with setAccessible.
        final Constructor<SimpleCheckBoxTreeViewer.TreeViewerFilter> constructor = SimpleCheckBoxTreeViewer.TreeViewerFilter.class
                .getDeclaredConstructor(int.class, String.class);
        constructor.setAccessible(true);
        final SimpleCheckBoxTreeViewer.TreeViewerFilter filter = constructor.newInstance(
                SimpleCheckBoxTreeViewer.TreeViewerFilter.determineFilterMask(2), "alpha");

        // Only "alpha" under a/a1 matches. The viewer argument is null, so select must decide from
        // the parent input and the element alone.
        Assert.assertTrue(filter.select(null, input, matching));
        Assert.assertFalse(filter.select(null, input, other));
    }
}
