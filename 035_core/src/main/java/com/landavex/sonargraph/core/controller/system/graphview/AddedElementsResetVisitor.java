/*
 * Walks the graph view tree, clearing the added flag on each visited node that has an underlying
 * element, and records whether any flag was set so that hasAddedElements can be asked after the
 * walk.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.model.graphview.GraphViewNodeWithUnderlyingElement;

final class AddedElementsResetVisitor extends BaseGraphViewVisitor implements GraphViewNodeWithUnderlyingElement.IVisitor
{
    private boolean m_addedFound;

    @Override
    public void visitGraphNodeWithUnderlyingElement(final GraphViewNodeWithUnderlyingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitGraphNodeWithUnderlyingElement' must not be null";
        // Children are visited whether or not this node was added, so nested added nodes are reset
        // too.
        if (element.isAdded())
        {
            m_addedFound = true;
            element.setAdded(false);
        }
        visitChildrenOf(element);
    }

    public boolean hasAddedElements()
    {
        return m_addedFound;
    }
}
