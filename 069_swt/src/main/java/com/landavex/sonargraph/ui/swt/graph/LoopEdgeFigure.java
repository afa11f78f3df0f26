/*
 * Draws an edge from a node back to itself as an open arc in a small square above the source node.
 * setPoints ignores the incoming end points and derives the square and two short end points from
 * the source node's bounds. paintFigure draws the arc inside that square, inset by the line width,
 * and then calls the base painting. containsPoint hit-tests against the same inset rectangle.
 */
package com.landavex.sonargraph.ui.swt.graph;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableEdge;
import com.landavex.sonargraph.ui.swt.base.draw2d.IDrawableFigure;
import com.landavex.sonargraph.ui.swt.base.draw2d.IDrawableNode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

final class LoopEdgeFigure<T extends IDrawableNode>
        extends
        DrawableEdge<T>
{
    LoopEdgeFigure(IDrawableFigure.IDrawableFigureListener listener, RepresentationEdge<? extends RepresentationNode> edge, T from, T to,
            boolean architectureEnabled)
    {
        // Each end is anchored by a ChopboxAnchor on its node.
        super(listener, edge, new ChopboxAnchor(from), new ChopboxAnchor(to), true, architectureEnabled);
    }

    @Override
    protected void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";
        // The figure is hidden instead of painted when violations-only mode hides it or self arcs
        // are switched off.
        if (shouldHideOnPaintViolationsOnly() || hideSelfArcs())
        {
            setVisible(false);
            return;
        }
        final Rectangle boundingBox = getBounds();
        graphics.setAntialias(SWT.ON);

        final Color color;
        // Selected or highlighted loops use the violation color in violations-only mode and the
        // active color otherwise; all other loops use the inactive color.
        if (isSelected() || isHighlighted())
        {
            if (paintViolationsOnly())
            {
                color = UiResourceManager.getInstance().getViolatingConnectionColor();
            }
            else
            {
                color = getActiveLineColor();
            }
        }
        else
        {
            color = getInactiveLineColor();
        }
        graphics.setLineWidth(computeLineWidth());
        graphics.setForegroundColor(color);
        // The decoration gets the same color so that it matches the arc.
        getDecoration().setForegroundColor(color);
        final Rectangle selfArc = getPaintAreaForSelfArc(boundingBox);
        // The arc starts at 320 degrees and sweeps 290, leaving a 70-degree gap between 250 and
        // 320 degrees in the lower right, where setPoints puts the end points.
        graphics.drawArc(selfArc, 320, 290);
        super.paintFigure(graphics);
    }

    private Rectangle getPaintAreaForSelfArc(Rectangle boundingBox)
    {
        assert boundingBox != null : "Parameter 'boundingBox' of method 'getPaintAreaForSelfArc' must not be null";
        // Returns the shared Rectangle.SINGLETON, so callers must use the result before anything
        // else writes to it; setPoints fills the same object.
        Rectangle paintArea = Rectangle.SINGLETON;
        paintArea.x = boundingBox.x + computeLineWidth();
        paintArea.y = boundingBox.y + computeLineWidth();
        paintArea.width = boundingBox.width - 2 * computeLineWidth();
        paintArea.height = boundingBox.height - 2 * computeLineWidth();
        return paintArea;
    }

    @Override
    public boolean containsPoint(int x, int y)
    {
        // Tolerance is half the line width for widths above 1, otherwise 2 px: width 6 gives 3,
        // width 1 gives 2.
        int toleranceBySide = computeLineWidth() > 1 ? computeLineWidth() / 2 : 2;
        return GeometryUtility.ellipseContainsPoint(getPaintAreaForSelfArc(getBounds()), x, y, toleranceBySide);
    }

    @Override
    public void setPoints(PointList list)
    {
        assert list != null : "Parameter 'list' of method 'setPoints' must not be null";
        assert (list.size() == 2) : "Two points expected in 'setPoints'";
        Point first = list.getFirstPoint().getCopy();
        Point last = list.getLastPoint().getCopy();
        final Rectangle boundingBox = Rectangle.SINGLETON;
        getPointList().removeAllPoints();

        final T from = getFrom();
        // The 35 px square is centered horizontally on the source node and lifted above it. For
        // example, source bounds (100, 200, 80, 40) give x = 123 and y = 150.
        boundingBox.x = from.getBounds().x + from.getBounds().width / 2 - 17;
        boundingBox.y = from.getBounds().y - from.getBounds().height - 10;
        boundingBox.width = 35;
        boundingBox.height = 35;

        // The end points sit near the square's lower right corner: with line width 1 and the
        // square above, first is (154, 175) and last is (144, 185).
        first = new Point(boundingBox.x + boundingBox.width - computeLineWidth() - 3, boundingBox.y + boundingBox.height - 10);
        last = new Point(first.x - 10, first.y + 10);

        getPointList().addPoint(first);
        getPointList().addPoint(last);
        setBounds(boundingBox);
        // Notifies listeners of the new point list before repainting with the new bounds.
        firePropertyChange("points", null, getPointList()); //$NON-NLS-1$
        repaint();
    }
}
