/*
 * Draws a dependency edge as a circular arc that bulges m_depth pixels away from the straight line
 * between its two endpoints, approximated by a polyline. setPoints stores only the two endpoints
 * and sizes the bounds from the node centres, widened for the bulge. Each paintFigure call turns
 * those endpoints into arc points through updateArc and caches the result in m_pointList.
 * containsPoint hit-tests against that cache, so it returns false until the edge has been painted
 * once. A negative depth sweeps the arc the other way round its circle, and
 * participatesInCycleOfTwo tints edges whose target also points back at their source.
 */
package com.landavex.sonargraph.ui.swt.graph;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableEdge;
import com.landavex.sonargraph.ui.swt.base.draw2d.IDrawableFigure;
import com.landavex.sonargraph.ui.swt.base.draw2d.IDrawableNode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public final class DrawableCurvedEdge<T extends IDrawableNode> extends DrawableEdge<T>
{
    /**
     * Polyline from the most recent paint; containsPoint uses it, and it is null before the first
     * paint.
     */
    private PointList m_pointList;
    /**
     * Bulge in pixels: 0 draws a straight line, and a negative value selects the inverse sweep.
     */
    private int m_depth;

    public DrawableCurvedEdge(IDrawableFigure.IDrawableFigureListener listener, RepresentationEdge<? extends RepresentationNode> edge,
            AbstractConnectionAnchor from, AbstractConnectionAnchor to, boolean architectureEnabled)
    {
        super(listener, edge, from, to, true, architectureEnabled);
    }

    private boolean isInverse()
    {
        return m_depth < 0;
    }

    public final void setDepth(int depth)
    {
        m_depth = depth;
    }

    protected final PointList updateArc(PointList pointList)
    {
        // With fewer than two points there is no chord to bend, so the list is returned unchanged.
        if (pointList.size() < 2)
        {
            return pointList;
        }

        Point start = pointList.getFirstPoint();
        Point end = pointList.getLastPoint();

        if (m_depth == 0)
        {
            return pointList;
        }

        PointList points = new PointList();

        // ArcEnd and ArcStart are measured in radians
        double arcStart = 0;
        double arcEnd = 0;
        double arcLength = 0;
        double cartCenterX = 0;
        double cartCenterY = 0;
        double r = 0;

        // This assumes a depth in the (0, 90] range
        double x1 = start.x;
        // Screen y grows downward, so y is negated to do the circle math in cartesian space;
        // PrecisionPoint(x, -y) below flips it back.
        double y1 = -start.y;
        double x2 = end.x;
        double y2 = -end.y;
        double depth = m_depth;

        if (start.equals(end)) // Back to itself
        {
            // No math needed, simply allow the caller to center it over src
            // arcStart = -90 degrees
            // arcLength = 360 degrees
            // cartCenterX = x1 = x2
            // cartCenterY = y1 = y2 + depth/2
            arcStart = -Math.PI / 2;
            arcLength = 2 * Math.PI;
            cartCenterX = x1;
            // A self-loop is a full circle of diameter depth whose lowest point sits on the shared
            // endpoint, starting at -90 degrees.
            cartCenterY = y1 + depth / 2;
            r = depth / 2;
        }
        else
        {
            if (x1 >= x2)
            { // Right to left or top to bottom
                // Negating depth for leftward chords moves the circle centre to the other side, so
                // an edge and its reverse with the same depth bulge on opposite sides of the
                // chord.
                depth = -depth; // Reduces to a simple negation
            }

            double cartChordX = (x2 + x1) / 2;
            double cartChordY = (y2 + y1) / 2;

            double chordLength = Math.sqrt((x1 - x2) * (x1 - x2)
                    + (y1 - y2) * (y1 - y2));

            if (Math.abs(depth) >= chordLength / 2)
            {
                // A depth of half the chord or more is capped at a third of the chord, keeping the
                // same sign; for example, chord 30 and depth 20 become depth 10.
                depth = (chordLength / 3) * ((depth / Math.abs(depth)));
            }

            // circle radius
            r = ((chordLength / 2 * (chordLength / 2) + depth * depth) / (2 * depth));

            double chordNormal = 0;
            if (Math.abs(x1 - x2) <= 1e-6)
            {
                chordNormal = Double.NaN;
            }
            else if (Math.abs(y1 - y2) <= 1e-6)
            {
                chordNormal = Double.POSITIVE_INFINITY;
            }
            else
            {
                chordNormal = -1 * (y2 - y1) / (x2 - x1);
            }

            if (Double.isNaN(chordNormal))
            {
                // th1 = pi/2
                // Re-center the circle on the opposite side of the end chord as depth
                cartCenterX = y1 > y2 ? cartChordX - r + depth : cartChordX + r - depth; // Not important which is used
                cartCenterY = cartChordY;
                double th1 = Math.PI / 2;
            }
            else if (Double.isInfinite(chordNormal))
            {
                // th1 = 0
                cartCenterX = cartChordX;
                // For a horizontal chord the centre lies r - depth from the chord midpoint; with
                // the numbers above the centre is (50, 52.5), and the arc dips to y = -20, which
                // is 20 px below the chord on screen.
                cartCenterY = cartChordY + r - depth;
                double th1 = 0;
            }
            else
            {
                double th1 = Math.atan(chordNormal);
                cartCenterX = (r - depth) * Math.sin(th1) + cartChordX;
                cartCenterY = (r - depth) * Math.cos(th1) + cartChordY;
            }

            double cartArcX1 = x1 - cartCenterX;
            double cartArcY1 = y1 - cartCenterY;
            double cartArcX2 = x2 - cartCenterX;
            double cartArcY2 = y2 - cartCenterY;

            // Measure the angles from the center of the circle out to the arc
            arcStart = angleRadians(cartArcX1, cartArcY1);
            arcEnd = angleRadians(cartArcX2, cartArcY2);
            if (arcEnd < arcStart)
            {
                // ArcEnd was not in the correct quadrant
                arcEnd = arcEnd + Math.PI + Math.PI;
            }

            arcLength = arcEnd - arcStart;

            // pi/|r| radians of arc equals about pi pixels, so the sampled points begin and end
            // roughly 3 px inside the endpoints.
            double pad = (Math.PI / Math.abs(r));

            // Don't let the path overlap the source bar too much
            arcStart += isInverse() ? -pad : pad;
            arcEnd -= isInverse() ? -pad : pad;

            arcLength = arcEnd - arcStart;

            if (isInverse())
            {
                // Difference of Circumferences
                arcLength = (2 * Math.PI) - arcLength;
            }
        }

        // The signed radius was needed only to place the centre; the sampling uses its magnitude.
        r = Math.abs(r);

        int steps; // Number of segments to approximate circle with

        double x = 0;
        double y = 0;
        Point p = null;

        points.addPoint(start);

        // Arc length in pixels is angle times radius; for the example this is about 1.435 * 72.5,
        // so about 104 px.
        double length = (arcLength * r);

        // 16 is an arbitrary number, if the arc gets much smaller than 16 pixels
        // it will look blocky, but mostly users should have to zoom in closer before
        // those details are necessary.
        steps = (int) length / 16;
        // 104 / 16 gives 6 steps, which this raises to 10; the loops then add 9 inner points, for
        // 11 points in all.
        if (steps < 10 && length > 10)
        {
            steps = 10; // Arcs longer than 10 pixels get at least 10 steps
        }

        // If the arc spans less than 45 degrees, ensure there are at most 6 steps
        if (arcLength < (Math.PI / 4) && steps > 6)
        {
            steps = 6;
        }

        // At 4 px or less, steps can stay 0, the loops add nothing, and only start and end are
        // returned.
        if (steps < 4 && length > 4)
        {
            steps = 4;
        }

        double stepSize = arcLength / steps;

        if (isInverse())
        {
            double step = arcStart - stepSize;
            for (int i = 1; i < steps; i++, step -= stepSize)
            {
                x = r * Math.cos(step) + cartCenterX;
                y = r * Math.sin(step) + cartCenterY;
                p = new PrecisionPoint(x, -y);
                points.addPoint(p);
            }
        }
        else
        {
            double step = arcStart + stepSize;
            for (int i = 1; i < steps; i++, step += stepSize)
            {
                x = r * Math.cos(step) + cartCenterX;
                y = r * Math.sin(step) + cartCenterY;
                p = new PrecisionPoint(x, -y);
                points.addPoint(p);
            }
        }

        // The exact endpoints are always kept, so the curve meets the anchors even though the
        // sampled points are padded away from them.
        points.addPoint(end);

        return points;
    }

    /**
     * Moves the atan result into the range of the quadrant; for example, (-1, 1) gives -pi/4 + pi
     * = 3pi/4, and (1, -1) gives -pi/4 + 2pi = 7pi/4.
     */
    private final double angleRadians(double x, double y)
    {
        // Input cartesian x,y  flattened from cylinderical theta,r
        double theta = Math.atan((y / x));
        switch (findQuadrant(x, y))
        {
            case 1:
                return theta;
            case 2:
            case 3:
                return theta + Math.PI;
            case 4:
                return theta + Math.PI + Math.PI;
        }

        assert false : "Should not be reached";

        return theta;
    }

    protected final int findQuadrant(double x, double y)
    {
        // Points on an axis fall into the lower-numbered branch checked first: x = 0 with y > 0
        // counts as quadrant 2, and y = 0 with x > 0 counts as quadrant 4.
        if (y > 0)
        { // Numbering counter-clock-wise from top right
            if (x > 0)
            {
                return 1;
            }
            return 2;
        }
        if (x > 0)
        {
            return 4;
        }
        return 3;
    }

    /**
     * Spans both node centres with an 8 px margin. A nonzero depth adds its absolute value + 5 on
     * every side to make room for the bulge.
     */
    private Rectangle getBoundsForArc(Rectangle fromBounds, Rectangle toBounds)
    {
        assert fromBounds != null : "Parameter 'fromBounds' of method 'getBoundsForArc' must not be null";
        assert toBounds != null : "Parameter 'toBounds' of method 'getBoundsForArc' must not be null";

        // Integer halving happens before the float conversion; for example, centres (10, 10) and
        // (110, 60) give box (2, 2, 116, 66), and depth 20 widens it to (-23, -23, 166, 116).
        float fromX = fromBounds.x + fromBounds.width / 2;
        float fromY = fromBounds.y + fromBounds.height / 2;
        float toX = toBounds.x + toBounds.width / 2;
        float toY = toBounds.y + toBounds.height / 2;

        int x = Math.round(Math.min(fromX, toX)) - 8;
        int y = Math.round(Math.min(fromY, toY)) - 8;
        int width = Math.round(Math.max(fromX, toX) - x) + 8;
        int height = Math.round(Math.max(fromY, toY) - y) + 8;

        if (m_depth != 0)
        {
            x -= Math.abs(m_depth) + 5;
            y -= Math.abs(m_depth) + 5;
            width += Math.abs(m_depth) * 2 + 10;
            height += Math.abs(m_depth) * 2 + 10;
        }

        return new Rectangle(x, y, width, height);
    }

    @Override
    public void setPoints(PointList list)
    {
        assert list != null : "Parameter 'list' of method 'setPoints' must not be null";
        assert list.size() == 2 : "Two points expected in 'setPoints'";

        // The endpoints are copied so later changes to the caller's list do not move this edge.
        Point first = list.getFirstPoint().getCopy();
        Point last = list.getLastPoint().getCopy();

        T from = getFrom();
        T to = getTo();

        // Bounds come from the node rectangles rather than the given points, so they cover the
        // whole bulge and not only the chord.
        Rectangle boundingBox = getBoundsForArc(from.getBounds(), to.getBounds());

        getPointList().removeAllPoints();
        getPointList().addPoint(first);
        getPointList().addPoint(last);
        setBounds(boundingBox);

        // Listeners are told about the new two-point list before the repaint rebuilds the arc from
        // it.
        firePropertyChange("points", null, getPointList()); //$NON-NLS-1$
        repaint();
    }

    @Override
    public boolean containsPoint(int x, int y)
    {
        if (m_pointList != null)
        {
            // The tolerance is one pixel wider than the stroke, measured against the curved
            // polyline rather than the chord.
            return GeometryUtility.polylineContainsPoint(m_pointList, x, y, computeLineWidth() + 1);
        }
        return false;
    }

    private boolean participatesInCycleOfTwo()
    {
        // Only positive-depth edges check for a reverse edge; the target's outgoing edges are
        // compared to the source by identity.
        if (m_depth > 0)
        {
            T to = getTo();
            for (IDrawableNode.IDrawableEdge<? extends IDrawableNode> nextOut : to.getOutgoingEdges())
            {
                if (nextOut.getTo() == getFrom())
                {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    @Override
    protected void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";

        // In violations-only mode this edge hides itself and draws nothing.
        if (shouldHideOnPaintViolationsOnly())
        {
            setVisible(false);
            return;
        }

        Rectangle boundingBox = getBounds();
        int lineWidth = computeLineWidth();
        final Rectangle clip = new Rectangle(boundingBox);
        // Clipping to the bounds computed in setPoints keeps the arc inside the area that was
        // reserved for its bulge.
        graphics.setClip(clip);
        graphics.setAntialias(SWT.ON);

        Color color;
        if (!isSelected() && !isHighlighted())
        {
            color = getInactiveLineColor();
        }
        else if (paintViolationsOnly())
        {
            color = UiResourceManager.getInstance().getViolatingConnectionColor();
        }
        else if (participatesInCycleOfTwo() && getViolationWeight() == 0)
        {
            color = UiResourceManager.getInstance().getColor(UiResourceManager.BLUE);
        }
        else
        {
            color = getActiveLineColor();
        }

        graphics.setLineWidth(lineWidth);
        graphics.setForegroundColor(color);

        getDecoration().setForegroundColor(color);
        m_pointList = updateArc(getPoints());
        // updateArc returns two points for depth 0 or very short arcs, and those are drawn as a
        // single line.
        if (m_pointList.size() == 2)
        {
            graphics.drawLine(m_pointList.getFirstPoint(), m_pointList.getLastPoint());
        }
        else
        {
            graphics.drawPolyline(m_pointList);
        }
        // The decoration gets the colour and the midpoint of the curve before super.paintFigure
        // draws the arrowhead.
        getDecoration().setReferencePoint(m_pointList.getMidpoint());

        // Draws Arrowhead into GC
        super.paintFigure(graphics);
    }
}
