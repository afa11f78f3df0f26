/*
 * Visits an architecture tree to find the assigned element whose represented element is the named
 * element of the given assignable. The walk enters only the artifact or unassigned-elements
 * container equal to the lookup element, and it never enters interfaces or connectors. It passes
 * through other named elements until a match is found. On a match the element is recorded and
 * done() is called, and the getter returns null when nothing matched.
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
 * Visitor to find the AssignedComponent that matches the given model element.
 */
public final class AssignedElementMatcher extends NamedElementVisitor implements AssignedElement.IVisitor, Artifact.IVisitor,
UnassignedElements.IVisitor
{
    /**
     * Source of the named element that is compared against each assigned element's represented
     * element.
     */
    private final IAssignableToArtifact m_assignableToMatch;
    /**
     * The one container whose contents are searched; artifacts and unassigned-element holders that
     * differ from it are skipped whole.
     */
    private final ArchitectureBaseElement m_elementForLookup;
    /**
     * Null until a match is found; a non-null value also stops visitNamedElement from descending
     * further.
     */
    private AssignedElement m_matchingAssignedComponent;

    public AssignedElementMatcher(ArchitectureBaseElement elementForLookup, IAssignableToArtifact assignableToMatch)
    {
        assert elementForLookup != null : "Parameter 'elementForLookup' of method 'MatchingAssignedComponentFinderVisitor' must not be null";
        assert assignableToMatch != null : "Parameter 'assignableToMatch' of method 'MatchingAssignedComponentFinderVisitor' must not be null";

        m_elementForLookup = elementForLookup;
        m_assignableToMatch = assignableToMatch;
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
        if (m_matchingAssignedComponent == null)
        {
            visitChildrenOf(element);
        }
    }

    @Override
    public void visitArtifact(Artifact element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitectureElement' must not be null";
        // Other artifacts are not entered, so an equal represented element under them cannot
        // produce a match.
        if (element.equals(m_elementForLookup))
        {
            visitChildrenOf(element);
        }
    }

    @Override
    public void visitUnassignedElements(UnassignedElements element)
    {
        assert element != null : "Parameter 'element' of method 'visitUnassignedComponents' must not be null";

        if (element.equals(m_elementForLookup))
        {
            visitChildrenOf(element);
        }
    }

    @Override
    public void visitAssignedElement(AssignedElement assignedComponent)
    {
        assert assignedComponent != null : "Parameter 'assignedComponent' of method 'visitAssignedComponent' must not be null";

        // Equality is checked on the represented element, not on the assigned element itself.
        if (assignedComponent.getRepresentedElement().equals(m_assignableToMatch.getNamedElement()))
        {
            m_matchingAssignedComponent = assignedComponent;
            done();
        }
    }

    @Override
    public void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        for (NamedElement next : element.getAllChildren())
        {
            // Interface and Connector children are skipped, so assigned elements beneath them are
            // never considered.
            if (!(next instanceof Interface || next instanceof Connector))
            {
                next.accept(this);
            }
        }
    }

    public AssignedElement getMatchingAssignedComponent()
    {
        return m_matchingAssignedComponent;
    }
}
