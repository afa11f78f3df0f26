/*
 * Base anchor for graph-view connections that keeps the figure at the other end of the connection
 * alongside the owning figure; subclasses read it through getOther.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import org.eclipse.draw2d.geometry.Point;
import com.landavex.sonargraph.ui.swt.base.draw.DrawConnectionAnchor;

abstract class GraphViewNodeConnectionFigureAnchor extends DrawConnectionAnchor<GraphViewNodeFigure>
{
    private final GraphViewNodeFigure m_other;

    GraphViewNodeConnectionFigureAnchor(GraphViewNodeFigure owner, GraphViewNodeFigure other)
    {
        super(owner);

        assert other != null : "Parameter 'other' of method 'GraphViewNodeConnectionFigureAnchor' must not be null";
        m_other = other;
    }

    final GraphViewNodeFigure getOther()
    {
        return m_other;
    }

    /**
     * Reference points are not supported: the call trips an assertion and returns null.
     */
    @Override
    public final Point getReferencePoint()
    {
        assert false : "Not supported";
        return null;
    }
}
