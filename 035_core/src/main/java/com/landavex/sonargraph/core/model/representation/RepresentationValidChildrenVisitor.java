/*
 * Decides whether an element has at least one child that counts for a representation in a given
 * domain. The caller starts the walk and reads the result afterwards; visitChildrenOf stops at the
 * first child that sets the flag, and done() reports it to the base visitor. Which children count
 * depends on their kind and the domain: programming elements only for PHYSICAL, assigned elements
 * only for the two architecture domains, logical programming elements only for the two logical
 * scopes. The element whose children are checked never counts itself.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.architecture.ArchitectureBaseElement;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class RepresentationValidChildrenVisitor extends NamedElementVisitor
        implements ArchitectureBaseElement.IVisitor, AssignedElement.IVisitor, LogicalProgrammingElement.IVisitor, ProgrammingElement.IVisitor
{
    private final NamedElement m_elementForChildren;
    private final IDomainRoot.Domain m_domain;
    /**
     * Only ever changes from false to true; once set, the walk stops.
     */
    private boolean m_hasValidChildrenForRepresentation;

    public RepresentationValidChildrenVisitor(NamedElement elementForChildren, IDomainRoot.Domain domain)
    {
        assert domain != null : "Parameter 'domain' of method 'RepresentationValidChildrenVisitor' must not be null";
        assert elementForChildren != null : "Parameter 'elementForChildren' of method 'RepresentationValidChildrenVisitor' must not be null";
        m_elementForChildren = elementForChildren;
        m_domain = domain;
    }

    @Override
    public boolean done()
    {
        return m_hasValidChildrenForRepresentation;
    }

    @Override
    public void visitChildrenOf(NamedElement element)
    {
        // Children after the first one that sets the flag are not visited.
        for (NamedElement next : element.getAllChildren())
        {
            next.accept(this);
            if (done())
            {
                break;
            }
        }
    }

    @Override
    public void visitArchitectureBaseElement(ArchitectureBaseElement element)
    {
        // Any assigned element counts at once, whatever the domain; otherwise the search continues
        // in the Artifact children only.
        if (element.getAssignedElements().size() > 0)
        {
            m_hasValidChildrenForRepresentation = true;
        }
        else
        {
            element.getChildren(Artifact.class).forEach(a -> a.accept(this));
        }
    }

    @Override
    public void visitProgrammingElement(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";
        // Example: with domain LOGICAL_MODULE_SCOPE this condition is false, so no programming
        // element ever counts.
        if (element.isValid() && !m_elementForChildren.equals(element) && m_domain == IDomainRoot.Domain.PHYSICAL)
        {
            // A valid physical element still does not count once it has been deleted by
            // refactoring or is excluded.
            if (!element.getRefactoringState().hasBeenDeleted() && !element.isExcluded())
            {
                /*
                 * Deleted and excluded elements do not phase in the graph
                 */
                m_hasValidChildrenForRepresentation = true;
            }
        }
    }

    @Override
    public void visitAssignedElement(AssignedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitAssignedComponent' must not be null";
        // Example: with domain PHYSICAL an assigned element never counts, even when it is valid.
        if (element.isValid() && !m_elementForChildren.equals(element)
                && (m_domain == IDomainRoot.Domain.ARCHITECTURE_PHYSICAL || m_domain == IDomainRoot.Domain.ARCHITECTURE_LOGICAL))
        {
            m_hasValidChildrenForRepresentation = true;
        }
    }

    @Override
    public void visitLogicalProgrammingElement(LogicalProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitLogicalProgrammingElement' must not be null";
        // Same rule as for programming elements, but only in the system and module logical scopes.
        if(element.isValid() && !m_elementForChildren.equals(element)
                && (m_domain == IDomainRoot.Domain.LOGICAL_SYSTEM_SCOPE || m_domain == IDomainRoot.Domain.LOGICAL_MODULE_SCOPE))
        {
            if(!element.getRefactoringState().hasBeenDeleted() && !element.isExcluded())
            {
                /*
                 * Deleted and excluded elements do not phase in the graph
                 */
                m_hasValidChildrenForRepresentation = true;
            }
        }
    }

    /**
     * Returns the same flag as done(); read it after the walk has finished.
     */
    public boolean hasValidChildrenForRepresentation()
    {
        return m_hasValidChildrenForRepresentation;
    }
}
