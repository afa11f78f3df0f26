/*
 * Base visitor over the architectural view tree that walks children depth-first through
 * visitChildrenOf. Architectural view elements are descended, while artifact node filters end the
 * walk at that node. Subclasses add handlers for further node types and may override isStopped to
 * cut a walk short.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;

abstract class AbstractNodeVisitor implements ArchitecturalViewElement.IVisitor, ArtifactNodeFilter.IVisitor
{
    protected AbstractNodeVisitor()
    {
    }

    /**
     * Checked before each child; the default never stops, so the whole tree is walked.
     */
    protected boolean isStopped()
    {
        return false;
    }

    @Override
    public final void visitNamedElement(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
        // Reached only for element types without a dedicated visit method, so such types fail when
        // assertions are enabled.
        assert false : "Unhandled element of class: " + element.getClass().getName();
    }

    @Override
    public final void visitChildrenOf(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";
        for (final NamedElement next : element.getChildren())
        {
            if (isStopped())
            {
                return;
            }
            next.accept(this);
        }
    }

    @Override
    public void visitArchitecturalViewElement(final ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitecturalViewElement' must not be null";
        visitChildrenOf(element);
    }

    @Override
    public void visitArtifactNodeFilter(final ArtifactNodeFilter element)
    {
        assert element != null : "Parameter 'element' of method 'visitArtifactNodeFilter' must not be null";
    }
}
