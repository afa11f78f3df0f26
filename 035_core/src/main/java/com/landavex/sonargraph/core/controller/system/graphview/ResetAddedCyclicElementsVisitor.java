/*
 * Clears the added flag on each graph view node that carries it and records whether any flag was
 * actually cleared. A caller can read atLeastOneElementReset() after the walk.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.model.graphview.GraphViewNodeWithUnderlyingElement;

final class ResetAddedCyclicElementsVisitor extends GraphViewElementVisitor implements GraphViewNodeWithUnderlyingElement.IVisitor
{
    /**
     * Starts false, only ever turns true and is not reset between walks.
     */
    private boolean m_atLeastOneElementReset;

    @Override
    public void visitGraphNodeWithUnderlyingElement(GraphViewNodeWithUnderlyingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitGraphNodeWithUnderlyingElement' must not be null";

        if (element.isAdded())
        {
            m_atLeastOneElementReset = true;
            element.setAdded(false);
        }

        this.visitChildrenOf(element);
    }

    public boolean atLeastOneElementReset()
    {
        return m_atLeastOneElementReset;
    }

}
