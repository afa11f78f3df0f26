/*
 * Base visitor for graph view trees that walks children depth-first and lets subclasses stop early
 * by overriding done(). Graph view elements are descended into by default, while plain named
 * elements are treated as unexpected.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graphview.GraphViewElement;

abstract class GraphViewElementVisitor implements GraphViewElement.IVisitor
{
    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
        // With assertions enabled this fails, so subclasses must handle every element type they
        // meet; without assertions the walk just continues into the children.
        assert false : "Unexpected element: " + element;

        visitChildrenOf(element);
    }

    public boolean done()
    {
        return false;
    }

    @Override
    public void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        // Proxy elements are not descended into.
        if (!element.isProxy())
        {
            for (final NamedElement child : element.getChildren())
            {
                child.accept(this);

                // Checked after each child, so returning true skips the remaining siblings;
                // enclosing levels stop as well while done() stays true.
                if (done())
                {
                    break;
                }
            }
        }
    }

    @Override
    public void visitGraphViewElement(GraphViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitGraphViewElement' must not be null";

        visitChildrenOf(element);
    }
}
