/*
 * Walks the architecture element tree to find the assigned-element nodes that stand for a given
 * set of elements, and appends those nodes to a list supplied by the caller. Unassigned-element
 * groups, artifacts and artifact templates are descended into; assigned elements are checked but
 * not descended into. Each wanted element is matched at most once, by the first assigned element
 * met in traversal order.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.ArtifactTemplate;
import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.architecture.UnassignedElements;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;

import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class AssignedElementCollector extends NamedElementVisitor implements AssignedElement.IVisitor, Artifact.IVisitor, ArtifactTemplate.IVisitor,
UnassignedElements.IVisitor
{
    /**
     * A private copy of the wanted elements, from which each match is removed. The caller's
     * collection is therefore left unchanged, and later duplicates of the same represented element
     * are skipped.
     */
    private final Set<NamedElement> m_toBeFound;
    /**
     * Owned by the caller, and only appended to; entries already in it stay.
     */
    private final List<NamedElement> m_collector;

    public AssignedElementCollector(final Collection<NamedElement> toBeFound, final List<NamedElement> collector)
    {
        // An empty wanted collection is rejected because nothing could ever be found.
        assert toBeFound != null && !toBeFound.isEmpty() : "Parameter 'toBeFound' of method 'AssignedElementCollector' must not be empty";
        assert collector != null : "Parameter 'collector' of method 'AssignedElementCollector' must not be null";

        m_toBeFound = new THashSet<>(toBeFound);
        m_collector = collector;
    }

    @Override
    public void visitUnassignedElements(final UnassignedElements element)
    {
        visitChildrenOf(element);
    }

    @Override
    public void visitArtifact(final Artifact element)
    {
        visitChildrenOf(element);
    }

    @Override
    public void visitArtifactTemplate(final ArtifactTemplate element)
    {
        visitChildrenOf(element);
    }

    @Override
    public void visitAssignedElement(final AssignedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitAssignedElement' must not be null";

        // remove returns true only the first time a represented element is seen. If two assigned
        // elements represent the same element, only the first one visited is added.
        if (m_toBeFound.remove(element.getRepresentedElement()))
        {
            m_collector.add(element);
        }
    }
}
