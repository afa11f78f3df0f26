/*
 * Builds one 3D cuboid per visited tree map node. Each cuboid gets the node's absolute position
 * and size, an altitude that rises two units per tree level, and a height. Cuboids are collected
 * in visit order, the node that is a TreeMap becomes the root, and the highest top seen is
 * tracked. Callers walk the tree with this visitor first, then read the cuboids, the root and the
 * overall height.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.core.foundation.common.treemap.TreeMap;
import com.landavex.sonargraph.core.foundation.common.treemap.TreeMapNode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.treemap.TreeMapNodeData;

import java.util.ArrayList;
import java.util.List;

final class CuboidCreator implements TreeMapNode.IVisitor<NamedElement, TreeMapNodeData>
{
    private final List<TreeMapCuboid> m_cuboids = new ArrayList<>(1000);
    private int m_height;
    private TreeMapCuboid m_root;

    CuboidCreator()
    {
    };

    @SuppressWarnings("unchecked")
    @Override
    public boolean visitNode(TreeMapNode<NamedElement, TreeMapNodeData> node)
    {
        assert node != null : "Parameter 'node' of method 'visitNode' must not be null";

        // The level starts at 0, so the root sits at altitude 2, its children at 4, and so on.
        final int altitude = (1 + node.getLevel()) * 2;
        final int height;

        if (node.isLeaf())
        {
            final TreeMapNodeData data = node.getAssociatedData();
            height = data.getLeafHeight();
        }
        else
        {
            // Inner nodes are exactly one level step tall, so their children start where they end.
            height = 2;
        }

        final TreeMapCuboid cuboid = new TreeMapCuboid(node, node.getAbsoluteX(), node.getAbsoluteY(), altitude, node.getWidth(), node.getHeight(),
                height);
        if (node instanceof TreeMap<?, ?>)
        {
            m_root = cuboid;
        }
        m_cuboids.add(cuboid);
        // Keeps the highest top so far; for example, a level-1 leaf with leaf height 5 has
        // altitude 4 and reaches 9.
        m_height = Math.max(m_height, altitude + height);

        // Returns true for every node.
        return true;
    }

    List<TreeMapCuboid> getCuboids()
    {
        return m_cuboids;
    }

    int getHeight()
    {
        return m_height;
    }

    TreeMapCuboid getRoot()
    {
        return m_root;
    }
}
