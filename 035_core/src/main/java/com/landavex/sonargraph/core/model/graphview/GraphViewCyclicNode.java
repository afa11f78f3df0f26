/*
 * Graph view node for an underlying named element that is part of a cycle, so isCyclic always
 * reports true.
 */
package com.landavex.sonargraph.core.model.graphview;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class GraphViewCyclicNode extends GraphViewNodeWithUnderlyingElement
{
    public GraphViewCyclicNode(GraphViewElement parent, int level, NamedElement underlying)
    {
        super(parent, level, underlying);

        // The check runs only after the superclass constructor has already received the underlying
        // element.
        assert underlying != null : "Parameter 'underlying' of method 'GraphViewNonCyclicNode' must not be null";
    }

    @Override
    public boolean isCyclic()
    {
        return true;
    }
}
