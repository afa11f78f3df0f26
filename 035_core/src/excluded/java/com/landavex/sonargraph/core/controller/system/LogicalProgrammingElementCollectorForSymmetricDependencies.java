/*
 * Visitor that gathers, in visit order, every logical programming element it reaches, and appends
 * each one's logical group to a list of programming elements supplied by the caller. The walk
 * itself relies on visitChildrenOf from ParserElementCollector.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.IDomainRoot.Domain;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.BalancedDependencyRepresentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogicalProgrammingElementCollectorForSymmetricDependencies extends ParserElementCollector
        implements LogicalProgrammingElement.IVisitor
{
    private final List<LogicalProgrammingElement> elements;
    /**
     * The caller owns this list and it is filled in place. It is never cleared here, so repeated
     * walks keep appending and the same member can appear more than once.
     */
    private final List<ProgrammingElement> collector;

    public LogicalProgrammingElementCollectorForSymmetricDependencies(BalancedDependencyRepresentation representation,
            List<ProgrammingElement> programmingElementCollector)
    {
        super(representation);
        assert programmingElementCollector != null : "Parameter 'programmingElementCollector' of method 'LogicalProgrammingElementCollectorForSymmetricDependencies' must not be null";

        elements = new ArrayList<>();
        collector = programmingElementCollector;
    }

    @Override
    public void visitLogicalProgrammingElement(LogicalProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitLogicalProgrammingElement' must not be null";
        assert getDomain() == Domain.LOGICAL_MODULE_SCOPE
                || getDomain() == Domain.LOGICAL_SYSTEM_SCOPE : "Cannot visit logical world with 'm_domain' " + getDomain();

        elements.add(element);
        collector.addAll(element.getLogicalGroup());

        // Children are visited after the element is recorded, so a parent always comes before its
        // descendants in elements.
        visitChildrenOf(element);
    }

    public List<LogicalProgrammingElement> getElements()
    {
        return Collections.unmodifiableList(elements);
    }
}
