/*
 * Searches an architecture tree for the AssignedElement whose represented element equals the named
 * element of a given assignable. The search is limited to one artifact or unassigned-elements
 * node. Generic named elements are descended until a match is found, while artifacts and
 * unassigned-elements nodes are entered only when they equal elementForLookup. Interface and
 * Connector children are never visited. On a match the element is stored and done() is called, and
 * getAssignedElement returns it, or null when nothing matched.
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

public final class MatchingAssignedElementFinderVisitor extends NamedElementVisitor
        implements Artifact.IVisitor, AssignedElement.IVisitor, UnassignedElements.IVisitor

{
    private final IAssignableToArtifact assignableToMatch;
    private final ArchitectureBaseElement elementForLookup;
    /**
     * Null until a match is found; the first match found is kept.
     */
    private AssignedElement matchingAssignedElement;

    public MatchingAssignedElementFinderVisitor(ArchitectureBaseElement elementForLookup, IAssignableToArtifact assignableToMatch)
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

        // After a match, the remaining generic nodes are no longer descended.
        if (matchingAssignedElement == null)
        {
            visitChildrenOf(element);
        }
    }

    @Override
    public void visitArtifact(Artifact element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitectureElement' must not be null";

        // Only the lookup artifact is entered, so the assigned elements of other artifacts are
        // never considered. That includes artifacts nested inside it, since they are not equal to
        // elementForLookup.
        if (element.equals(elementForLookup))
        {
            visitChildrenOf(element);
        }
    }

    @Override
    public void visitUnassignedElements(UnassignedElements element)
    {
        assert element != null : "Parameter 'element' of method 'visitUnassignedComponents' must not be null";

        // Unassigned elements follow the same rule as artifacts: only the node equal to
        // elementForLookup is searched.
        if (element.equals(elementForLookup))
        {
            visitChildrenOf(element);
        }
    }

    @Override
    public void visitAssignedElement(AssignedElement assignedComponent)
    {
        assert assignedComponent != null : "Parameter 'assignedComponent' of method 'visitAssignedComponent' must not be null";

        // The match compares the represented element with the assignable's named element using
        // equals.
        if (assignedComponent.getRepresentedElement().equals(assignableToMatch.getNamedElement()))
        {
            matchingAssignedElement = assignedComponent;
            done();
        }
    }

    @Override
    public void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        for (NamedElement next : element.getAllChildren())
        {
            // Interfaces and connectors are skipped without dispatch, so no assigned element below
            // them can ever match.
            if (next instanceof Interface || next instanceof Connector)
            {
                continue;
            }
            next.accept(this);
        }
    }

    /**
     * Null when the traversal found no assigned element representing the target.
     */
    public AssignedElement getAssignedElement()
    {
        return matchingAssignedElement;
    }
}
