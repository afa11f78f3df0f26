/*
 * Clears the basedOn reference of the cycle group nodes reached in a graph view tree.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.model.graphview.GraphViewCycleGroupNode;

public final class ResetCycleGroupVisitor extends GraphViewElementVisitor implements GraphViewCycleGroupNode.IVisitor
{

    @Override
    public void visitGraphViewCycleGroupNode(GraphViewCycleGroupNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitGraphViewCycleGroupNode' must not be null";

        // Children of a cycle group node are not visited, because visitChildrenOf is not called
        // here.
        element.setBasedOn(null);
    }
}
