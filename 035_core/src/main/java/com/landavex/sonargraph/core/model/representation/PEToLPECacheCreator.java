/*
 * Builds a lookup from each programming element to the logical programming element that holds it
 * by walking a representation tree as a visitor. A logical programming element records its
 * programming elements, then recurses into its children through visitChildrenOf, which follows
 * only children that pass the representation filter. An assigned element records the programming
 * elements of the logical element it represents and does not recurse. The map fills during
 * traversal and is read afterwards through getPEToLPECache.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PEToLPECacheCreator extends NamedElementVisitor implements LogicalProgrammingElement.IVisitor, AssignedElement.IVisitor
{
    /**
     * HashMap.put replaces earlier entries, so when a programming element is reached twice the
     * last visited logical element wins; for example, a child listing the same element as its
     * parent overrides the parent's entry.
     */
    private final Map<ProgrammingElement, LogicalProgrammingElement> m_programmingElementToLogicalProgrammingElement = new HashMap<>();

    @Override
    public void visitLogicalProgrammingElement(LogicalProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitLogicalProgrammingElement' must not be null";

        for (ProgrammingElement pe : element.getProgrammingElements())
        {
            m_programmingElementToLogicalProgrammingElement.put(pe, element);
        }

        visitChildrenOf(element);
    }

    @Override
    public void visitAssignedElement(AssignedElement element)
    {
        //Assigned elements are expected to represent a logical module programming element
        assert element.getRepresentedElement() instanceof LogicalModuleProgrammingElement;
        LogicalProgrammingElement lpe = (LogicalProgrammingElement) element.getRepresentedElement();

        for (ProgrammingElement pe : lpe.getProgrammingElements())
        {
            m_programmingElementToLogicalProgrammingElement.put(pe, lpe);
        }
    }

    @Override
    public final void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        for (NamedElement next : element.getAllChildren(RepresentationUtility.REPRESENTATION_FILTER))
        {
            next.accept(this);
        }
    }

    public Map<ProgrammingElement, LogicalProgrammingElement> getPEToLPECache()
    {
        // Returns a read-only view, not a copy, so entries added by later visits are visible to
        // holders of the result.
        return Collections.unmodifiableMap(m_programmingElementToLogicalProgrammingElement);
    }
}
