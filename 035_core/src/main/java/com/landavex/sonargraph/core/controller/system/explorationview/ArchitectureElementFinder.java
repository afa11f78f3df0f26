/*
 * A visitor that walks an architecture element tree looking for a given set of elements. It
 * records each tree node that represents or holds a target in the caller's map, keyed by that
 * node. Each target is removed from a private working set when found, so it is recorded once, and
 * traversal of further children stops once the set is empty.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.architecture.ArchitectureElementContainer;
import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;

import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

final class ArchitectureElementFinder implements AssignedElement.IVisitor
{
    /**
     * A private copy, so the caller's collection stays unchanged; it shrinks as targets are found.
     */
    private final Set<NamedElement> elementsToFind;
    /**
     * The caller's map: the key is the container or assigned element in the tree, the value is the
     * target it stands for.
     */
    private final Map<NamedElement, NamedElement> foundElements;

    ArchitectureElementFinder(final Collection<NamedElement> toBeFound, final Map<NamedElement, NamedElement> collector)
    {
        assert toBeFound != null && !toBeFound
                .isEmpty() : "Parameter 'toBeFound' of method 'FindElementsInArchitectureFile' must not be empty";
        assert collector != null : "Parameter 'collector' of method 'FindElementsInArchitectureFile' must not be null";
        this.elementsToFind = new THashSet<>(toBeFound);
        this.foundElements = collector;
    }

    @Override
    public final void visitChildrenOf(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";
        for (final NamedElement next : element.getChildren())
        {
            // Checked before each child, so remaining siblings are skipped as soon as every target
            // has been found.
            if (elementsToFind.isEmpty())
            {
                break;
            }
            next.accept(this);
        }
    }

    @Override
    public void visitNamedElement(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
        if (element instanceof ArchitectureElementContainer)
        {
            final NamedElement representedElement = ((ArchitectureElementContainer) element).getRepresentedElement();
            // remove returns true only the first time, so a target is mapped to the first node
            // reached in traversal order.
            if (this.elementsToFind.remove(representedElement))
            {
                foundElements.put(element, representedElement);
            }
        }
        visitChildrenOf(element);
    }

    @Override
    public void visitAssignedElement(final AssignedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitAssignedElement' must not be null";
        final IAssignableToArtifact assignableToArtifact = element.getAssignable();
        if (assignableToArtifact != null)
        {
            final NamedElement namedElement = assignableToArtifact.getNamedElement();
            if (this.elementsToFind.remove(namedElement))
            {
                foundElements.put(element, namedElement);
            }
        }
    }
}
