/*
 * Flags as added each graph view node whose underlying object is in a given set of named elements,
 * walking the whole tree. Nodes not in the set are left unchanged, so flags set earlier are never
 * cleared here.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graphview.GraphViewNodeWithUnderlyingElement;

import java.util.Set;

final class MarkAddedCyclicElementsVisitor extends GraphViewElementVisitor implements GraphViewNodeWithUnderlyingElement.IVisitor
{
    private final Set<NamedElement> m_added;

    MarkAddedCyclicElementsVisitor(Set<NamedElement> added)
    {
        // An empty set is rejected when assertions are enabled.
        assert added != null
                && !added.isEmpty() : "Parameter 'added' of method 'MarkAddedCyclicElementsVisitor' must not be empty";

        m_added = added;
    }

    @Override
    public void visitGraphNodeWithUnderlyingElement(GraphViewNodeWithUnderlyingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitGraphNodeWithUnderlyingElement' must not be null";

        // Matching relies on the set's contains, so it follows equals and hashCode of the
        // underlying elements.
        if (m_added.contains(element.getUnderlyingObject()))
        {
            element.setAdded(true);
        }

        this.visitChildrenOf(element);
    }
}
