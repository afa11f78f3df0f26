/*
 * Walks the graph view tree and sets the added flag on each node whose underlying object is in the
 * given set; AddedElementsResetVisitor clears the same flag again.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graphview.GraphViewNodeWithUnderlyingElement;

import java.util.Set;

final class MarkAddedElementsVisitor extends BaseGraphViewVisitor implements GraphViewNodeWithUnderlyingElement.IVisitor
{
    /**
     * Held as given rather than copied; the constructor asserts that it is non-null and non-empty.
     */
    private final Set<NamedElement> addedElements;

    MarkAddedElementsVisitor(final Set<NamedElement> added)
    {
        assert added != null && !added.isEmpty() : "Parameter 'added' of method 'MarkAddedCyclicElementsVisitor' must not be empty";
        addedElements = added;
    }

    @Override
    public void visitGraphNodeWithUnderlyingElement(final GraphViewNodeWithUnderlyingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitGraphNodeWithUnderlyingElement' must not be null";
        // Nodes not in the set keep their current flag, because nothing here clears it.
        if (addedElements.contains(element.getUnderlyingObject()))
        {
            element.setAdded(true);
        }
        visitChildrenOf(element);
    }
}
