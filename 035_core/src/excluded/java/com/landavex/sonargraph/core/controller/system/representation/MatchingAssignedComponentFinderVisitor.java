/*
 * Searches an architecture tree for the assigned element whose represented element equals the
 * named element of a given assignable. Traversal goes down through plain named elements while
 * nothing has been found. It enters an artifact or the unassigned-elements container only when
 * that element equals the lookup element, and it skips interface and connector children. On a
 * match the result is stored and done() is called, and callers read the result afterwards from
 * getFoundAssignedElement.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.architecture.ArchitectureBaseElement;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.architecture.UnassignedElements;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;

/**
 * Finds the assigned element below the lookup element that represents the element of the provided assignable.
 */
public final class MatchingAssignedComponentFinderVisitor extends NamedElementVisitor implements Artifact.IVisitor, AssignedElement.IVisitor, UnassignedElements.IVisitor
{
    /**
     * Its named element is compared with the represented element of each assigned element that is
     * visited.
     */
    private final IAssignableToArtifact assignableToMatch;
    private final ArchitectureBaseElement elementForLookup;
    /**
     * Null until a match is found, and it stays null if the search ends without one.
     */
    private AssignedElement foundAssignedElement;

    public MatchingAssignedComponentFinderVisitor(ArchitectureBaseElement elementForLookup, IAssignableToArtifact assignableToMatch)
    {
        assert elementForLookup != null : "Parameter 'elementForLookup' of method 'MatchingAssignedComponentFinderVisitor' must not be null";
        assert assignableToMatch != null : "Parameter 'assignableToMatch' of method 'MatchingAssignedComponentFinderVisitor' must not be null";
        this.elementForLookup = elementForLookup;
        this.assignableToMatch = assignableToMatch;
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
        // Once a match is stored, no further named elements are descended into.
        if (foundAssignedElement == null)
        {
            visitChildrenOf(element);
        }
    }

    @Override
    public void visitArtifact(Artifact element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitectureElement' must not be null";
        // Artifacts other than the lookup element are not entered, so only the lookup element's
        // subtree is searched; a nested artifact below it is also skipped, because it does not
        // equal the lookup element.
        if (element.equals(elementForLookup))
        {
            visitChildrenOf(element);
        }
    }

    @Override
    public void visitUnassignedComponents(UnassignedElements element)
    {
        assert element != null : "Parameter 'element' of method 'visitUnassignedComponents' must not be null";
        if (element.equals(elementForLookup))
        {
            visitChildrenOf(element);
        }
    }

    @Override
    public void visitAssignedElement(AssignedElement assignedComponent)
    {
        assert assignedComponent != null : "Parameter 'assignedComponent' of method 'visitAssignedComponent' must not be null";
        // Children of an assigned element are never visited, so an assigned element nested inside
        // another one is never compared.
        if (assignedComponent.getRepresentedElement().equals(assignableToMatch.getNamedElement()))
        {
            foundAssignedElement = assignedComponent;
            done();
        }
    }

    @Override
    public void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";
        for (final NamedElement next : element.getAllChildren())
        {
            // Interfaces and connectors are never passed to accept, so they can neither match nor
            // be descended into.
            if (!(next instanceof Interface) && !(next instanceof Connector))
            {
                next.accept(this);
            }
        }
    }

    /**
     * Returns null if no assigned element matched.
     */
    public AssignedElement getFoundAssignedElement()
    {
        return foundAssignedElement;
    }
}
