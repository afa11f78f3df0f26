/*
 * Base visitor for architectural-view elements that walks child lists by calling accept on each
 * child, stopping early once a subclass's done() returns true; named elements without a more
 * specific handler trip an assertion, and artifact node filters are ignored by default.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

public abstract class ArchitecturalViewVisitor implements ArchitecturalViewElement.IVisitor, ArtifactNodeFilter.IVisitor
{
    /**
     * Returns false here, so traversal never stops early; subclasses override it to end
     * visitChildren before the next child.
     */
    protected boolean done()
    {
        return false;
    }

    @Override
    public final void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
        // With assertions enabled this always fails, flagging an element type that has no
        // dedicated visit method.
        assert false : "Unhandled element of class: " + element.getClass().getName();
    }

    protected final void visitChildren(final List<? extends NamedElement> childrenToVisit)
    {
        assert childrenToVisit != null : "Parameter 'childrenToVisit' of method 'doit' must not be null";

        for (NamedElement next : childrenToVisit)
        {
            // Checked before each child, so a true result after one child skips all of its
            // remaining siblings.
            if (done())
            {
                break;
            }
            next.accept(this);
        }
    }

    @Override
    public final void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";
        visitChildren(element.getChildren());
    }

    @Override
    public void visitArchitecturalViewElement(ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitecturalViewElement' must not be null";

        visitChildrenOf(element);
    }

    /**
     * Does nothing by default, so a filter's children are not visited unless a subclass overrides
     * this.
     */
    @Override
    public void visitArtifactNodeFilter(ArtifactNodeFilter element)
    {
        assert element != null : "Parameter 'element' of method 'visitArtifactNodeFilter' must not be null";
    }
}
