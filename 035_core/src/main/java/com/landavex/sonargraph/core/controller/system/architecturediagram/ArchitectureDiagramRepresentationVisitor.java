/*
 * Walks an architecture diagram depth-first: visiting a representation or a component descends
 * into its UmlComponent children, and each child dispatches back here through accept. Subclasses
 * override the visit methods to act on nodes and override done() to stop the walk early. Any other
 * element type that reaches visitNamedElement trips an assertion.
 */
package com.landavex.sonargraph.core.controller.system.architecturediagram;

import com.landavex.sonargraph.core.model.architecturediagram.ArchitectureDiagramRepresentation;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

abstract class ArchitectureDiagramRepresentationVisitor implements ArchitectureDiagramRepresentation.IVisitor, UmlComponent.IVisitor
{
    /**
     * Checked before each child, so once it returns true every enclosing visitChildren loop also
     * returns before its next child, which ends the whole walk; the default never stops.
     */
    protected boolean done()
    {
        return false;
    }

    @Override
    public final void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
        assert false : "Unhandled element of class: " + element.getClass().getName();
    }

    protected final void visitChildren(List<? extends NamedElement> childrenToVisit)
    {
        assert childrenToVisit != null : "Parameter 'childrenToVisit' of method 'doit' must not be null";

        for (NamedElement next : childrenToVisit)
        {
            if (done())
            {
                return;
            }
            next.accept(this);
        }
    }

    @Override
    public final void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";
        // Only the children returned for UmlComponent.class are visited, so other child types are
        // never reached through this path.
        visitChildren(element.getChildren(UmlComponent.class));
    }

    @Override
    public void visitArchitectureDiagramRepresentation(ArchitectureDiagramRepresentation element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitectureDiagramRepresentation' must not be null";
        visitChildrenOf(element);
    }

    @Override
    public void visitUmlComponent(UmlComponent element)
    {
        assert element != null : "Parameter 'element' of method 'visitUmlComponent' must not be null";
        visitChildrenOf(element);
    }
}
