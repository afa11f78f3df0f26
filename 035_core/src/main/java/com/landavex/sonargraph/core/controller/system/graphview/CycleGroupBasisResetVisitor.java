/*
 * Clears the basedOn reference of cycle group nodes without descending into their children, while
 * other graph view elements are still walked by the base traversal.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.model.graphview.GraphViewCycleGroupNode;

public final class CycleGroupBasisResetVisitor extends BaseGraphViewVisitor implements GraphViewCycleGroupNode.IVisitor
{
    @Override
    public void visitGraphViewCycleGroupNode(final GraphViewCycleGroupNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitGraphViewCycleGroupNode' must not be null";
        element.setBasedOn(null);
    }
}
