/*
 * Tree visitor that wraps each visited treemap node in a TreeMapRectangle. The rectangles are kept
 * in visit order, and the one for the TreeMap node itself is remembered as the root.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.core.foundation.common.treemap.TreeMap;
import com.landavex.sonargraph.core.foundation.common.treemap.TreeMapNode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.treemap.TreeMapNodeData;

import java.util.ArrayList;
import java.util.List;

final class RectangleCreator implements TreeMapNode.IVisitor<NamedElement, TreeMapNodeData>
{
    private final List<TreeMapRectangle> m_rectangles;
    private TreeMapRectangle m_root;

    RectangleCreator()
    {
        // The capacity is only a starting size, and the list grows beyond it.
        m_rectangles = new ArrayList<>(1000);
    }

    public boolean visitNode(TreeMapNode<NamedElement, TreeMapNodeData> node)
    {
        assert node != null : "Parameter 'node' of method 'visitNode' must not be null";
        final TreeMapRectangle nextRectangle = new TreeMapRectangle(node);
        m_rectangles.add(nextRectangle);

        // If several TreeMap nodes are visited the last one wins, and if none is, getRoot returns
        // null.
        if (node instanceof TreeMap)
        {
            m_root = nextRectangle;
        }
        // Returns true for every node visited.
        return true;
    }

    List<TreeMapRectangle> getRectangles()
    {
        return m_rectangles;
    }

    TreeMapRectangle getRoot()
    {
        return m_root;
    }
}
