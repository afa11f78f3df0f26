/*
 * Walks the graph view tree, deselects every visited node, and gathers the expanded ones in visit
 * order, with parents before their children.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.model.graphview.GraphViewNode;

import java.util.ArrayList;
import java.util.List;

final class ExpandedNodeCollector extends BaseGraphViewVisitor implements GraphViewNode.IVisitor
{
    private final List<GraphViewNode> expandedNodes = new ArrayList<>();

    @Override
    public void visitGraphViewNode(final GraphViewNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitGraphViewNode' must not be null";

        element.setSelected(false);

        if (element.isExpanded())
        {
            expandedNodes.add(element);
        }
        visitChildrenOf(element);
    }

    List<GraphViewNode> getExpandedNodes()
    {
        // Returns the internal list itself, so any later walk with this visitor keeps adding to
        // it.
        return expandedNodes;
    }
}
