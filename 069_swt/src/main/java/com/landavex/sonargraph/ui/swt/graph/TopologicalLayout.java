/*
 * A layout that computes no positions: its default allocation is NONE, layout returns null instead
 * of a size, and new nodes only get their tooltips enabled.
 */
package com.landavex.sonargraph.ui.swt.graph;

import org.eclipse.draw2d.geometry.Dimension;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableViewLayout;
import com.landavex.sonargraph.ui.swt.base.draw2d.IDrawableNode;

import java.util.List;

public class TopologicalLayout
        extends
        DrawableViewLayout
{
    @Override
    protected Dimension layout(List<IDrawableNode> nodes, NodeAllocation nodeAllocation)
    {
        // No Dimension is returned, so this layout reports no needed size.
        return null;
    }

    @Override
    protected NodeAllocation getDefaultNodeAllocation()
    {
        return NodeAllocation.NONE;
    }

    @Override
    protected void finishNodeCreation(NodeAdapter nodeAdapter, IDrawableNode node)
    {
        assert node != null : "Parameter 'node' of method 'finishNodeCreation' must not be null";
        // Unlike LevelizedLayout, no level or sort-name data is attached to the node.
        node.enableToolTip(true);
    }
}
