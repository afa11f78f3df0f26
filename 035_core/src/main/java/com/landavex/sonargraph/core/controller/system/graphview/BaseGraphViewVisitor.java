/*
 * Provides the depth-first walk shared by the graph view visitors: each visit method recurses
 * through visitChildrenOf, which calls accept on the children of non-proxy elements. Subclasses
 * override the visit method for their node type and may override isFinished to stop the walk
 * early.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graphview.GraphViewElement;

abstract class BaseGraphViewVisitor implements GraphViewElement.IVisitor
{
    @Override
    public void visitNamedElement(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
        // With assertions enabled, reaching a plain named element fails here; with them disabled,
        // the walk still goes on into its children.
        assert false : "Unexpected element: " + element;
        visitChildrenOf(element);
    }

    public boolean isFinished()
    {
        return false;
    }

    @Override
    public void visitGraphViewElement(final GraphViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitGraphViewElement' must not be null";
        visitChildrenOf(element);
    }

    @Override
    public void visitChildrenOf(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";
        // Proxy elements are never descended into.
        if (!element.isProxy())
        {
            for (final NamedElement childElement : element.getChildren())
            {
                childElement.accept(this);
                // Checked after each child, so the child that sets finished is still fully
                // visited.
                if (isFinished())
                {
                    break;
                }
            }
        }
    }
}
