/*
 * Adds the underlying named element of each graph view node that has one to a collection supplied
 * by the caller, parents before children.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graphview.GraphViewNodeWithUnderlyingElement;

import java.util.Collection;

final class UnderlyingNamedElementCollector extends GraphViewElementVisitor implements GraphViewNodeWithUnderlyingElement.IVisitor
{
    /**
     * Owned by the caller; duplicates depend on the collection type, e.g. a Set keeps one entry
     * per element.
     */
    private final Collection<NamedElement> m_collector;

    UnderlyingNamedElementCollector(Collection<NamedElement> collector)
    {
        assert collector != null : "Parameter 'collector' of method 'UnderlyingNamedElementCollector' must not be null";

        m_collector = collector;
    }

    @Override
    public void visitGraphNodeWithUnderlyingElement(GraphViewNodeWithUnderlyingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitGraphNodeWithUnderlyingElement' must not be null";

        // Added before the children are visited, so a List ends up in parent-first order.
        m_collector.add(element.getUnderlyingObject());

        this.visitChildrenOf(element);
    }
}
