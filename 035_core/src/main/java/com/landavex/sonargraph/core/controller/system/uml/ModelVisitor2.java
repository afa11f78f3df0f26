/*
 * Base visitor that walks from an architecture diagram representation down through the
 * UmlComponent children of each element, in list order. Both type-specific visit methods delegate
 * to visitChildrenOf, which fetches the children and hands them to visitEach, and visitEach calls
 * accept on each child. Subclasses may override those two visit methods, or override
 * isStopRequested to cut a walk short.
 */
package com.landavex.sonargraph.core.controller.system.uml;

import com.landavex.sonargraph.core.model.architecturediagram.ArchitectureDiagramRepresentation;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

abstract class ModelVisitor2 implements ArchitectureDiagramRepresentation.IVisitor, UmlComponent.IVisitor
{
    /**
     * The default never requests a stop, so a walk covers the whole tree.
     */
    @SuppressWarnings("static-method")
    protected boolean isStopRequested()
    {
        return false;
    }

    @Override
    public final void visitNamedElement(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
        // Reaching this method trips the assertion when assertions are enabled; otherwise the
        // element and its children are skipped without notice.
        assert false : "Unhandled element of class: " + element.getClass().getName();
    }

    protected final void visitEach(final List<? extends NamedElement> children)
    {
        assert children != null : "Parameter 'childrenToVisit' of method 'doit' must not be null";
        for (final NamedElement next : children)
        {
            // The check runs before each child, so once a stop is requested no further sibling is
            // entered, and deeper visitEach loops stop in the same way.
            if (isStopRequested())
            {
                break;
            }

            next.accept(this);
        }
    }

    @Override
    public final void visitChildrenOf(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";
        visitEach(element.getChildren(UmlComponent.class));
    }

    @Override
    public void visitArchitectureDiagramRepresentation(final ArchitectureDiagramRepresentation element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitectureDiagramRepresentation' must not be null";
        visitChildrenOf(element);
    }

    @Override
    public void visitUmlComponent(final UmlComponent element)
    {
        assert element != null : "Parameter 'element' of method 'visitUmlComponent' must not be null";
        visitChildrenOf(element);
    }
}
