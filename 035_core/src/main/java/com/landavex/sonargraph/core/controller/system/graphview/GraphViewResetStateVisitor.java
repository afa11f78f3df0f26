/*
 * Walks graph view nodes, clears the selection on each node visited and remembers which nodes were
 * expanded. After the walk, getExpanded() returns those nodes in visit order.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.model.graphview.GraphViewNode;

import java.util.ArrayList;
import java.util.List;

final class GraphViewResetStateVisitor extends GraphViewElementVisitor implements GraphViewNode.IVisitor
{
    /**
     * Returned directly by getExpanded(), so reusing the visitor appends to the same list.
     */
    private final List<GraphViewNode> m_expanded = new ArrayList<>();

    @Override
    public void visitGraphViewNode(GraphViewNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitGraphViewNode' must not be null";

        element.setSelected(false);

        if (element.isExpanded())
        {
            m_expanded.add(element);
        }

        visitChildrenOf(element);
    }

    List<GraphViewNode> getExpanded()
    {
        return m_expanded;
    }
}
