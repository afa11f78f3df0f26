/*
 * A visitor that works top down from whatever element it is applied to. For each logical
 * programming element it records the element in visiting order, appends that element's programming
 * elements to a list supplied by the caller, and then descends into the element's children.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collect top down all logical programming elements together with their programming elements.
 */
public final class LogicalProgrammingElementCollectorForBalancedDependencies extends ParserElementCollector implements LogicalProgrammingElement.IVisitor
{
    /**
     * Elements in visiting order. They are exposed only as a read-only view.
     */
    private final List<LogicalProgrammingElement> m_collectedElements = new ArrayList<LogicalProgrammingElement>();
    private final List<ProgrammingElement> m_programmingElementCollector;

    public LogicalProgrammingElementCollectorForBalancedDependencies(final List<ProgrammingElement> programmingElementCollector)
    {
        assert programmingElementCollector != null : "Parameter 'programmingElementCollector' of method 'LogicalProgrammingElementCollectorForBalancedDependencies' must not be null";
        m_programmingElementCollector = programmingElementCollector;
    }

    @Override
    public void visitLogicalProgrammingElement(final LogicalProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitLogicalProgrammingElement' must not be null";
        m_collectedElements.add(element);
        // The caller's list is only appended to, never cleared. It therefore accumulates across
        // visits and keeps duplicates if one programming element is reached through several
        // logical elements.
        m_programmingElementCollector.addAll(element.getProgrammingElements());
        // The element is recorded before its children are visited, so a parent always comes before
        // its descendants.
        visitChildrenOf(element);
    }

    public List<LogicalProgrammingElement> getCollectedElements()
    {
        return Collections.unmodifiableList(m_collectedElements);
    }
}
