/*
 * Concrete graph-view node for an element outside any cycle; it reuses all forwarding from the
 * base class and only fixes isCyclic to false.
 */
package com.landavex.sonargraph.core.model.graphview;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class GraphViewNonCyclicNode extends GraphViewNodeWithUnderlyingElement
{
    public GraphViewNonCyclicNode(GraphViewElement parent, int level, NamedElement underlying)
    {
        super(parent, level, underlying);
        assert underlying != null : "Parameter 'underlying' of method 'GraphViewNonCyclicNode' must not be null";
    }

    @Override
    public boolean isCyclic()
    {
        return false;
    }
}
