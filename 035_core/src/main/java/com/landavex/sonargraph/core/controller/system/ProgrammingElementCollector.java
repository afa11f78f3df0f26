/*
 * Gathers, in visit order, each ProgrammingElement that a visitor traversal hands to it. Callers
 * run the traversal and then call getElements, which returns a read-only view of the same list, so
 * elements visited later also appear in it.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ProgrammingElementCollector extends NamedElementVisitor implements ProgrammingElement.IVisitor
{
    private final List<ProgrammingElement> visitedElements = new ArrayList<>();

    @Override
    public void visitProgrammingElement(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";
        visitedElements.add(element);
    }

    List<ProgrammingElement> getElements()
    {
        return Collections.unmodifiableList(visitedElements);
    }
}
