/*
 * Feeds each visited graph view node into one GraphViewState, parents before children, so
 * getState() after a walk returns what was gathered from the whole tree.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.model.graphview.GraphViewNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewState;

final class GraphViewStateCollector extends GraphViewElementVisitor implements GraphViewNode.IVisitor
{
    /**
     * Created once per collector, so a second walk feeds the same state object.
     */
    private final GraphViewState m_state = new GraphViewState();

    @Override
    public void visitGraphViewNode(GraphViewNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitGraphViewNode' must not be null";

        m_state.process(element);

        visitChildrenOf(element);
    }

    GraphViewState getState()
    {
        return m_state;
    }
}
