/*
 * Routes UML component 'uses' dependency figures as right-angled polylines through the gaps
 * between the cells of a component grid layout, and orders those figures. performRoute sorts each
 * source/target cell pair into one of seven RouteDirection cases. The route method for that case
 * adds zero, two or four bend points between the start and end anchor points, placing them
 * relative to grid line positions from the shared IUmlComponentFigureGridLayout. Before each bend
 * point is added, the segment it starts is tested against the segments of already-routed figures,
 * and the point is moved one dependency offset step for each figure it collides with. The
 * resulting points therefore depend on which figures were routed earlier. sort orders figures by
 * source cell, source anchor, route direction and then target keys.
 */
package com.landavex.sonargraph.ui.standalone.architecturediagram;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponentAnchor;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Router for uses connections only. The base class supplies the registry, the start and end anchor
 * points, and the list of already-routed figures that the collision checks read.
 */
final class UmlComponentUsesDependencyFigureRouter extends UmlComponentDependencyFigureRouter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(UmlComponentUsesDependencyFigureRouter.class);

    /**
     * The registry goes to the base class and is read back through getRegistry in sort and
     * performRoute to map model components to their figures.
     */
    UmlComponentUsesDependencyFigureRouter(IUmlComponentFigureRegistry registry)
    {
        super(registry);
    }

    /**
     * Tests whether the y-range of the second vertical segment touches or crosses that of the
     * first, for either direction of either segment. It returns false only when both ends of the
     * second lie strictly beyond the same end of the first. Example: first 10 to 50 and second 50
     * to 80 gives true, because 50 is not greater than 50. First 50 to 10 and second 60 to 90
     * gives false, because both ends exceed 50.
     */
    private boolean verticalSegmentsOverlap(int segment1_y1, int segment1_y2, int segment2_y1, int segment2_y2)
    {
        if (segment1_y1 > segment1_y2)
        {
            if (segment2_y1 > segment1_y1 && segment2_y2 > segment1_y1)
            {
                return false;
            }
            if (segment2_y1 < segment1_y2 && segment2_y2 < segment1_y2)
            {
                return false;
            }
        }
        else
        {
            if (segment2_y1 < segment1_y1 && segment2_y2 < segment1_y1)
            {
                return false;
            }
            if (segment2_y1 > segment1_y2 && segment2_y2 > segment1_y2)
            {
                return false;
            }
        }
        // A second segment that spans the whole first one, e.g. 0 to 100 against 10 to 50, also
        // reaches this point, because its ends lie on opposite sides.
        return true;
    }

    /**
     * Tests the vertical segment this route is about to draw, at bendPoint.x from bendPoint.y to
     * targetPosY, against the vertical segments of the other already-routed figures. bendPoint
     * moves sideways by offset once for each figure with a colliding segment at the x the point
     * has at that moment. The point is changed in place and the same instance is returned, so
     * callers build the next bend point from its shifted x. A positive offset moves it to larger
     * x, a negative one to smaller x.
     */
    private Point handleVerticalSegmentCollision(UmlComponentDependencyFigure dependencyFigure, Point bendPoint, int targetPosY, int offset)
    {
        assert dependencyFigure != null : "Parameter 'dependencyFigure' of method 'handleVerticalSegmentCollision' must not be null";
        assert bendPoint != null : "Parameter 'bendPoint' of method 'handleVerticalSegmentCollision' must not be null";

        // Only x changes further down, so the y-range tested stays the same for every figure in
        // the loop.
        int segment1_y1 = bendPoint.y;
        int segment1_y2 = targetPosY;
        for (UmlComponentDependencyFigure next : this.getAlreadyRouted())
        {
            // The identity test keeps the figure from being compared with its own point list,
            // which performRoute has emptied and is refilling.
            if (next == dependencyFigure)
            {
                continue;
            }
            final PointList nextDependencyPoints = next.getPoints();
            // Figures routed by performRoute carry 2, 4 or 6 points. A list with fewer than two
            // points or an odd count is logged and left out of the check.
            if (nextDependencyPoints.size() < 2 || nextDependencyPoints.size() % 2 != 0)
            {
                LOGGER.warn("Has no segments: " + next);
                continue;
            }
            boolean collides = false;
            // Walks consecutive point pairs, stopping at index size - 2 so that getPoint(i + 1)
            // stays in range.
            for (int i = 0; i < nextDependencyPoints.size() - 1; i++)
            {
                Point nextFromPoint = nextDependencyPoints.getPoint(i);
                Point nextToPoint = nextDependencyPoints.getPoint(i + 1);
                // Pairs whose x differs are not vertical segments and cannot collide in this
                // check.
                if (nextFromPoint.x != nextToPoint.x)
                {
                    continue;
                }
                // Only segments on exactly the same x count, so a segment one unit beside the bend
                // point is not a collision.
                if (bendPoint.x != nextFromPoint.x)
                {
                    continue;
                }
                int segment2_y1 = nextFromPoint.y;
                int segment2_y2 = nextToPoint.y;
                if (verticalSegmentsOverlap(segment1_y1, segment1_y2, segment2_y1, segment2_y2))
                {
                    collides = true;
                    LOGGER.trace("Vertical segment collision with: " + next);
                    // One overlapping segment settles this figure, so its remaining pairs are
                    // skipped and the shift is a single offset step however many of its segments
                    // overlap.
                    break;
                }
            }
            if (collides)
            {
                // Example: x 180 with offset 10 becomes 190. Figures later in the loop are tested
                // against 190, while figures already passed are not tested again.
                bendPoint.setLocation(bendPoint.x + offset, bendPoint.y);
            }
        }
        return bendPoint;
    }

    /**
     * Same rule as verticalSegmentsOverlap, applied to x-ranges: false only when both ends of the
     * second segment lie strictly beyond the same end of the first, so touching ends count as
     * overlap.
     */
    private boolean horizontalSegmentsOverlap(int segment1_x1, int segment1_x2, int segment2_x1, int segment2_x2)
    {
        if (segment1_x1 > segment1_x2)
        {
            if (segment2_x1 > segment1_x1 && segment2_x2 > segment1_x1)
            {
                return false;
            }
            if (segment2_x1 < segment1_x2 && segment2_x2 < segment1_x2)
            {
                return false;
            }
        }
        else
        {
            if (segment2_x1 < segment1_x1 && segment2_x2 < segment1_x1)
            {
                return false;
            }
            if (segment2_x1 > segment1_x2 && segment2_x2 > segment1_x2)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Horizontal counterpart of handleVerticalSegmentCollision. It tests the segment from
     * bendPoint.x to targetPosX at bendPoint.y against the horizontal segments of other
     * already-routed figures at that same y. It shifts bendPoint.y by offset once per colliding
     * figure, then mutates and returns the passed point.
     */
    private Point handleHorizontalSegmentCollision(UmlComponentDependencyFigure dependencyFigure, Point bendPoint, int targetPosX, int offset)
    {
        assert dependencyFigure != null : "Parameter 'dependencyFigure' of method 'handleHorizontalSegmentCollision' must not be null";
        assert bendPoint != null : "Parameter 'bendPoint' of method 'handleHorizontalSegmentCollision' must not be null";

        int segment1_x1 = bendPoint.x;
        int segment1_x2 = targetPosX;
        for (UmlComponentDependencyFigure next : this.getAlreadyRouted())
        {
            if (next == dependencyFigure)
            {
                continue;
            }
            final PointList nextDependencyPoints = next.getPoints();
            // Same 2, 4 or 6 point expectation as in the vertical check; other lists are logged
            // and left out.
            if (nextDependencyPoints.size() < 2 || nextDependencyPoints.size() % 2 != 0)
            {
                LOGGER.warn("Has no segments: " + next);
                continue;
            }
            boolean collides = false;
            for (int i = 0; i < nextDependencyPoints.size() - 1; i++)
            {
                Point nextFromPoint = nextDependencyPoints.getPoint(i);
                Point nextToPoint = nextDependencyPoints.getPoint(i + 1);

                // Only pairs sharing a y, i.e. horizontal segments, are compared.
                if (nextFromPoint.y != nextToPoint.y)
                {
                    continue;
                }

                if (bendPoint.y != nextFromPoint.y)
                {
                    continue;
                }

                int segment2_x1 = nextFromPoint.x;
                int segment2_x2 = nextToPoint.x;
                if (horizontalSegmentsOverlap(segment1_x1, segment1_x2, segment2_x1, segment2_x2))
                {
                    collides = true;
                    LOGGER.trace("Horizontal segment collision with: " + next);
                    break;
                }
            }
            if (collides)
            {
                // A positive offset moves the lane to larger y, a negative one to smaller y. The
                // shifted y becomes the start of the next vertical segment in the route.
                bendPoint.setLocation(bendPoint.x, bendPoint.y + offset);
            }
        }
        return bendPoint;
    }

    private int calculateFirstBendPointPosX(IUmlComponentFigureGridLayout layout, int column, int startPosX)
    {
        assert layout != null : "Parameter 'layout' of method 'calculateFirstBendPointPosX' must not be null";

        //starts at the grid line and moves left in dependency offset steps as long as it stays right of the start point
        int currentPosX = layout.getVerticalGridLinePosX(column);
        int more = 4;
        while (true)
        {
            // The test is made on the stepped position, so a step is taken only when it lands at
            // startPosX + 4 or further right.
            if (currentPosX - layout.getDependencyOffset() >= startPosX + more)
            {
                currentPosX -= layout.getDependencyOffset();
            }
            else
            {
                break;
            }
        }
        return currentPosX;
    }

    /**
     * Distance from a grid line at which routes place their segments: the space on each side of a
     * grid line minus one dependency offset. Example: 30 and 10 give 20. Routes add or subtract it
     * from grid line positions to put lanes beside a grid line rather than on it.
     */
    private int getUsableOffsetOfGridLineArea(IUmlComponentFigureGridLayout layout)
    {
        assert layout != null : "Parameter 'layout' of method 'getUsableOffsetOfGridLineArea' must not be null";

        return layout.getSpaceOnEachSideOfGridLines() - layout.getDependencyOffset();
    }

    /**
     * Route for a target in the same row at the same or a smaller column. It draws a vertical
     * segment next to the grid line of source column + 1, down or up to a lane at the horizontal
     * grid line of source row + 1 minus the usable offset. A horizontal run follows to the target
     * column's grid line minus the usable offset, then a vertical segment to the end point's y. It
     * appends four points; performRoute has already added the start point and adds the end point
     * afterwards.
     */
    private void routeLeft(IUmlComponentFigureGridLayout layout, UmlComponentDependencyFigure dependencyFigure,
            UmlComponentFigure sourceComponentFigure, UmlComponentFigure targetComponentFigure, Point startPoint, Point endPoint,
            PointList points)
    {
        assert layout != null : "Parameter 'layout' of method 'routeLeft' must not be null";
        assert dependencyFigure != null : "Parameter 'dependencyFigure' of method 'routeLeft' must not be null";
        assert sourceComponentFigure != null : "Parameter 'sourceComponentFigure' of method 'routeLeft' must not be null";
        assert targetComponentFigure != null : "Parameter 'targetComponentFigure' of method 'routeLeft' must not be null";
        assert sourceComponentFigure != targetComponentFigure : "Same instances";
        assert startPoint != null : "Parameter 'startPoint' of method 'routeLeft' must not be null";
        assert endPoint != null : "Parameter 'endPoint' of method 'routeLeft' must not be null";
        assert points != null : "Parameter 'points' of method 'routeLeft' must not be null";

        //start point
        int bendPoint_1_PosX = calculateFirstBendPointPosX(layout, sourceComponentFigure.getGridPosition().getColumn() + 1, startPoint.x);
        // The first vertical segment starts at the start point's own y, so the leg out of the
        // start point is horizontal.
        int bendPoint_1_PosY = startPoint.y;
        // All collision offsets in this route are positive, so shifts move bend points to larger x
        // or larger y.
        int bendPoint_2_PosY = layout.getHorizontalGridLinePosY(sourceComponentFigure.getGridPosition().getRow() + 1)
                - getUsableOffsetOfGridLineArea(layout);
        Point bendPoint_1 = handleVerticalSegmentCollision(dependencyFigure, new Point(bendPoint_1_PosX, bendPoint_1_PosY), bendPoint_2_PosY,
                layout.getDependencyOffset());
        points.addPoint(bendPoint_1);

        int bendPoint_3_PosX = layout.getVerticalGridLinePosX(targetComponentFigure.getGridPosition().getColumn())
                - getUsableOffsetOfGridLineArea(layout);
        // Built from bendPoint_1.x after its collision shift, so the vertical segment just tested
        // is the one actually drawn.
        Point bendPoint_2 = handleHorizontalSegmentCollision(dependencyFigure, new Point(bendPoint_1.x, bendPoint_2_PosY), bendPoint_3_PosX,
                layout.getDependencyOffset());
        points.addPoint(bendPoint_2);

        int bendPoint_4_PosY = endPoint.y;
        // Uses bendPoint_2.y after its shift, for the same reason as above.
        Point bendPoint_3 = handleVerticalSegmentCollision(dependencyFigure, new Point(bendPoint_3_PosX, bendPoint_2.y), bendPoint_4_PosY,
                layout.getDependencyOffset());
        points.addPoint(bendPoint_3);

        //end point
        points.addPoint(new Point(bendPoint_3.x, bendPoint_4_PosY));
    }

    /**
     * Route for a target in the same row more than one column to the right. It differs from
     * routeLeft in two places. The horizontal lane is taken at the grid line indexed by the source
     * row itself, minus the usable offset. The last vertical segment is placed on the target
     * column's vertical grid line with no usable offset subtracted.
     */
    private void routeRight(IUmlComponentFigureGridLayout layout, UmlComponentDependencyFigure dependencyFigure,
            UmlComponentFigure sourceComponentFigure, UmlComponentFigure targetComponentFigure, Point startPoint, Point endPoint,
            PointList points)
    {
        assert layout != null : "Parameter 'layout' of method 'routeRight' must not be null";
        assert dependencyFigure != null : "Parameter 'dependencyFigure' of method 'routeRight' must not be null";
        assert sourceComponentFigure != null : "Parameter 'sourceComponentFigure' of method 'routeRight' must not be null";
        assert targetComponentFigure != null : "Parameter 'targetComponentFigure' of method 'routeRight' must not be null";
        assert sourceComponentFigure != targetComponentFigure : "Same instances";
        assert startPoint != null : "Parameter 'startPoint' of method 'routeRight' must not be null";
        assert endPoint != null : "Parameter 'endPoint' of method 'routeRight' must not be null";
        assert points != null : "Parameter 'points' of method 'routeRight' must not be null";

        //start point
        int bendPoint_1_PosX = calculateFirstBendPointPosX(layout, sourceComponentFigure.getGridPosition().getColumn() + 1, startPoint.x);
        int bendPoint_1_PosY = startPoint.y;
        int bendPoint_2_PosY = layout.getHorizontalGridLinePosY(sourceComponentFigure.getGridPosition().getRow())
                - getUsableOffsetOfGridLineArea(layout);
        Point bendPoint_1 = handleVerticalSegmentCollision(dependencyFigure, new Point(bendPoint_1_PosX, bendPoint_1_PosY), bendPoint_2_PosY,
                layout.getDependencyOffset());
        points.addPoint(bendPoint_1);

        // No usable-offset adjustment here, unlike the last vertical segment of the other
        // multi-bend routes.
        int bendPoint_3_PosX = layout.getVerticalGridLinePosX(targetComponentFigure.getGridPosition().getColumn());
        Point bendPoint_2 = handleHorizontalSegmentCollision(dependencyFigure, new Point(bendPoint_1.x, bendPoint_2_PosY), bendPoint_3_PosX,
                layout.getDependencyOffset());
        points.addPoint(bendPoint_2);

        int bendPoint_4_PosY = endPoint.y;
        Point bendPoint_3 = handleVerticalSegmentCollision(dependencyFigure, new Point(bendPoint_3_PosX, bendPoint_2.y), bendPoint_4_PosY,
                layout.getDependencyOffset());
        points.addPoint(bendPoint_3);

        //end point
        points.addPoint(new Point(bendPoint_3.x, bendPoint_4_PosY));
    }

    /**
     * Route for a target exactly one row further on, at the same or a smaller column. It computes
     * its four points from the same formulas as routeLeft, using the grid lines of source column +
     * 1, source row + 1 and the target column.
     */
    private void routeDownLeftOneRow(IUmlComponentFigureGridLayout layout, UmlComponentDependencyFigure dependencyFigure,
            UmlComponentFigure sourceComponentFigure, UmlComponentFigure targetComponentFigure, Point startPoint, Point endPoint,
            PointList points)
    {
        assert layout != null : "Parameter 'layout' of method 'routeDownLeftOneRow' must not be null";
        assert dependencyFigure != null : "Parameter 'dependencyFigure' of method 'routeDownLeftOneRow' must not be null";
        assert sourceComponentFigure != null : "Parameter 'sourceComponentFigure' of method 'routeDownLeftOneRow' must not be null";
        assert targetComponentFigure != null : "Parameter 'targetComponentFigure' of method 'routeDownLeftOneRow' must not be null";
        assert sourceComponentFigure != targetComponentFigure : "Same instances";
        assert startPoint != null : "Parameter 'startPoint' of method 'routeDownLeftOneRow' must not be null";
        assert endPoint != null : "Parameter 'endPoint' of method 'routeDownLeftOneRow' must not be null";
        assert points != null : "Parameter 'points' of method 'routeDownLeftOneRow' must not be null";

        //start point
        int bendPoint_1_PosX = calculateFirstBendPointPosX(layout, sourceComponentFigure.getGridPosition().getColumn() + 1, startPoint.x);
        int bendPoint_1_PosY = startPoint.y;
        int bendPoint_2_PosY = layout.getHorizontalGridLinePosY(sourceComponentFigure.getGridPosition().getRow() + 1)
                - getUsableOffsetOfGridLineArea(layout);
        Point bendPoint_1 = handleVerticalSegmentCollision(dependencyFigure, new Point(bendPoint_1_PosX, bendPoint_1_PosY), bendPoint_2_PosY,
                layout.getDependencyOffset());
        points.addPoint(bendPoint_1);

        int bendPoint_3_PosX = layout.getVerticalGridLinePosX(targetComponentFigure.getGridPosition().getColumn())
                - getUsableOffsetOfGridLineArea(layout);
        Point bendPoint_2 = handleHorizontalSegmentCollision(dependencyFigure, new Point(bendPoint_1.x, bendPoint_2_PosY), bendPoint_3_PosX,
                layout.getDependencyOffset());
        points.addPoint(bendPoint_2);

        int bendPoint_4_PosY = endPoint.y;
        Point bendPoint_3 = handleVerticalSegmentCollision(dependencyFigure, new Point(bendPoint_3_PosX, bendPoint_2.y), bendPoint_4_PosY,
                layout.getDependencyOffset());
        points.addPoint(bendPoint_3);

        //end point
        points.addPoint(new Point(bendPoint_3.x, bendPoint_4_PosY));
    }

    /**
     * Route for a target at the same or a smaller column that is not exactly one row further on.
     * Its positions lie on the other side of each grid line: the first vertical segment at the
     * source column + 1 grid line plus the usable offset, and the lane and last vertical segment
     * at the target's grid lines plus it. It does not use calculateFirstBendPointPosX, so the
     * first segment's x does not depend on the start point.
     */
    private void routeDownLeft(IUmlComponentFigureGridLayout layout, UmlComponentDependencyFigure dependencyFigure,
            UmlComponentFigure sourceComponentFigure, UmlComponentFigure targetComponentFigure, Point startPoint, Point endPoint,
            PointList points)
    {
        assert layout != null : "Parameter 'layout' of method 'routeDownLeft' must not be null";
        assert dependencyFigure != null : "Parameter 'dependencyFigure' of method 'routeDownLeft' must not be null";
        assert sourceComponentFigure != null : "Parameter 'sourceComponentFigure' of method 'routeDownLeft' must not be null";
        assert targetComponentFigure != null : "Parameter 'targetComponentFigure' of method 'routeDownLeft' must not be null";
        assert sourceComponentFigure != targetComponentFigure : "Same instances";
        assert startPoint != null : "Parameter 'startPoint' of method 'routeDownLeft' must not be null";
        assert endPoint != null : "Parameter 'endPoint' of method 'routeDownLeft' must not be null";
        assert points != null : "Parameter 'points' of method 'routeDownLeft' must not be null";

        //start point
        int bendPoint_1_PosX = layout.getVerticalGridLinePosX(sourceComponentFigure.getGridPosition().getColumn() + 1)
                + getUsableOffsetOfGridLineArea(layout);
        int bendPoint_1_PosY = startPoint.y;
        // The lane y comes from the target row's grid line, whereas routeLeft, routeRight and
        // routeDownRight take it from the source row.
        int bendPoint_2_PosY = layout.getHorizontalGridLinePosY(targetComponentFigure.getGridPosition().getRow())
                + getUsableOffsetOfGridLineArea(layout);
        // Offsets are negated in all three checks, so collisions move bend points to smaller x or
        // smaller y, back toward the grid lines they were pushed away from.
        Point bendPoint_1 = handleVerticalSegmentCollision(dependencyFigure, new Point(bendPoint_1_PosX, bendPoint_1_PosY), bendPoint_2_PosY,
                -layout.getDependencyOffset());
        points.addPoint(bendPoint_1);

        int bendPoint_3_PosX = layout.getVerticalGridLinePosX(targetComponentFigure.getGridPosition().getColumn())
                + getUsableOffsetOfGridLineArea(layout);
        Point bendPoint_2 = handleHorizontalSegmentCollision(dependencyFigure, new Point(bendPoint_1.x, bendPoint_2_PosY), bendPoint_3_PosX,
                -layout.getDependencyOffset());
        points.addPoint(bendPoint_2);

        int bendPoint_4_PosY = endPoint.y;
        Point bendPoint_3 = handleVerticalSegmentCollision(dependencyFigure, new Point(bendPoint_3_PosX, bendPoint_2.y), bendPoint_4_PosY,
                -layout.getDependencyOffset());
        points.addPoint(bendPoint_3);

        //end point
        points.addPoint(new Point(bendPoint_3.x, bendPoint_4_PosY));
    }

    /**
     * Route for a target in a different row exactly one column to the right. It places a single
     * vertical segment at the target column's grid line minus the usable offset, running from the
     * start y to the end y, and adds two points.
     */
    private void routeDownRightOneColumn(IUmlComponentFigureGridLayout layout, UmlComponentDependencyFigure dependencyFigure,
            UmlComponentFigure sourceComponentFigure, UmlComponentFigure targetComponentFigure, Point startPoint, Point endPoint,
            PointList points)
    {
        assert layout != null : "Parameter 'layout' of method 'routeDownRightAdjacent' must not be null";
        assert dependencyFigure != null : "Parameter 'dependencyFigure' of method 'routeDownRightAdjacent' must not be null";
        assert sourceComponentFigure != null : "Parameter 'sourceComponentFigure' of method 'routeDownRightAdjacent' must not be null";
        assert targetComponentFigure != null : "Parameter 'targetComponentFigure' of method 'routeDownRightAdjacent' must not be null";
        assert sourceComponentFigure != targetComponentFigure : "Same instances";
        assert startPoint != null : "Parameter 'startPoint' of method 'routeDownRightAdjacent' must not be null";
        assert endPoint != null : "Parameter 'endPoint' of method 'routeDownRightAdjacent' must not be null";
        assert points != null : "Parameter 'points' of method 'routeDownRightAdjacent' must not be null";

        //start point
        int bendPoint_1_PosX = layout.getVerticalGridLinePosX(targetComponentFigure.getGridPosition().getColumn())
                - getUsableOffsetOfGridLineArea(layout);
        int bendPoint_1_PosY = startPoint.y;
        int bendPoint_2_PosY = endPoint.y;
        // A collision moves this single vertical segment to larger x by one offset step per
        // colliding figure.
        Point bendPoint_1 = handleVerticalSegmentCollision(dependencyFigure, new Point(bendPoint_1_PosX, bendPoint_1_PosY), bendPoint_2_PosY,
                layout.getDependencyOffset());
        points.addPoint(bendPoint_1);

        //end point
        points.addPoint(new Point(bendPoint_1.x, bendPoint_2_PosY));
    }

    /**
     * Route for a target in a different row more than one column to the right. The first vertical
     * segment comes from calculateFirstBendPointPosX. The horizontal lane lies at the grid line of
     * source row + 1 plus the usable offset. The last vertical segment sits at the target column's
     * grid line minus the usable offset.
     */
    private void routeDownRight(IUmlComponentFigureGridLayout layout, UmlComponentDependencyFigure dependencyFigure,
            UmlComponentFigure sourceComponentFigure, UmlComponentFigure targetComponentFigure, Point startPoint, Point endPoint,
            PointList points)
    {
        assert layout != null : "Parameter 'layout' of method 'routeDownRight' must not be null";
        assert dependencyFigure != null : "Parameter 'dependencyFigure' of method 'routeDownRight' must not be null";
        assert sourceComponentFigure != null : "Parameter 'sourceComponentFigure' of method 'routeDownRight' must not be null";
        assert targetComponentFigure != null : "Parameter 'targetComponentFigure' of method 'routeDownRight' must not be null";
        assert sourceComponentFigure != targetComponentFigure : "Same instances";
        assert startPoint != null : "Parameter 'startPoint' of method 'routeDownRight' must not be null";
        assert endPoint != null : "Parameter 'endPoint' of method 'routeDownRight' must not be null";
        assert points != null : "Parameter 'points' of method 'routeDownRight' must not be null";

        //start point
        int bendPoint_1_PosX = calculateFirstBendPointPosX(layout, sourceComponentFigure.getGridPosition().getColumn() + 1, startPoint.x);
        int bendPoint_1_PosY = startPoint.y;
        int bendPoint_2_PosY = layout.getHorizontalGridLinePosY(sourceComponentFigure.getGridPosition().getRow() + 1)
                + getUsableOffsetOfGridLineArea(layout);
        Point bendPoint_1 = handleVerticalSegmentCollision(dependencyFigure, new Point(bendPoint_1_PosX, bendPoint_1_PosY), bendPoint_2_PosY,
                layout.getDependencyOffset());
        points.addPoint(bendPoint_1);

        int bendPoint_3_PosX = layout.getVerticalGridLinePosX(targetComponentFigure.getGridPosition().getColumn())
                - getUsableOffsetOfGridLineArea(layout);
        // Only the horizontal check uses a negative offset, so a colliding lane moves to smaller y
        // while both vertical segments still move to larger x.
        Point bendPoint_2 = handleHorizontalSegmentCollision(dependencyFigure, new Point(bendPoint_1.x, bendPoint_2_PosY), bendPoint_3_PosX,
                -layout.getDependencyOffset());
        points.addPoint(bendPoint_2);

        int bendPoint_4_PosY = endPoint.y;
        Point bendPoint_3 = handleVerticalSegmentCollision(dependencyFigure, new Point(bendPoint_3_PosX, bendPoint_2.y), bendPoint_4_PosY,
                layout.getDependencyOffset());
        points.addPoint(bendPoint_3);

        //end point
        points.addPoint(new Point(bendPoint_3.x, bendPoint_4_PosY));
    }

    /**
     * Sorts a source and target cell into a route case, testing row equality first and then
     * columns. In the same row, a target column that is equal or smaller gives LEFT, exactly one
     * more gives RIGHT_ONE_COLUMN, and more gives RIGHT. In a different row, an equal or smaller
     * target column gives DOWN_LEFT_ONE_ROW when the target row is source row + 1, else DOWN_LEFT.
     * One more column gives DOWN_RIGHT_ONE_COLUMN, and more gives DOWN_RIGHT. Example: (row 2,
     * column 3) to (row 3, column 1) is DOWN_LEFT_ONE_ROW.
     */
    private RouteDirection calculateRouteDirection(GridPosition sourceGridPosition, GridPosition targetGridPosition)
    {
        assert sourceGridPosition != null : "Parameter 'sourceGridPosition' of method 'calculateRouteDirection' must not be null";
        assert targetGridPosition != null : "Parameter 'targetGridPosition' of method 'calculateRouteDirection' must not be null";

        if (sourceGridPosition.getRow() == targetGridPosition.getRow())
        {
            // Equal columns count as LEFT.
            if (sourceGridPosition.getColumn() >= targetGridPosition.getColumn())
            {
                return RouteDirection.LEFT;
            }
            else if (sourceGridPosition.getColumn() + 1 == targetGridPosition.getColumn())
            {
                return RouteDirection.RIGHT_ONE_COLUMN;
            }
            else
            {
                return RouteDirection.RIGHT;
            }
        }
        else if (sourceGridPosition.getColumn() >= targetGridPosition.getColumn())
        {
            if (sourceGridPosition.getRow() + 1 == targetGridPosition.getRow())
            {
                return RouteDirection.DOWN_LEFT_ONE_ROW;
            }
            else
            {
                return RouteDirection.DOWN_LEFT;
            }
        }
        else if (sourceGridPosition.getColumn() + 1 == targetGridPosition.getColumn())
        {
            return RouteDirection.DOWN_RIGHT_ONE_COLUMN;
        }
        return RouteDirection.DOWN_RIGHT;
    }

    /**
     * Compares two figures by the index that each source anchor's model anchor has among the
     * UmlComponentAnchor elements of its parent, in ascending order. Example: indexes 1 and 3 give
     * -2, so d1 sorts first. Only the raw indexes are compared, not the parents.
     */
    private int sortBySourceConnector(UmlComponentDependencyFigure d1, UmlComponentDependencyFigure d2)
    {
        assert d1 != null : "Parameter 'd1' of method 'sortBySourceConnector' must not be null";
        assert d2 != null : "Parameter 'd2' of method 'sortBySourceConnector' must not be null";

        final UmlComponentAnchor<?> anchor1 = d1.getSourceAnchor().getOwner()
                .getUmlComponentAnchor();
        final UmlComponentAnchor<?> anchor2 = d2.getSourceAnchor().getOwner()
                .getUmlComponentAnchor();
        final NamedElement parent1 = anchor1.getParent();
        assert parent1 != null : "'parent1' of method 'sortBySourceConnector' must not be null";

        final int index1 = parent1.getIndexOf(UmlComponentAnchor.class, anchor1);
        final NamedElement parent2 = anchor2.getParent();
        assert parent2 != null : "'parent2' of method 'sortBySourceConnector' must not be null";

        final int index2 = parent2.getIndexOf(UmlComponentAnchor.class, anchor2);
        final int indexDelta = index1 - index2;
        return indexDelta;
    }

    /**
     * Same index lookup on the target anchors, but with the subtraction reversed, so the higher
     * index sorts first. Example: indexes 1 and 3 give 2, so d2 sorts first.
     */
    private int sortByTargetInterface(UmlComponentDependencyFigure d1, UmlComponentDependencyFigure d2)
    {
        assert d1 != null : "Parameter 'd1' of method 'sortByTargetInterface' must not be null";
        assert d2 != null : "Parameter 'd2' of method 'sortByTargetInterface' must not be null";

        final UmlComponentAnchor<?> anchor1 = d1.getTargetAnchor().getOwner()
                .getUmlComponentAnchor();
        final UmlComponentAnchor<?> anchor2 = d2.getTargetAnchor().getOwner()
                .getUmlComponentAnchor();
        final NamedElement parent1 = anchor1.getParent();
        assert parent1 != null : "'parent1' of method 'sortByTargetInterface' must not be null";

        final int index1 = parent1.getIndexOf(UmlComponentAnchor.class, anchor1);
        final NamedElement parent2 = anchor2.getParent();
        assert parent2 != null : "'parent2' of method 'sortByTargetInterface' must not be null";

        final int index2 = parent2.getIndexOf(UmlComponentAnchor.class, anchor2);
        final int indexDelta = index2 - index1;
        return indexDelta;
    }

    /**
     * Sorts the list in place with Collections.sort and returns the same list instance. An empty
     * list is returned untouched before the registry is read. Collections.sort is stable, so
     * figures the comparator rates equal keep their input order.
     */
    List<UmlComponentDependencyFigure> sort(List<UmlComponentDependencyFigure> dependencyFigures)
    {
        assert dependencyFigures != null : "Parameter 'dependencyFigures' of method 'sort' must not be null";

        if (dependencyFigures.isEmpty())
        {
            return dependencyFigures;
        }
        final IUmlComponentFigureRegistry registry = getRegistry();
        // The comparator looks up both figures' source and target component figures in the
        // registry and recomputes their route directions on every comparison.
        final Comparator<UmlComponentDependencyFigure> sorter = new Comparator<UmlComponentDependencyFigure>()
        {

            @Override
            public int compare(UmlComponentDependencyFigure d1, UmlComponentDependencyFigure d2)
            {
                assert d1 != null : "Parameter 'd1' of method 'compare' must not be null";
                assert d2 != null : "Parameter 'd2' of method 'compare' must not be null";

                // Keys apply in this order: source row, source column, source anchor index, route
                // direction, then target keys that depend on the shared direction. Each key is a
                // difference of ints, with smaller values sorting first.
                final UmlComponentFigure sourceComponentFigure1 = registry.getUmlComponentFigure(d1
                        .getConnection().getSourceComponent());
                assert sourceComponentFigure1 != null : "'sourceComponentFigure1' of method 'compare' must not be null";

                final GridPosition sourceGridPosition1 = sourceComponentFigure1.getGridPosition();
                final UmlComponentFigure targetComponentFigure1 = registry.getUmlComponentFigure(d1
                        .getConnection().getTargetComponent());
                assert targetComponentFigure1 != null : "'targetComponentFigure1' of method 'compare' must not be null";

                final GridPosition targetGridPosition1 = targetComponentFigure1.getGridPosition();
                final RouteDirection routeDirection1 = calculateRouteDirection(sourceGridPosition1, targetGridPosition1);
                final UmlComponentFigure sourceComponentFigure2 = registry.getUmlComponentFigure(d2
                        .getConnection().getSourceComponent());
                assert sourceComponentFigure2 != null : "'sourceComponentFigure2' of method 'compare' must not be null";

                final GridPosition sourceGridPosition2 = sourceComponentFigure2.getGridPosition();
                final UmlComponentFigure targetComponentFigure2 = registry.getUmlComponentFigure(d2
                        .getConnection().getTargetComponent());
                assert targetComponentFigure2 != null : "'targetComponentFigure2' of method 'compare' must not be null";

                final GridPosition targetGridPosition2 = targetComponentFigure2.getGridPosition();
                final RouteDirection routeDirection2 = calculateRouteDirection(sourceGridPosition2, targetGridPosition2);

                //compare source row
                int sourceRow = sourceGridPosition1.getRow() - sourceGridPosition2.getRow();
                if (sourceRow != 0)
                {
                    return sourceRow;
                }

                //compare source column
                int sourceColumn = sourceGridPosition1.getColumn() - sourceGridPosition2.getColumn();
                if (sourceColumn != 0)
                {
                    return sourceColumn;
                }

                //source components are equal, compare the source connector
                final int indexConnectorDelta = sortBySourceConnector(d1, d2);
                if (indexConnectorDelta != 0)
                {
                    return indexConnectorDelta;
                }

                //then compare the route direction
                if (routeDirection1 != routeDirection2)
                {
                    // Relies on the declaration order of RouteDirection, so LEFT figures precede
                    // RIGHT_ONE_COLUMN figures and so on through DOWN_RIGHT. Reordering the enum
                    // constants changes this order.
                    return routeDirection1.ordinal() - routeDirection2.ordinal();
                }

                //route directions are equal, compare the targets
                switch (routeDirection1)
                {
                    // LEFT orders by the smaller target column first and has no further target
                    // keys.
                    case LEFT:
                        //compare target column
                        int columnDelta = targetGridPosition1.getColumn() - targetGridPosition2.getColumn();
                        if (columnDelta != 0)
                        {
                            return columnDelta;
                        }
                        break;
                    case RIGHT:
                    case RIGHT_ONE_COLUMN:
                        //compare target column (backwards!)
                        columnDelta = targetGridPosition2.getColumn() - targetGridPosition1.getColumn();
                        // Example: target columns 5 and 7 give 7 - 5 = 2, so the figure going to
                        // column 7 sorts first.
                        if (columnDelta != 0)
                        {
                            return columnDelta;
                        }
                        break;
                    // DOWN_LEFT_ONE_ROW orders by the larger target row first, then the smaller
                    // target column, then the higher target anchor index through
                    // sortByTargetInterface.
                    case DOWN_LEFT_ONE_ROW:
                        //compare target row
                        int targetRowDelta = targetGridPosition2.getRow() - targetGridPosition1.getRow();
                        if (targetRowDelta != 0)
                        {
                            return targetRowDelta;
                        }

                        //compare target column
                        int targetColumnDelta = targetGridPosition1.getColumn() - targetGridPosition2.getColumn();
                        if (targetColumnDelta != 0)
                        {
                            return targetColumnDelta;
                        }
                        final int indexDelta = sortByTargetInterface(d1, d2);
                        if (indexDelta != 0)
                        {
                            return indexDelta;
                        }
                        break;
                    // DOWN_LEFT differs only in putting the smaller target row first; the column
                    // and anchor keys are the same.
                    case DOWN_LEFT:
                        //compare target row
                        targetRowDelta = targetGridPosition1.getRow() - targetGridPosition2.getRow();
                        if (targetRowDelta != 0)
                        {
                            return targetRowDelta;
                        }

                        //compare target column
                        targetColumnDelta = targetGridPosition1.getColumn() - targetGridPosition2.getColumn();
                        if (targetColumnDelta != 0)
                        {
                            return targetColumnDelta;
                        }

                        final int indexDelta2 = sortByTargetInterface(d1, d2);
                        if (indexDelta2 != 0)
                        {
                            return indexDelta2;
                        }
                        break;
                    // Both DOWN_RIGHT cases use the DOWN_LEFT_ONE_ROW keys: larger target row
                    // first, then smaller target column, then higher target anchor index.
                    case DOWN_RIGHT_ONE_COLUMN:
                    case DOWN_RIGHT:
                        //compare target row
                        targetRowDelta = targetGridPosition2.getRow() - targetGridPosition1.getRow();
                        if (targetRowDelta != 0)
                        {
                            return targetRowDelta;
                        }

                        //compare target column
                        targetColumnDelta = targetGridPosition1.getColumn() - targetGridPosition2.getColumn();
                        if (targetColumnDelta != 0)
                        {
                            return targetColumnDelta;
                        }

                        final int indexDelta3 = sortByTargetInterface(d1, d2);
                        if (indexDelta3 != 0)
                        {
                            return indexDelta3;
                        }
                        break;
                    default:
                        break;
                }
                // Figures equal on every key of their case compare as 0 and keep their input
                // order.
                return 0;
            }
        };
        Collections.sort(dependencyFigures, sorter);

        //log if needed
        if (LOGGER.isDebugEnabled())
        {
            // Logs each connection in its sorted order; the list returned is the same whether or
            // not debug is enabled.
            LOGGER.debug("### Sorted dependencies start ###");
            for (UmlComponentDependencyFigure next : dependencyFigures)
            {
                LOGGER.debug("" + next.getConnection());
            }
            LOGGER.debug("### Sorted dependencies end ###");
            return dependencyFigures;
        }
        return dependencyFigures;
    }

    /**
     * Rebuilds the figure's point list from scratch. It adds the start point, then the bend points
     * of the route chosen by calculateRouteDirection, then the end point, and hands the list back
     * with setPoints.
     */
    @Override
    protected void performRoute(UmlComponentDependencyFigure dependencyFigure)
    {
        assert dependencyFigure != null : "Parameter 'dependencyFigure' of method 'performRoute' must not be null";

        final PointList points = dependencyFigure.getPoints();
        // The list returned by getPoints is reused and emptied, so the figure's old points are
        // gone before any collision check runs.
        points.removeAllPoints();

        // translateToRelative changes the point passed to it, so a copy is converted instead of
        // the object getStartPoint returned.
        final Point startPoint = new Point(getStartPoint(dependencyFigure));
        dependencyFigure.translateToRelative(startPoint);
        points.addPoint(startPoint);

        // The end point is converted now, but it is appended only after the route's bend points.
        final Point endPoint = new Point(getEndPoint(dependencyFigure));
        dependencyFigure.translateToRelative(endPoint);

        //grid position
        final UmlComponent.UmlComponentDependency dependency = dependencyFigure.getConnection();
        // Only Uses connections are expected. This check and the other asserts run only when
        // assertions are enabled.
        assert dependency != null && dependency instanceof UmlComponent.Uses : "Unexpected class in method 'performRoute': " + dependency;

        final UmlComponent sourceComponent = dependency.getSourceComponent();
        final UmlComponentFigure sourceComponentFigure = getRegistry().getUmlComponentFigure(sourceComponent);
        assert sourceComponentFigure != null : "'sourceComponentFigure' of method 'performRoute' must not be null";

        // Grid line positions for both source and target are read from this one layout, so the
        // target figure is asserted to share it.
        final IUmlComponentFigureGridLayout layout = sourceComponentFigure.getGridLayout();

        final UmlComponent targetComponent = dependency.getTargetComponent();
        final UmlComponentFigure targetComponentFigure = getRegistry().getUmlComponentFigure(targetComponent);
        assert targetComponentFigure != null : "'targetComponentFigure' of method 'performRoute' must not be null";
        assert targetComponentFigure.getGridLayout() == layout : "Different layouts";

        // Only the two cells' rows and columns decide the route; anchor positions enter only
        // through the start and end points.
        final RouteDirection routeDirection = calculateRouteDirection(sourceComponentFigure.getGridPosition(),
                targetComponentFigure.getGridPosition());
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug(dependency + ": " + sourceComponentFigure.getGridPosition() + " -> " + targetComponentFigure.getGridPosition() + " ["
                    + routeDirection + "]");
        }

        switch (routeDirection)
        {
            case LEFT:
                routeLeft(layout, dependencyFigure, sourceComponentFigure, targetComponentFigure, startPoint, endPoint, points);
                break;
            case RIGHT:
                routeRight(layout, dependencyFigure, sourceComponentFigure, targetComponentFigure, startPoint, endPoint, points);
                break;
            case DOWN_LEFT_ONE_ROW:
                routeDownLeftOneRow(layout, dependencyFigure, sourceComponentFigure, targetComponentFigure, startPoint, endPoint, points);
                break;
            case DOWN_LEFT:
                routeDownLeft(layout, dependencyFigure, sourceComponentFigure, targetComponentFigure, startPoint, endPoint, points);
                break;
            // Adjacent cells in one row are joined directly, so the list ends up holding just the
            // start and end points.
            case RIGHT_ONE_COLUMN:
                break; //no bend points needed
            case DOWN_RIGHT_ONE_COLUMN:
                routeDownRightOneColumn(layout, dependencyFigure, sourceComponentFigure, targetComponentFigure, startPoint, endPoint, points);
                break;
            case DOWN_RIGHT:
                routeDownRight(layout, dependencyFigure, sourceComponentFigure, targetComponentFigure, startPoint, endPoint, points);
                break;
            default:
                // With assertions disabled, an unknown direction adds no bend points and goes on
                // to append the end point.
                assert false : "Unhandled route: " + routeDirection;
        }

        //end point
        points.addPoint(endPoint);

        //apply
        dependencyFigure.setPoints(points);
    }

    /**
     * Route cases produced by calculateRouteDirection. Their declaration order is also a sort key
     * in sort, so inserting or moving a constant changes the order of figures.
     */
    enum RouteDirection
    {
        LEFT,
        RIGHT_ONE_COLUMN,
        RIGHT,
        DOWN_LEFT_ONE_ROW,
        DOWN_LEFT,
        DOWN_RIGHT_ONE_COLUMN,
        DOWN_RIGHT
    }
}
