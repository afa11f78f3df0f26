/*
 * Walks an architecture element tree as a visitor and, for each wanted named element, records the
 * first tree node that stands for it. A container counts as a match through the element it
 * represents, and an assigned element counts through the named element of its assignable. Each
 * match removes the target from a private working set, so the same target is never recorded twice.
 * Traversal stops early once that set is empty, and results go into the caller's map, keyed by
 * tree node.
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

final class FindElementsInArchitectureFile implements AssignedElement.IVisitor
{
    /**
     * Working set that shrinks as targets are found; its emptiness is what ends the traversal
     * early.
     */
    private final Set<NamedElement> m_toBeFound;
    private final Map<NamedElement, NamedElement> m_collector;

    FindElementsInArchitectureFile(Collection<NamedElement> toBeFound, Map<NamedElement, NamedElement> collector)
    {
        assert toBeFound != null && !toBeFound.isEmpty() : "Parameter 'toBeFound' of method 'FindElementsInArchitectureFile' must not be empty";
        assert collector != null : "Parameter 'collector' of method 'FindElementsInArchitectureFile' must not be null";
        // A new set is built here, so removing found targets never alters the caller's collection.
        m_toBeFound = new THashSet<>(toBeFound);
        m_collector = collector;
    }

    @Override
    public final void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        for (NamedElement next : element.getChildren())
        {
            // Checked before each child, so once the last target is found the remaining siblings,
            // and the subtrees of their ancestors, are skipped.
            if (m_toBeFound.isEmpty())
            {
                break;
            }
            next.accept(this);
        }
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        if (element instanceof ArchitectureElementContainer)
        {
            final NamedElement representedElement = ((ArchitectureElementContainer) element).getRepresentedElement();
            // remove succeeds only on the first match, so a later container representing the same
            // element is not recorded.
            if (m_toBeFound.remove(representedElement))
            {
                m_collector.put(element, representedElement);
            }
        }
        // Children are still visited after a match because other targets may sit deeper in the
        // same subtree.
        visitChildrenOf(element);
    }

    @Override
    public void visitAssignedElement(AssignedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitAssignedElement' must not be null";

        final IAssignableToArtifact assignableToArtifact = element.getAssignable();
        if (assignableToArtifact != null)
        {
            final NamedElement namedElement = assignableToArtifact.getNamedElement();
            // Assigned elements are treated as leaves: there is no recursion into their children,
            // and an element without an assignable is ignored.
            if (m_toBeFound.remove(namedElement))
            {
                m_collector.put(element, namedElement);
            }
        }
    }
}
