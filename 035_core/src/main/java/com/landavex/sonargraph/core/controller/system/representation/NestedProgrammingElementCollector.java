/*
 * Walks a tree of programming elements and records each visited element in a list. Each element is
 * added before visitChildrenOf runs on it, so a parent precedes anything recorded beneath it.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Visitor which collects all programming elements, even recursively nested.
 */
public final class NestedProgrammingElementCollector extends RepresentationElementVisitor implements ProgrammingElement.IVisitor
{
    private final List<ProgrammingElement> m_elements = new ArrayList<>();

    @Override
    public void visitProgrammingElement(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";

        m_elements.add(element);
        visitChildrenOf(element);
    }

    public List<ProgrammingElement> getElements()
    {
        // This is a read-only view over the live list, so elements gathered by later visits show
        // through it.
        return Collections.unmodifiableList(m_elements);
    }
}
