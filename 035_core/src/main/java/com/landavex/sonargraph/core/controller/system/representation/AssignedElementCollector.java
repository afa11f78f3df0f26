/*
 * Walks down from an architecture element container and gathers the AssignedElement nodes that are
 * not in a given element set. Traversal goes through an ordinary named element only when it is the
 * start container or lies outside that set. Subtrees headed by other elements of the set are
 * therefore skipped. Assigned elements are gathered but their children are not visited. Results
 * build up in a set that getAssignedElements returns after accept.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.architecture.ArchitectureElementContainer;
import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;

import java.util.HashSet;
import java.util.Set;

public final class AssignedElementCollector extends NamedElementVisitor implements AssignedElement.IVisitor
{
    private final NamedElement elementToMatch;
    private final Set<NamedElement> allElementsToMatch;
    private final Set<AssignedElement> assignedElements = new HashSet<>();

    public AssignedElementCollector(NamedElement elementToMatch, final Set<NamedElement> allElementsToMatch)
    {
        assert elementToMatch != null && elementToMatch instanceof ArchitectureElementContainer : "Unexpected class in method 'AssignedComponentCollector': "
                + elementToMatch;
        assert allElementsToMatch != null : "Parameter 'allElementsToMatch' of method 'AssignedComponentCollector' must not be null";

        this.elementToMatch = elementToMatch;
        this.allElementsToMatch = allElementsToMatch;
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        // The start container may itself be in allElementsToMatch, as it is when
        // DescriptorCollector passes the full node set, so the equality check keeps it from being
        // skipped.
        if (element.equals(elementToMatch) || !allElementsToMatch.contains(element))
        {
            visitChildrenOf(element);
        }
    }

    @Override
    public void visitAssignedElement(AssignedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitAssignedComponent' must not be null";

        // Assigned elements that are already in the set are left out, and nothing below an
        // assigned element is visited.
        if (!allElementsToMatch.contains(element))
        {
            assignedElements.add(element);
        }
    }

    @Override
    public void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        // Each child is dispatched through accept so that it reaches the visit method that matches
        // its type, such as visitAssignedElement.
        for (NamedElement next : element.getAllChildren())
        {
            next.accept(this);
        }
    }

    /**
     * Returns the collector's own set, which is filled only after the visitor has been passed to
     * accept.
     */
    public Set<AssignedElement> getAssignedElements()
    {
        return assignedElements;
    }
}
