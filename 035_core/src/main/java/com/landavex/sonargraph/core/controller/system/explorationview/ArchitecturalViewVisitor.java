/*
 * Base visitor for architectural view trees that descends through children by default and lets
 * subclasses stop early. Subclasses override the visit methods for the node kinds they handle and
 * override done() to end the walk; visitChildrenOf checks done() before each child.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;

public abstract class ArchitecturalViewVisitor implements ArchitecturalViewElement.IVisitor, ArtifactNodeFilter.IVisitor
{
    protected ArchitecturalViewVisitor()
    {

    }

    /**
     * Returning true makes visitChildrenOf stop before the next child; the default false walks the
     * whole tree.
     */
    protected boolean done()
    {
        return false;
    }

    @Override
    public final void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
        // An element type without a dedicated visit method ends up here and fails when assertions
        // are enabled; with assertions off it is skipped.
        assert false : "Unhandled element of class: " + element.getClass().getName();
    }

    @Override
    public final void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";
        for (NamedElement next : element.getChildren())
        {
            if (done())
            {
                break;
            }
            next.accept(this);
        }
    }

    @Override
    public void visitArchitecturalViewElement(ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitecturalViewElement' must not be null";
        visitChildrenOf(element);
    }

    @Override
    public void visitArtifactNodeFilter(ArtifactNodeFilter element)
    {
        // Filters are not descended into by default.
        assert element != null : "Parameter 'element' of method 'visitArtifactNodeFilter' must not be null";
    }
}
