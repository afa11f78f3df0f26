/*
 * A visitor that gathers every ProgrammingElement it is called back with into a list, in visiting
 * order.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class TopLevelProgrammingElementCollector extends NamedElementVisitor implements ProgrammingElement.IVisitor
{
    private final List<ProgrammingElement> m_programmingElements;

    TopLevelProgrammingElementCollector()
    {
        m_programmingElements = new ArrayList<>();
    }

    /**
     * Adds the element but does not visit its children itself, so the traversal driving this
     * visitor decides which elements arrive.
     */
    @Override
    public void visitProgrammingElement(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";
        m_programmingElements.add(element);
    }

    /**
     * Returns a read-only view that still reflects later visits.
     */
    List<ProgrammingElement> getProgrammingElements()
    {
        return Collections.unmodifiableList(m_programmingElements);
    }
}
