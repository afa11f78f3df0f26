/*
 * Gathers every programming element reached in a pre-order walk into a list, with the walk over
 * children supplied by the inherited visitChildrenOf.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProgrammingElementCollectorForBalancedDependencies extends ParserElementCollector implements ProgrammingElement.IVisitor
{

    /**
     * Keeps visit order, and an element reached twice is stored twice.
     */
    private final List<ProgrammingElement> m_collectedElements = new ArrayList<>();

    @Override
    public void visitProgrammingElement(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";
        // Each parent is stored before any of its descendants.
        m_collectedElements.add(element);
        visitChildrenOf(element);
    }

    public List<ProgrammingElement> getCollectedElements()
    {
        // The caller gets a read-only view of the list, which still reflects elements visited
        // later.
        return Collections.unmodifiableList(m_collectedElements);
    }
}
