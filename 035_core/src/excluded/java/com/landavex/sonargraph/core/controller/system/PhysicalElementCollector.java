/*
 * Gathers programming elements for the physical domain by appending each element passed to the
 * visitor, then visiting its children, and exposes the gathered elements through a read-only list.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.BalancedDependencyRepresentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PhysicalElementCollector extends ParserElementCollector implements ProgrammingElement.IVisitor
{
    private final List<ProgrammingElement> elements = new ArrayList<>();

    public PhysicalElementCollector(BalancedDependencyRepresentation representation)
    {
        super(representation);
    }

    @Override
    public void visitProgrammingElement(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";
        // Domain and null checks run only when assertions are enabled.
        assert getDomain() == IDomainRoot.Domain.PHYSICAL : "Cannot visit physical world with 'm_domain' " + getDomain();

        elements.add(element);

        // The element is added before descending, so a parent precedes its children in the list.
        visitChildrenOf(element);
    }

    public List<ProgrammingElement> getElements()
    {
        // A read-only view of the live list, so elements visited later also appear through it.
        return Collections.unmodifiableList(elements);
    }
}
