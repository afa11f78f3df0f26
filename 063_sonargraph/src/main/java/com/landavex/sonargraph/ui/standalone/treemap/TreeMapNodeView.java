/*
 * Base for drawn tree map shapes: holds one non-null node and a selection flag, and picks the
 * node's fill color. getRGB checks selection first, so a selected node gets the selection color
 * whatever its kind. A leaf then gets grey when greyNonSelected is set, or else its data's leaf
 * color. Any other node gets a nesting color chosen by its level.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.core.foundation.common.treemap.TreeMapNode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.treemap.LeafNodeColor;
import com.landavex.sonargraph.core.model.treemap.TreeMapNodeData;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.RGB;

abstract class TreeMapNodeView
{
    private final TreeMapNode<NamedElement, TreeMapNodeData> m_node;
    /**
     * Starts false and changes only through setIsSelected.
     */
    private boolean m_isSelected;

    TreeMapNodeView(final TreeMapNode<NamedElement, TreeMapNodeData> node)
    {
        assert node != null : "Parameter 'node' of method 'TreeMapNodeView' must not be null";

        m_node = node;
    }

    final RGB getRGB(final boolean greyNonSelected)
    {
        if (isSelected())
        {
            return UiResourceManager.getInstance().getTreeMapNodeSelectionRGB();
        }
        else if (m_node.isLeaf())
        {
            // Greying applies only to leaves; inner nodes keep their nesting color even when
            // greyNonSelected is true.
            if (greyNonSelected)
            {
                return UiResourceManager.getInstance().getTreeMapNodeGreyedRGB();
            }
            final TreeMapNodeData data = m_node.getAssociatedData();
            assert data != null : "'data' of method 'getColor' must not be null";
            final LeafNodeColor leafNodeColor = data.getLeafColor();
            assert leafNodeColor != null : "'leafNodeColor' of method 'getColor' must not be null";
            return UiResourceManager.getInstance().getTreeMapLeafRGB(leafNodeColor);
        }
        else
        {
            return UiResourceManager.getInstance().getTreeMapNestingRGB(m_node.getLevel());
        }
    }

    final TreeMapNode<NamedElement, TreeMapNodeData> getNode()
    {
        return m_node;
    }

    final void setIsSelected(final boolean isSelected)
    {
        m_isSelected = isSelected;
    }

    final boolean isSelected()
    {
        return m_isSelected;
    }
}
