/*
 * Draws a dependency between nodes of a tree as an arc beside them: a left half arc when the
 * source node index is lower than the target's, a right half arc when it is higher, and a small
 * near-full circle when both ends belong to the same node. The connection router hands the two end
 * points to setPoints, which derives the figure bounds from them and the mode. performPaintFigure
 * draws inside those bounds, with the line width taken from the number of parser dependencies.
 * containsPoint hit-tests against the same bounds with ellipse or circle distance checks widened
 * by a tolerance. The mode is recomputed from the owner indices on every call, so bounds, painting
 * and hit testing match only while those indices stay unchanged.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.ui.swt.base.draw.DrawConnectionFigure;
import com.landavex.sonargraph.ui.swt.dependenciesview.LinePropertiesUtilities;

/**
 * Draws half-arcs or full arcs. Does the drawing based on line width.
 * | = getLineWidth()
 *               /---------\
 *             =/           |
 *             |           =
 *             |           /
 *             \---------/
 *
 *               getBounds()
 */
final class TreeEdgeFigure extends DrawConnectionFigure<ArchitecturalViewDependency>
{
    /**
     * Pixels added to the outer radii and taken from the inner radii in the half arc hit test, so
     * clicks near a thin line still hit.
     */
    private final static int CONTAINS_TOLERANCE = 3;

    /**
     * The self-loop circle is sized by this radius: a 12 by 12 bounds box, and a hit ring whose
     * outer distance is 6.
     */
    private final static int FULL_CIRCLE_RADIUS = 6;
    private final static int FULL_CIRCLE_DIAMETER = FULL_CIRCLE_RADIUS * 2;

    enum Mode
    {
        HALF_ARC_LEFT,
        HALF_ARC_RIGHT,
        FULL_ARC;
    }

    /**
     * Returns half the distance plus the line width, plus one more when the line width is odd. For
     * example, distance 40 with line width 3 gives 20 + 3 + 1 = 24, and with line width 2 gives
     * 22.
     */
    public static int getNeededArcWidthBeingCircle(int distance, int weight)
    {
        assert distance > 0 : "'distance' must be greater than 0";

        final int lineWidth = LinePropertiesUtilities.calculateLineWidth(weight);
        //Now calculate the needed arc width to be a circle
        final int arcWidth = (distance / 2) + lineWidth + (lineWidth % 2 == 0 ? 0 : 1);
        return arcWidth;
    }

    TreeEdgeFigure(final ArchitecturalViewDependency edge, IConnectionFigureProvider<ArchitecturalViewDependency> connector,
            TreeEdgeFigureAnchor source, TreeEdgeFigureAnchor target, TreeEdgeFigureRouter connectionRouter)
    {
        super(edge);
        assert edge != null : "Parameter 'edge' of method 'TreeEdgeFigure' must not be null";
        assert connector != null : "Parameter 'connector' of method 'TreeEdgeFigure' must not be null";
        assert source != null : "Parameter 'source' of method 'TreeEdgeFigure' must not be null";
        assert target != null : "Parameter 'target' of method 'TreeEdgeFigure' must not be null";
        assert connectionRouter != null : "Parameter 'connectionRouter' of method 'TreeEdgeFigure' must not be null";

        initialize(connector, source, target, connectionRouter);
    }

    @Override
    public TreeEdgeFigureAnchor getSourceAnchor()
    {
        return (TreeEdgeFigureAnchor) super.getSourceAnchor();
    }

    @Override
    public TreeEdgeFigureAnchor getTargetAnchor()
    {
        return (TreeEdgeFigureAnchor) super.getTargetAnchor();
    }

    /**
     * Index of the source anchor's owning node figure. getMode compares it with the target index.
     */
    public int getFromNodeIndex()
    {
        final SecondaryTreeNodeFigure figure = getSourceAnchor().getOwner();
        return figure.getIndex();
    }

    public int getToNodeIndex()
    {
        final SecondaryTreeNodeFigure figure = getTargetAnchor().getOwner();
        return figure.getIndex();
    }

    /**
     * The weight is the connection's parser dependency count, which also sets the line width.
     */
    public int getWeight()
    {
        return getConnection().getNumberOfParserDependencies();
    }

    private int getLineWidth()
    {
        return LinePropertiesUtilities.calculateLineWidth(getWeight());
    }

    /**
     * For example, from 2 to 5 gives HALF_ARC_LEFT, from 5 to 2 gives HALF_ARC_RIGHT, and 3 to 3
     * gives FULL_ARC.
     */
    public Mode getMode()
    {
        final int from = getFromNodeIndex();
        final int to = getToNodeIndex();

        if (from == to)
        {
            return Mode.FULL_ARC;
        }
        else if (from < to)
        {
            return Mode.HALF_ARC_LEFT;
        }
        return Mode.HALF_ARC_RIGHT;
    }

    /**
     * Always returns an odd value of at least 3. A distance of 0 becomes 2 and then 3, 7 becomes 8
     * and then 9, and 10 becomes 11.
     */
    private int getHeight(int y1, int y2)
    {
        int height = Math.abs(y1 - y2);
        if (height == 0)
        {
            height = 2;
        }

        if (height % 2 != 0)
        {
            height += 1;
        }

        height += 1;

        return height;
    }

    /**
     * The width starts at half the height using integer division, so 31 gives 15. When the router
     * limits arc space, the width is capped by the space available on the arc's side. Full arcs
     * are not expected here, because setPoints gives them a fixed size.
     */
    private int getWidth(TreeEdgeFigureRouter router, int height, Mode mode)
    {
        assert router != null : "Parameter 'router' of method 'getWidth' must not be null";
        assert height >= 2 : "'height' must be greater than 0";
        assert mode != null : "Parameter 'mode' of method 'getWidth' must not be null";

        int width = height / 2;

        if (router.isArcSpaceLimited())
        {
            int availableWidth;
            switch (mode)
            {
            case HALF_ARC_LEFT:
                availableWidth = router.getAvailableArcSpaceLeft();
                break;
            case HALF_ARC_RIGHT:
                availableWidth = router.getAvailableArcSpaceRight();
                break;
            case FULL_ARC:
            default:
                assert false : "Unhandled mode" + mode;
                availableWidth = width;
            }
            if (width > availableWidth)
            {
                width = availableWidth;
            }
        }
        return width;
    }

    @Override
    public void setPoints(PointList pointList)
    {
        assert pointList != null : "Parameter 'pointList' of method 'setPoints' must not be null";
        // The router supplies exactly the start and end points of the connection.
        assert pointList.size() == 2 : "Unexpected point list size (2): " + this;

        // The list passed in must be the very instance that getPoints returns.
        assert getPoints() == pointList : "Different instances";

        final ConnectionRouter connectionRouter = getConnectionRouter();
        assert connectionRouter != null && connectionRouter instanceof TreeEdgeFigureRouter : "Unexpected class in method 'setPoints': "
                + connectionRouter;

        final TreeEdgeFigureRouter router = (TreeEdgeFigureRouter) connectionRouter;

        // Calculate the bounds of the half circle
        final Rectangle bounds = new Rectangle();

        final Point firstPoint = pointList.getFirstPoint();
        final Point lastPoint = pointList.getLastPoint();

        final Mode mode = getMode();
        switch (mode)
        {
        // For example, first point (100,50) and last point (100,80) give y 51, height
        // getHeight(80,50) = 31, width 15 and x 85, so the box extends left from the first point.
        case HALF_ARC_LEFT:
            bounds.y = firstPoint.y + 1;
            bounds.height = getHeight(lastPoint.y, firstPoint.y);
            bounds.width = getWidth(router, bounds.height, mode);
            bounds.x = firstPoint.x - bounds.width;
            break;

        // Uses the last point for the top edge and starts three pixels to the right of it.
        case HALF_ARC_RIGHT:
            bounds.y = lastPoint.y + 1;
            bounds.height = getHeight(firstPoint.y, lastPoint.y);
            bounds.width = getWidth(router, bounds.height, mode);
            bounds.x = lastPoint.x + 3;
            break;

        // A fixed 12 by 12 box that starts one pixel right of the point and spans from 8 pixels
        // above to 4 pixels below it.
        case FULL_ARC:
            bounds.x = firstPoint.x + 1;
            bounds.y = firstPoint.y - FULL_CIRCLE_DIAMETER + 4;
            bounds.width = FULL_CIRCLE_DIAMETER;
            bounds.height = FULL_CIRCLE_DIAMETER;

            break;
        default:
            assert false : "Unhandled mode" + mode;
        }

        // Bounds are set before the change event and the repaint, so listeners and painting see
        // the new box.
        setBounds(bounds);

        firePropertyChange("points", null, pointList);
        repaint();
    }

    /**
     * Returns true when nothing is selected, or when the dependency, either end node, or a parent
     * of either end node is selected. It returns false only when something unrelated is selected.
     */
    private boolean highlight(ArchitecturalViewDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'highlight' must not be null";

        if (!getProvider().hasSelection())
        {
            return true;
        }

        if (dependency.isSelected())
        {
            return true;
        }

        final ArchitecturalViewNode fromNode = dependency.getFrom();
        final ArchitecturalViewNode toNode = dependency.getTo();

        if (fromNode.isSelected() || toNode.isSelected())
        {
            return true;
        }

        if (fromNode.isParentSelected() || toNode.isParentSelected())
        {
            return true;
        }

        return false;
    }

    @Override
    protected void performPaintFigure(Graphics graphics, ArchitecturalViewDependency dependency)
    {
        assert graphics != null : "Parameter 'graphics' of method 'performPaintFigure' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'performPaintFigure' must not be null";

        // setLineAttributes configures the graphics and returns the line width used. Widths above
        // 2 get a larger inset and a smaller arc size in every mode below.
        final int lineWidth = LinePropertiesUtilities.setLineAttributes(dependency.getNumberOfParserDependencies(),
                dependency.getNumberOfParserDependenciesViolating(), dependency.getNumberOfParserDependenciesViolatingToBeFixed(),
                dependency.getNumberOfParserDependenciesViolatingIgnored(), dependency.getNumberOfParserDependenciesDeprecated(),
                dependency.getNumberOfParserDependenciesDeprecatedToBeFixed(), dependency.getNumberOfParserDependenciesDeprecatedIgnored(), highlight(dependency),
                graphics);

        final Rectangle bounds = getBounds();

        final Mode mode = getMode();
        switch (mode)
        {
        // The oval is twice the bounds width and starts at bounds.x, so the right bounds edge is
        // its vertical centre line, and the 90 to 270 degree sweep draws only its left half.
        case HALF_ARC_LEFT:
            if (lineWidth <= 2)
            {
                graphics.drawArc(bounds.x + 1, bounds.y + 1, (bounds.width * 2) - 1, bounds.height - 3, 90, 180);
            }
            else
            {
                graphics.drawArc(bounds.x + 2, bounds.y + 2, (bounds.width * 2) - 5, bounds.height - 5, 90, 180);
            }
            break;
        // The oval starts one width left of the bounds, so bounds.x is its centre line, and the
        // sweep from 270 through 180 degrees draws its right half.
        case HALF_ARC_RIGHT:
            if (lineWidth <= 2)
            {
                graphics.drawArc(bounds.x - bounds.width, bounds.y + 1, (bounds.width * 2) - 2, bounds.height - 3, 270, 180);
            }
            else
            {
                graphics.drawArc(bounds.x - bounds.width, bounds.y + 2, (bounds.width * 2) - 3, bounds.height - 5, 270, 180);
            }
            break;
        // Thin lines sweep 290 degrees from 245, and thick lines sweep 270 degrees from 270,
        // leaving a gap in the circle.
        case FULL_ARC:
            if (lineWidth <= 2)
            {
                graphics.drawArc(bounds.x + 1, bounds.y + 1, bounds.width - 3, bounds.height - 3, 245, 290);
            }
            else
            {
                graphics.drawArc(bounds.x + 2, bounds.y + 2, bounds.width - 5, bounds.height - 5, 270, 270);
            }
            break;
        default:
            assert false : "Unhandled mode: " + getMode();
        }
    }

    /**
     * Uses the figure's bounds field, not a local. A point hits when it lies inside the ellipse
     * whose radii are widened by the tolerance and outside the one shrunk by line width plus
     * tolerance. For example, width 15, height 31 and line width 1 give outer radii 18 and 18 and
     * inner radii 11 and 11.
     */
    private boolean halfArcContainsPoint(Point center, int x, int y)
    {
        assert center != null : "Parameter 'center' of method 'halfArcContainsPoint' must not be null";
        //Point is inside the outer half oval of the arc
        final double outer = Math.pow(x - center.x, 2) / Math.pow(bounds.width + CONTAINS_TOLERANCE, 2) + Math.pow(y - center.y, 2)
                / Math.pow(bounds.height / 2 + CONTAINS_TOLERANCE, 2);
        if (outer <= 1)
        {
            int lineWidth = getLineWidth();

            //Point is outside the inner half oval of the arc
            final double inner = Math.pow(x - center.x, 2) / Math.pow(bounds.width - lineWidth - CONTAINS_TOLERANCE, 2) + Math.pow(y - center.y, 2)
                    / Math.pow(bounds.height / 2 - lineWidth - CONTAINS_TOLERANCE, 2);
            if (inner >= 1)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Hits a ring around the bounds centre, from radius 6 inward by line width plus one. A line
     * width of 2 accepts distances from 3 to 6.
     */
    private boolean fullArcContainsPoint(int x, int y)
    {
        final Point center = bounds.getCenter();
        //pythagoras to get the distance between pixel origin and center
        final double distance = Math.sqrt(((x - center.x) * (x - center.x)) + ((y - center.y) * (y - center.y)));
        if (distance <= FULL_CIRCLE_RADIUS && distance >= FULL_CIRCLE_RADIUS - getLineWidth() - 1)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean containsPoint(int x, int y)
    {
        // Points outside the bounds are rejected first, so the tolerance never reaches beyond the
        // box.
        Rectangle bounds = getBounds();
        if (!bounds.contains(x, y))
        {
            return false;
        }

        Mode mode = getMode();
        switch (mode)
        {
        case HALF_ARC_LEFT:
            // The left arc's ellipse centre is the midpoint of the right edge, matching how the
            // arc is painted. The right arc uses the left edge midpoint.
            return halfArcContainsPoint(bounds.getRight(), x, y);
        case HALF_ARC_RIGHT:
            return halfArcContainsPoint(bounds.getLeft(), x, y);
        case FULL_ARC:
            return fullArcContainsPoint(x, y);
        default:
            assert false : "Unhandled mode: " + mode;
        }
        return false;
    }
}
