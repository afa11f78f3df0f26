/*
 * Walks the graph view tree and adds the underlying object of each visited node that has an
 * underlying element to a caller-supplied collection, with parents before their children.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graphview.GraphViewNodeWithUnderlyingElement;

import java.util.Collection;

final class UnderlyingElementCollector extends BaseGraphViewVisitor implements GraphViewNodeWithUnderlyingElement.IVisitor
{
    /**
     * Supplied by the caller and filled in place; a Set drops repeats, while a List keeps one
     * entry per node even when two nodes share an underlying object.
     */
    private final Collection<NamedElement> collectedElements;

    UnderlyingElementCollector(final Collection<NamedElement> collector)
    {
        assert collector != null : "Parameter 'collector' of method 'UnderlyingNamedElementCollector' must not be null";
        collectedElements = collector;
    }

    @Override
    public void visitGraphNodeWithUnderlyingElement(final GraphViewNodeWithUnderlyingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitGraphNodeWithUnderlyingElement' must not be null";
        collectedElements.add(element.getUnderlyingObject());
        visitChildrenOf(element);
    }

}
