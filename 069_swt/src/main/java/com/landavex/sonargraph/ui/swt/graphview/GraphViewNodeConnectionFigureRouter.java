/*
 * Routes each connection between two graph view node figures as one straight segment and chooses
 * which points on the two node outlines it joins. When both nodes have the same direct cycle group
 * parent, route tries every pairing of twelve outline locations per node. These are eight
 * displaced side points and four corners. It drops pairings by side combination, bounding box
 * overlap, minimum length and angle. It ranks the rest by location weight, line length and
 * deviation from the center-to-center bearing, and takes the best. For pairs that
 * GraphViewUtilities.formCycleOfTwo reports, the chosen pairing and a table of pairings for the
 * reverse connection are claimed in m_cycleOfTwoKeys, so the reverse route picks a different
 * pairing until invalidate empties that set. Nodes outside a shared cycle group are joined from
 * the source's bottom center to the target's top center, and both points are finally converted
 * into the connection's coordinates.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.graphview.GraphViewCycleGroupNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewNode;
import com.landavex.sonargraph.ui.swt.base.draw.DrawConnectionAnchor;
import com.landavex.sonargraph.ui.swt.base.draw.DrawConnectionFigureRouter;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds two reusable point iterators and the claimed-key set as per-instance state, so one router
 * carries cycle-of-two reservations from one route call to the next until invalidate. Calls to
 * route on one instance must not overlap, because both iterators are shared fields.
 */
public final class GraphViewNodeConnectionFigureRouter extends DrawConnectionFigureRouter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(GraphViewNodeConnectionFigureRouter.class);
    /**
     * Half-width in degrees of the bands around straight up and straight down that
     * acceptVertically rejects. Only its 0..12 band reads this constant. Its 348, 168 and 192
     * bounds and all of acceptHorizontally's bounds (78..102, 258..282) are literals with the same
     * 12-degree width, so changing this constant alone changes only that one band.
     */
    private static final int ANGLE_TOLERANCE = 12;
    /**
     * Pixel nudge applied to the target point when an end sits on a corner. It is also the base of
     * the minimum line length in isValid: 2 * 8 = 16 px, and any candidate of 16 px or shorter is
     * rejected.
     */
    private static final int VERTEX_DISTANCE = 2;
    /**
     * Horizontal offset in pixels of the TOP_ and BOTTOM_ points from the middle of their side;
     * for a node 100 px wide at x = 0 they land at x = 42 and x = 58.
     */
    private static final int TOP_BOTTOM_DISPLACEMENT = 8;
    /**
     * Vertical offset in pixels of the RIGHT_ and LEFT_ points from the middle of their side; for
     * a node 40 px tall at y = 0 they land at y = 17 and y = 23.
     */
    private static final int RIGHT_LEFT_DISPLACEMENT = 3;

    /**
     * Stateless, so one instance is shared by all routers; it orders candidates by ascending
     * weight, then length, then angular deviation.
     */
    private static final ConnectionInfoComparator CONNECTION_INFO_COMPARATOR = new ConnectionInfoComparator();

    /**
     * Builds the candidate for one location: the point on the node outline, plus a companion point
     * one pixel further outward that isValid uses for its overlap box. The companion lies straight
     * out for side points and diagonally out for corners. For bounds (0, 0, 100, 40), TOP_1 is
     * (42, 0) with check point (42, -1), BOTTOM_1 is (58, 40), RIGHT_1 is (100, 17), LEFT_1 is (0,
     * 23), and BOTTOM_LEFT is (0, 40) with check point (-1, 41). Walking the outline clockwise,
     * each _1 point comes before its _2 partner.
     */
    static final PointInfo createPointInfo(Rectangle bounds, BoundsLocation boundsLocation)
    {
        assert bounds != null : "Parameter 'bounds' of method 'createPointInfo' must not be null";
        assert boundsLocation != null : "Parameter 'boundsLocation' of method 'createPointInfo' must not be null";

        switch (boundsLocation)
        {
            case TOP_1:
            {
                // getTop returns a new Point, so shifting it in place leaves the bounds untouched.
                // The check point is derived after the shift, so it stays one pixel straight above
                // the shifted point.
                final Point top = bounds.getTop();
                top.x -= TOP_BOTTOM_DISPLACEMENT;
                return new PointInfo(top, top.getTranslated(0, -1), bounds, boundsLocation);
            }
            case TOP_2:
            {
                final Point top = bounds.getTop();
                top.x += TOP_BOTTOM_DISPLACEMENT;
                return new PointInfo(top, top.getTranslated(0, -1), bounds, boundsLocation);
            }
            case BOTTOM_1:
            {
                final Point bottom = bounds.getBottom();
                bottom.x += TOP_BOTTOM_DISPLACEMENT;
                return new PointInfo(bottom, bottom.getTranslated(0, 1), bounds, boundsLocation);
            }
            case BOTTOM_2:
            {
                final Point bottom = bounds.getBottom();
                bottom.x -= TOP_BOTTOM_DISPLACEMENT;
                return new PointInfo(bottom, bottom.getTranslated(0, 1), bounds, boundsLocation);
            }
            case RIGHT_1:
            {
                final Point right = bounds.getRight();
                right.y -= RIGHT_LEFT_DISPLACEMENT;
                return new PointInfo(right, right.getTranslated(1, 0), bounds, boundsLocation);
            }
            case RIGHT_2:
            {
                final Point right = bounds.getRight();
                right.y += RIGHT_LEFT_DISPLACEMENT;
                return new PointInfo(right, right.getTranslated(1, 0), bounds, boundsLocation);
            }
            case LEFT_1:
            {
                final Point left = bounds.getLeft();
                left.y += RIGHT_LEFT_DISPLACEMENT;
                return new PointInfo(left, left.getTranslated(-1, 0), bounds, boundsLocation);
            }
            case LEFT_2:
            {
                final Point left = bounds.getLeft();
                left.y -= RIGHT_LEFT_DISPLACEMENT;
                return new PointInfo(left, left.getTranslated(-1, 0), bounds, boundsLocation);
            }
            // Corner points carry no displacement; the check point moves one pixel out along both
            // axes.
            case TOP_RIGHT:
                return new PointInfo(bounds.getTopRight(), bounds.getTopRight().getTranslated(1, -1), bounds, boundsLocation);
            case BOTTOM_RIGHT:
                return new PointInfo(bounds.getBottomRight(), bounds.getBottomRight().getTranslated(1, 1), bounds, boundsLocation);
            case BOTTOM_LEFT:
                return new PointInfo(bounds.getBottomLeft(), bounds.getBottomLeft().getTranslated(-1, 1), bounds, boundsLocation);
            case TOP_LEFT:
                return new PointInfo(bounds.getTopLeft(), bounds.getTopLeft().getTranslated(-1, -1), bounds, boundsLocation);
            // Every enum constant has a case above, so this branch is reached only if a location
            // is added without a matching case.
            default:
                assert false : "Unhandled bounds location: " + boundsLocation;
                return null;
        }
    }

    /**
     * Returns the bearing from source to target as whole degrees in 0..359, clockwise from
     * straight up in screen coordinates where y grows downward. A target to the right gives 90,
     * below gives 180, to the left gives 270 and above gives 0. Example: source (0, 0) and target
     * (10, 10) give atan2(10, 10) = 45 degrees, plus 90 is 135, pointing down and to the right.
     */
    private static int getDegrees(Point source, Point target)
    {
        assert source != null : "Parameter 'source' of method 'getDegrees' must not be null";
        assert target != null : "Parameter 'target' of method 'getDegrees' must not be null";

        double theta = Math.atan2(target.y - source.y, target.x - source.x);
        // A quarter turn moves zero from the positive x axis to straight up. atan2 yields values
        // above -180 and up to 180, so the sum lies above -90 and at most 270 before negatives are
        // wrapped.
        theta += Math.PI / 2.0;
        double angle = Math.toDegrees(theta);
        if (angle < 0)
        {
            angle += 360;
        }
        // Rounding a value just below 360, such as 359.6, gives 360, which is folded back to 0 so
        // the result stays within 0..359.
        int roundedAngle = (int) Math.round(angle);
        if (roundedAngle == 360)
        {
            roundedAngle = 0;
        }
        return roundedAngle;
    }

    /**
     * Euclidean distance rounded to the nearest pixel; (0, 0) to (30, 40) gives 50. Equal
     * coordinates give 0, which isValid treats as too short. The assert forbids only the same
     * instance, not equal coordinates.
     */
    private static int getLineLength(Point source, Point target)
    {
        assert source != null : "Parameter 'source' of method 'getLineLength' must not be null";
        assert target != null : "Parameter 'target' of method 'getLineLength' must not be null";
        assert source != target : "Same instances";

        if (source.equals(target))
        {
            return 0;
        }

        double length = Math.sqrt(Math.pow(target.x - source.x, 2) + Math.pow(target.y - source.y, 2));

        return (int) Math.round(length);
    }

    /**
     * Rejects pairs whose points lie on the same kind of side (both top, both bottom, both right
     * or both left). It also rejects the four opposite-side pairs whose points sit on different
     * sides of the center line. Of the top/bottom pairs only TOP_1 with BOTTOM_2 (both left of
     * center) and TOP_2 with BOTTOM_1 (both right) survive, in either direction. Likewise only
     * RIGHT_1 with LEFT_2 (both above center) and RIGHT_2 with LEFT_1 (both below) survive.
     * Corners are never rejected here, since isTop and the other side tests are false for them.
     */
    private static boolean isValidBoundsLocationCombination(BoundsLocation source, BoundsLocation target)
    {
        assert source != null : "Parameter 'source' of method 'isValidBoundsLocationCombination' must not be null";
        assert target != null : "Parameter 'target' of method 'isValidBoundsLocationCombination' must not be null";

        if (source.isTop() && target.isTop())
        {
            return false;
        }
        else if (source.isBottom() && target.isBottom())
        {
            return false;
        }
        else if (source.isRight() && target.isRight())
        {
            return false;
        }
        else if (source.isLeft() && target.isLeft())
        {
            return false;
        }
        else if (BoundsLocation.TOP_1.equals(source) && BoundsLocation.BOTTOM_1.equals(target))
        {
            return false;
        }
        else if (BoundsLocation.TOP_2.equals(source) && BoundsLocation.BOTTOM_2.equals(target))
        {
            return false;
        }
        else if (BoundsLocation.BOTTOM_1.equals(source) && BoundsLocation.TOP_1.equals(target))
        {
            return false;
        }
        else if (BoundsLocation.BOTTOM_2.equals(source) && BoundsLocation.TOP_2.equals(target))
        {
            return false;
        }
        else if (BoundsLocation.RIGHT_1.equals(source) && BoundsLocation.LEFT_1.equals(target))
        {
            return false;
        }
        else if (BoundsLocation.RIGHT_2.equals(source) && BoundsLocation.LEFT_2.equals(target))
        {
            return false;
        }
        else if (BoundsLocation.LEFT_1.equals(source) && BoundsLocation.RIGHT_1.equals(target))
        {
            return false;
        }
        else if (BoundsLocation.LEFT_2.equals(source) && BoundsLocation.RIGHT_2.equals(target))
        {
            return false;
        }
        return true;
    }

    /**
     * Returns false for bearings within 12 degrees of due right (78..102) or due left (258..282),
     * that is, for nearly horizontal lines, and true otherwise; 100 gives false and 110 gives
     * true.
     */
    private static boolean acceptHorizontally(int degrees)
    {
        if (258 <= degrees && degrees <= 282 || 78 <= degrees && degrees <= 102)
        {
            return false;
        }
        return true;
    }

    /**
     * Returns false for bearings within 12 degrees of straight up (348..360 and 0..12) or straight
     * down (168..192), that is, for nearly vertical lines; 5 gives false and 20 gives true.
     */
    private static boolean acceptVertically(int degrees)
    {
        if (348 <= degrees && degrees <= 360 || degrees >= 0 && degrees <= ANGLE_TOLERANCE || 168 <= degrees && degrees <= 192)
        {
            return false;
        }
        return true;
    }

    /**
     * Runs four checks and fails as soon as one fails. A bottom side point leading to a bottom
     * corner, or a top side point leading to a top corner, must not run nearly vertically. Any end
     * on a top or bottom side forbids a nearly horizontal line, and any end on a left or right
     * side forbids a nearly vertical one. So TOP_1 to RIGHT_1 must avoid both bands, while a
     * corner-to-corner pair passes at any bearing.
     */
    private static boolean isValidAngle(BoundsLocation sourceBoundsLocation, BoundsLocation targetBoundsLocation, int degrees)
    {
        assert sourceBoundsLocation != null : "Parameter 'sourceBoundsLocation' of method 'isValidAngle' must not be null";
        assert targetBoundsLocation != null : "Parameter 'targetBoundsLocation' of method 'isValidAngle' must not be null";

        // Example: BOTTOM_1 to another node's BOTTOM_LEFT at bearing 180 fails here, although the
        // later horizontal check alone would let it through.
        if ((sourceBoundsLocation.isBottom()) && //
                (BoundsLocation.BOTTOM_LEFT.equals(targetBoundsLocation) || BoundsLocation.BOTTOM_RIGHT.equals(targetBoundsLocation)))
        {
            if (!acceptVertically(degrees))
            {
                return false;
            }
        }
        if ((sourceBoundsLocation.isTop()) && //
                (BoundsLocation.TOP_LEFT.equals(targetBoundsLocation) || BoundsLocation.TOP_RIGHT.equals(targetBoundsLocation)))
        {
            if (!acceptVertically(degrees))
            {
                return false;
            }
        }

        // Top and bottom side points reject lines leaving sideways; for example, TOP_2 at bearing
        // 90 fails.
        if ((sourceBoundsLocation.isTop() || sourceBoundsLocation.isBottom() || targetBoundsLocation.isTop() || targetBoundsLocation.isBottom())
                && !acceptHorizontally(degrees))
        {
            return false;
        }

        // Left and right side points reject lines leaving up or down; for example, RIGHT_1 at
        // bearing 5 fails.
        if ((sourceBoundsLocation.isLeft() || sourceBoundsLocation.isRight() || targetBoundsLocation.isLeft() || targetBoundsLocation.isRight())
                && !acceptVertically(degrees))
        {
            return false;
        }
        return true;
    }

    /**
     * Returns the candidate's length in pixels when every test passes and 0 otherwise, so one int
     * serves route both as the acceptance flag and as the length sort key. The tests run in this
     * order: box overlap, then length, then angle.
     */
    private static final int isValid(PointInfo sourcePointInfo, PointInfo targetPointInfo)
    {
        assert sourcePointInfo != null : "Parameter 'sourcePointInfo' of method 'isValid' must not be null";
        assert targetPointInfo != null : "Parameter 'targetPointInfo' of method 'isValid' must not be null";

        // The box spanned by the two outward check points is tested against both node rectangles.
        // Each check point sits one pixel outside its node, so a line leaving its side outward
        // does not touch its own node. Any candidate whose box overlaps either node is rejected,
        // even when the straight line itself would pass beside that node.
        final Rectangle lineBounds = new Rectangle(sourcePointInfo.getPointForBoundsCheck(), targetPointInfo.getPointForBoundsCheck());
        if (lineBounds.intersects(sourcePointInfo.getBounds()) || lineBounds.intersects(targetPointInfo.getBounds()))
        {
            return 0;
        }

        final int lineLength = getLineLength(sourcePointInfo.getPoint(), targetPointInfo.getPoint());
        // 16 pixels or less (VERTEX_DISTANCE * 8) is too short; this also drops coincident points,
        // whose length is 0.
        if (lineLength <= VERTEX_DISTANCE * 8)
        {
            return 0;
        }

        // The bearing tested here is that of this candidate's own line, not the center-to-center
        // bearing that route uses for ranking.
        if (!isValidAngle(sourcePointInfo.getBoundsLocation(), targetPointInfo.getBoundsLocation(), getDegrees(sourcePointInfo.getPoint(),
                targetPointInfo.getPoint())))
        {
            return 0;
        }
        return lineLength;
    }

    /**
     * Both iterators are reused across route calls; route initializes them before each pass and
     * resets them afterwards.
     */
    private final PointIterator m_sourcePointIterator;
    private final PointIterator m_targetPointIterator;
    /**
     * Directional keys (leaving node, arriving node, leaving location, arriving location) claimed
     * by cycle-of-two routes. They persist across route calls, so the second connection of a pair
     * avoids pairings the first one took, until invalidate clears them.
     */
    private final Set<ConnectionKey> m_cycleOfTwoKeys;

    /**
     * Starts with no claimed keys; the iterators stay idle until route initializes them.
     */
    public GraphViewNodeConnectionFigureRouter()
    {
        m_sourcePointIterator = new PointIterator();
        m_targetPointIterator = new PointIterator();
        m_cycleOfTwoKeys = new THashSet<>();
    }

    /**
     * Drops every claimed key, not only those of the given connection. After any invalidation all
     * cycle-of-two pairs are routed afresh, and whichever connection of a pair routes first gets
     * first choice.
     */
    @Override
    public void invalidate(Connection connection)
    {
        m_cycleOfTwoKeys.clear();
    }

    /**
     * Claims, for a line from source to target, the pairings from location 'from' on source to
     * each of the four points along target's top edge, corners included. addCycleOfTwoKeys passes
     * the nodes swapped, so these keys block the reverse of the connection just routed.
     */
    private void addFromToTopLine(GraphViewNode source, GraphViewNode target, BoundsLocation from)
    {
        assert source != null : "Parameter 'source' of method 'addFromToTopLine' must not be null";
        assert target != null : "Parameter 'target' of method 'addFromToTopLine' must not be null";
        assert source != target : "Same instances";
        assert from != null : "Parameter 'from' of method 'addFromToTopLine' must not be null";

        m_cycleOfTwoKeys.add(new ConnectionKey(source, target, from, BoundsLocation.TOP_LEFT));
        m_cycleOfTwoKeys.add(new ConnectionKey(source, target, from, BoundsLocation.TOP_1));
        m_cycleOfTwoKeys.add(new ConnectionKey(source, target, from, BoundsLocation.TOP_2));
        m_cycleOfTwoKeys.add(new ConnectionKey(source, target, from, BoundsLocation.TOP_RIGHT));
    }

    /**
     * Same as addFromToTopLine for the four points along target's right edge: TOP_RIGHT, RIGHT_1,
     * RIGHT_2 and BOTTOM_RIGHT.
     */
    private void addFromToRightLine(GraphViewNode source, GraphViewNode target, BoundsLocation from)
    {
        assert source != null : "Parameter 'source' of method 'addFromToRightLine' must not be null";
        assert target != null : "Parameter 'target' of method 'addFromToRightLine' must not be null";
        assert source != target : "Same instances";
        assert from != null : "Parameter 'from' of method 'addFromToRightLine' must not be null";

        m_cycleOfTwoKeys.add(new ConnectionKey(source, target, from, BoundsLocation.TOP_RIGHT));
        m_cycleOfTwoKeys.add(new ConnectionKey(source, target, from, BoundsLocation.RIGHT_1));
        m_cycleOfTwoKeys.add(new ConnectionKey(source, target, from, BoundsLocation.RIGHT_2));
        m_cycleOfTwoKeys.add(new ConnectionKey(source, target, from, BoundsLocation.BOTTOM_RIGHT));
    }

    /**
     * Same as addFromToTopLine for the four points along target's bottom edge, from BOTTOM_RIGHT
     * to BOTTOM_LEFT.
     */
    private void addFromToBottomLine(GraphViewNode source, GraphViewNode target, BoundsLocation from)
    {
        assert source != null : "Parameter 'source' of method 'addFromToBottomLine' must not be null";
        assert target != null : "Parameter 'target' of method 'addFromToBottomLine' must not be null";
        assert source != target : "Same instances";
        assert from != null : "Parameter 'from' of method 'addFromToBottomLine' must not be null";

        m_cycleOfTwoKeys.add(new ConnectionKey(source, target, from, BoundsLocation.BOTTOM_RIGHT));
        m_cycleOfTwoKeys.add(new ConnectionKey(source, target, from, BoundsLocation.BOTTOM_1));
        m_cycleOfTwoKeys.add(new ConnectionKey(source, target, from, BoundsLocation.BOTTOM_2));
        m_cycleOfTwoKeys.add(new ConnectionKey(source, target, from, BoundsLocation.BOTTOM_LEFT));
    }

    /**
     * Same as addFromToTopLine for the four points along target's left edge, from BOTTOM_LEFT to
     * TOP_LEFT.
     */
    private void addFromToLeftLine(GraphViewNode source, GraphViewNode target, BoundsLocation from)
    {
        assert source != null : "Parameter 'source' of method 'addFromToLeftLine' must not be null";
        assert target != null : "Parameter 'target' of method 'addFromToLeftLine' must not be null";
        assert source != target : "Same instances";
        assert from != null : "Parameter 'from' of method 'addFromToLeftLine' must not be null";

        m_cycleOfTwoKeys.add(new ConnectionKey(source, target, from, BoundsLocation.BOTTOM_LEFT));
        m_cycleOfTwoKeys.add(new ConnectionKey(source, target, from, BoundsLocation.LEFT_1));
        m_cycleOfTwoKeys.add(new ConnectionKey(source, target, from, BoundsLocation.LEFT_2));
        m_cycleOfTwoKeys.add(new ConnectionKey(source, target, from, BoundsLocation.TOP_LEFT));
    }

    /**
     * Called once route has chosen sourceBoundsLocation on sourceNode (A below) and
     * targetBoundsLocation on targetNode (B below). It claims the reverse pairings from B back to
     * A that this table lists for that choice. The reverse route then skips them, because adding
     * an existing key fails. Only fourteen location pairs are handled. Any other choice is logged
     * at debug level and claims nothing, leaving the reverse route free to take any pairing not
     * yet claimed.
     */
    private void addCycleOfTwoKeys(GraphViewNode sourceNode, BoundsLocation sourceBoundsLocation, GraphViewNode targetNode,
            BoundsLocation targetBoundsLocation)
    {
        assert sourceNode != null : "Parameter 'sourceNode' of method 'addCycleOfTwoKeys' must not be null";
        assert sourceBoundsLocation != null : "Parameter 'sourceBoundsLocation' of method 'addCycleOfTwoKeys' must not be null";
        assert targetNode != null : "Parameter 'targetNode' of method 'addCycleOfTwoKeys' must not be null";
        assert targetBoundsLocation != null : "Parameter 'targetBoundsLocation' of method 'addCycleOfTwoKeys' must not be null";

        // A's RIGHT_1 to B's TOP_2: the return from B's TOP_2 to every point on A's right edge is
        // claimed. So are B's TOP_RIGHT to A's RIGHT_2 and BOTTOM_RIGHT, and B's TOP_LEFT and
        // TOP_1 to A's TOP_RIGHT.
        if (BoundsLocation.RIGHT_1 == sourceBoundsLocation && BoundsLocation.TOP_2 == targetBoundsLocation)
        {
            addFromToRightLine(targetNode, sourceNode, BoundsLocation.TOP_2);
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.TOP_RIGHT, BoundsLocation.RIGHT_2));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.TOP_RIGHT, BoundsLocation.BOTTOM_RIGHT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.TOP_LEFT, BoundsLocation.TOP_RIGHT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.TOP_1, BoundsLocation.TOP_RIGHT));
        }
        else if (BoundsLocation.BOTTOM_1 == sourceBoundsLocation && BoundsLocation.TOP_2 == targetBoundsLocation)
        {
            addFromToBottomLine(targetNode, sourceNode, BoundsLocation.TOP_2);
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.TOP_1, BoundsLocation.BOTTOM_RIGHT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.TOP_LEFT, BoundsLocation.BOTTOM_RIGHT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.TOP_RIGHT, BoundsLocation.BOTTOM_LEFT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.TOP_RIGHT, BoundsLocation.BOTTOM_2));
        }
        else if (BoundsLocation.LEFT_1 == sourceBoundsLocation && BoundsLocation.BOTTOM_LEFT == targetBoundsLocation)
        {
            addFromToLeftLine(targetNode, sourceNode, BoundsLocation.BOTTOM_LEFT);
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_RIGHT, BoundsLocation.BOTTOM_LEFT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_1, BoundsLocation.BOTTOM_LEFT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_2, BoundsLocation.BOTTOM_LEFT));
        }
        else if (BoundsLocation.RIGHT_1 == sourceBoundsLocation && BoundsLocation.TOP_RIGHT == targetBoundsLocation)
        {
            addFromToRightLine(targetNode, sourceNode, BoundsLocation.TOP_RIGHT);
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.TOP_LEFT, BoundsLocation.RIGHT_2));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.TOP_1, BoundsLocation.RIGHT_2));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.TOP_2, BoundsLocation.RIGHT_2));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.TOP_LEFT, BoundsLocation.BOTTOM_RIGHT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.TOP_1, BoundsLocation.BOTTOM_RIGHT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.TOP_2, BoundsLocation.BOTTOM_RIGHT));
        }
        else if (BoundsLocation.TOP_RIGHT == sourceBoundsLocation && BoundsLocation.TOP_RIGHT == targetBoundsLocation)
        {
            addFromToTopLine(targetNode, sourceNode, BoundsLocation.TOP_RIGHT);
        }
        else if (BoundsLocation.BOTTOM_2 == sourceBoundsLocation && BoundsLocation.BOTTOM_LEFT == targetBoundsLocation)
        {
            addFromToBottomLine(targetNode, sourceNode, BoundsLocation.BOTTOM_LEFT);
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_RIGHT, BoundsLocation.BOTTOM_LEFT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_1, BoundsLocation.BOTTOM_LEFT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_2, BoundsLocation.BOTTOM_LEFT));
        }
        else if (BoundsLocation.TOP_1 == sourceBoundsLocation && BoundsLocation.RIGHT_1 == targetBoundsLocation)
        {
            addFromToTopLine(targetNode, sourceNode, BoundsLocation.RIGHT_1);
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.TOP_RIGHT, BoundsLocation.TOP_LEFT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.RIGHT_2, BoundsLocation.TOP_2));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.RIGHT_2, BoundsLocation.TOP_RIGHT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_RIGHT, BoundsLocation.TOP_2));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_RIGHT, BoundsLocation.TOP_RIGHT));
        }
        else if (BoundsLocation.RIGHT_1 == sourceBoundsLocation && BoundsLocation.BOTTOM_RIGHT == targetBoundsLocation)
        {
            addFromToRightLine(targetNode, sourceNode, BoundsLocation.BOTTOM_RIGHT);
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_1, BoundsLocation.RIGHT_2));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_1, BoundsLocation.BOTTOM_RIGHT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_2, BoundsLocation.RIGHT_2));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_2, BoundsLocation.BOTTOM_RIGHT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_LEFT, BoundsLocation.RIGHT_2));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_LEFT, BoundsLocation.BOTTOM_RIGHT));
        }
        else if (BoundsLocation.BOTTOM_1 == sourceBoundsLocation && BoundsLocation.RIGHT_2 == targetBoundsLocation)
        {
            addFromToBottomLine(targetNode, sourceNode, BoundsLocation.RIGHT_2);
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_RIGHT, BoundsLocation.BOTTOM_2));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_RIGHT, BoundsLocation.BOTTOM_LEFT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.TOP_RIGHT, BoundsLocation.BOTTOM_RIGHT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.RIGHT_1, BoundsLocation.BOTTOM_RIGHT));
        }
        else if (BoundsLocation.BOTTOM_2 == sourceBoundsLocation && BoundsLocation.LEFT_1 == targetBoundsLocation)
        {
            addFromToBottomLine(targetNode, sourceNode, BoundsLocation.LEFT_1);
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_LEFT, BoundsLocation.BOTTOM_1));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_LEFT, BoundsLocation.BOTTOM_RIGHT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.TOP_LEFT, BoundsLocation.BOTTOM_LEFT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.LEFT_2, BoundsLocation.BOTTOM_LEFT));
        }
        else if (BoundsLocation.LEFT_1 == sourceBoundsLocation && BoundsLocation.BOTTOM_2 == targetBoundsLocation)
        {
            addFromToLeftLine(targetNode, sourceNode, BoundsLocation.BOTTOM_2);
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_LEFT, BoundsLocation.TOP_LEFT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_LEFT, BoundsLocation.LEFT_2));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_1, BoundsLocation.BOTTOM_LEFT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_RIGHT, BoundsLocation.BOTTOM_LEFT));
        }
        else if (BoundsLocation.TOP_RIGHT == sourceBoundsLocation && BoundsLocation.RIGHT_1 == targetBoundsLocation)
        {
            addFromToTopLine(targetNode, sourceNode, BoundsLocation.RIGHT_1);
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.RIGHT_2, BoundsLocation.TOP_LEFT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.RIGHT_2, BoundsLocation.TOP_1));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.RIGHT_2, BoundsLocation.TOP_2));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_RIGHT, BoundsLocation.TOP_LEFT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_RIGHT, BoundsLocation.TOP_1));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_RIGHT, BoundsLocation.TOP_2));
        }
        else if (BoundsLocation.TOP_1 == sourceBoundsLocation && BoundsLocation.TOP_RIGHT == targetBoundsLocation)
        {
            addFromToTopLine(targetNode, sourceNode, BoundsLocation.TOP_RIGHT);
        }
        else if (BoundsLocation.BOTTOM_RIGHT == sourceBoundsLocation && BoundsLocation.RIGHT_1 == targetBoundsLocation)
        {
            addFromToBottomLine(targetNode, sourceNode, BoundsLocation.RIGHT_1);
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_RIGHT, BoundsLocation.BOTTOM_LEFT));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_RIGHT, BoundsLocation.BOTTOM_2));
            m_cycleOfTwoKeys.add(new ConnectionKey(targetNode, sourceNode, BoundsLocation.BOTTOM_RIGHT, BoundsLocation.BOTTOM_1));
        }
        else
        {
            LOGGER.debug("Unhandled: " + sourceBoundsLocation + " -> " + targetBoundsLocation);
            LOGGER.debug("Nodes: " + sourceNode.getName() + " -> " + targetNode.getName());
        }
    }

    /**
     * Replaces the connection's points with exactly two, a start and an end, recomputed on every
     * call from the current bounds of the two node figures. Both node figures come from the source
     * anchor's owner and other; the target anchor is not read. The asserts require a
     * GraphViewNodeConnectionFigure whose source anchor is a GraphViewNodeConnectionFigureAnchor.
     */
    @Override
    public void route(Connection connection)
    {
        assert connection != null && connection instanceof GraphViewNodeConnectionFigure : "Unexpected class in method 'route': " + connection;
        final GraphViewNodeConnectionFigure connectionFigure = (GraphViewNodeConnectionFigure) connection;

        final DrawConnectionAnchor<?> sourceAnchor = connectionFigure.getSourceAnchor();
        assert sourceAnchor != null && sourceAnchor instanceof GraphViewNodeConnectionFigureAnchor : "Unexpected class in method 'route': "
                + sourceAnchor;

        final PointList points = connection.getPoints();
        // Clearing first ensures the list keeps no points from an earlier route, whichever branch
        // runs below.
        points.removeAllPoints();

        final GraphViewNodeConnectionFigureAnchor connectionSourceAnchor = (GraphViewNodeConnectionFigureAnchor) sourceAnchor;
        final GraphViewNodeFigure source = connectionSourceAnchor.getOwner();
        final GraphViewNodeFigure target = connectionSourceAnchor.getOther();
        final GraphViewNode sourceNode = source.getNode();
        final GraphViewNode targetNode = target.getNode();
        final Rectangle sourceBounds = source.getBounds();
        final Rectangle targetBounds = target.getBounds();
        Point sourcePoint = null;
        Point targetPoint = null;

        // The candidate search runs only when both nodes have the same direct cycle group parent.
        // A source without such a parent, or two different parents, takes the plain bottom-to-top
        // branch at the end.
        final GraphViewCycleGroupNode cycleGroupNode = sourceNode.getParent(GraphViewCycleGroupNode.class, ParentMode.ONLY_DIRECT_PARENT);
        if (cycleGroupNode != null && cycleGroupNode.equals(targetNode.getParent(GraphViewCycleGroupNode.class, ParentMode.ONLY_DIRECT_PARENT)))
        {
            LOGGER.debug("Route: " + sourceNode.getName() + " -> " + targetNode.getName());
            LOGGER.trace("Bounds: " + sourceBounds + " -> " + targetBounds);

            // Decided before any candidate is picked. It controls both whether keys are claimed
            // and whether side points are later snapped back to side centers.
            final boolean isCycleOfTwo = GraphViewUtilities.formCycleOfTwo(sourceNode, targetNode);
            // Reference bearing between the two node centers. Each candidate's own bearing is
            // compared with it, and the corner nudges below read it too.
            final int degrees = getDegrees(sourceBounds.getCenter(), targetBounds.getCenter());

            // Holds only pairings that pass both filters, each with its length and its bearing
            // deviation.
            final List<ConnectionInfo> connectionInfo = new ArrayList<>();

            //collect all possible connections
            m_sourcePointIterator.initialize(sourceBounds);
            // 12 source locations times 12 target locations give 144 pairings, tried in enum
            // declaration order with the source in the outer loop. Collections.sort is stable, so
            // this order settles full ties after sorting.
            while (m_sourcePointIterator.hasNext())
            {
                final PointInfo nextSourcePointInfo = m_sourcePointIterator.next();

                // Re-initialized for every source point, because the inner loop exhausts the
                // target iterator.
                m_targetPointIterator.initialize(targetBounds);
                while (m_targetPointIterator.hasNext())
                {
                    final PointInfo nextTargetPointInfo = m_targetPointIterator.next();

                    // The enum test runs first and discards same-side and mismatched opposite
                    // pairings before any geometry is computed.
                    if (!isValidBoundsLocationCombination(nextSourcePointInfo.getBoundsLocation(), nextTargetPointInfo.getBoundsLocation()))
                    {
                        continue;
                    }

                    // Zero means rejected; any positive result is the rounded length, always above
                    // 16.
                    final int nextLineLength = isValid(nextSourcePointInfo, nextTargetPointInfo);
                    if (nextLineLength > 0)
                    {
                        // diff is the plain absolute difference, with no wrap-around at 0 and 360:
                        // bearings 350 and 10 give 340, not 20.
                        final int nextDegrees = getDegrees(nextSourcePointInfo.getPoint(), nextTargetPointInfo.getPoint());
                        final int diff;
                        if (nextDegrees > degrees)
                        {
                            diff = nextDegrees - degrees;
                        }
                        else
                        {
                            diff = degrees - nextDegrees;
                        }
                        // diff lies in 0..359, which meets the non-negative assert in the
                        // ConnectionInfo constructor.
                        connectionInfo.add(new ConnectionInfo(nextLineLength, diff, nextSourcePointInfo, nextTargetPointInfo));
                    }
                }
            }
            // Resetting drops the iterators' reference to the bounds; hasNext stays false until
            // the next initialize.
            m_sourcePointIterator.reset();
            m_targetPointIterator.reset();

            if (!connectionInfo.isEmpty())
            {
                // After sorting, the first entry has the lowest weight, with ties broken by
                // shorter length and then by smaller deviation from the center bearing.
                Collections.sort(connectionInfo, CONNECTION_INFO_COMPARATOR);

                if (LOGGER.isTraceEnabled())
                {
                    for (ConnectionInfo next : connectionInfo)
                    {
                        LOGGER.trace("Connection info: " + next);
                    }
                }

                ConnectionInfo useConnectionInfo = null;

                // For a cycle of two, the first ranked pairing whose key is not yet in the set
                // wins, and the reverse pairings are claimed in the same step, so the connection
                // routed later sees them. Routing the same connection again without invalidate
                // finds its own earlier key taken and moves on to the next pairing.
                if (isCycleOfTwo)
                {
                    for (ConnectionInfo nextConnectionInfo : connectionInfo)
                    {
                        final BoundsLocation sourceBoundsLocation = nextConnectionInfo.getSourcePointInfo().getBoundsLocation();
                        final BoundsLocation targetBoundsLocation = nextConnectionInfo.getTargetPointInfo().getBoundsLocation();

                        final ConnectionKey nextKey = new ConnectionKey(sourceNode, targetNode, sourceBoundsLocation, targetBoundsLocation);
                        // add returns false when the key is already present; this is what marks a
                        // pairing as taken.
                        if (m_cycleOfTwoKeys.add(nextKey))
                        {
                            useConnectionInfo = nextConnectionInfo;
                            addCycleOfTwoKeys(sourceNode, nextConnectionInfo.getSourcePointInfo().getBoundsLocation(), targetNode, nextConnectionInfo
                                    .getTargetPointInfo().getBoundsLocation());
                            break;
                        }
                    }
                    // Every candidate was taken, so the best-ranked one is used even though
                    // another route has already claimed it, and nothing new is claimed.
                    if (useConnectionInfo == null)
                    {
                        LOGGER.debug("No free connection found - fall back to first connection.");
                        useConnectionInfo = connectionInfo.get(0);
                    }
                }
                else
                {
                    useConnectionInfo = connectionInfo.get(0);
                }

                // These can be the very Point objects held by the chosen PointInfo, and the nudges
                // below change them in place; the candidate list is not used after this call.
                sourcePoint = useConnectionInfo.getSourcePointInfo().getPoint();
                targetPoint = useConnectionInfo.getTargetPointInfo().getPoint();
                final BoundsLocation sourceBoundsLocation = useConnectionInfo.getSourcePointInfo().getBoundsLocation();
                final BoundsLocation targetBoundsLocation = useConnectionInfo.getTargetPointInfo().getBoundsLocation();

                // Outside a cycle of two, side points move back to the exact middle of their side,
                // dropping the 8 px or 3 px displacement, which was used only for filtering and
                // ranking. Corner points stay as they are, since none of the four side tests holds
                // for them. In a cycle of two the displacement is kept, so the two lines of the
                // pair stay apart.
                if (!isCycleOfTwo)
                {
                    if (sourceBoundsLocation.isTop())
                    {
                        sourcePoint = useConnectionInfo.getSourcePointInfo().getBounds().getTop();
                    }
                    else if (sourceBoundsLocation.isRight())
                    {
                        sourcePoint = useConnectionInfo.getSourcePointInfo().getBounds().getRight();
                    }
                    else if (sourceBoundsLocation.isBottom())
                    {
                        sourcePoint = useConnectionInfo.getSourcePointInfo().getBounds().getBottom();
                    }
                    else if (sourceBoundsLocation.isLeft())
                    {
                        sourcePoint = useConnectionInfo.getSourcePointInfo().getBounds().getLeft();
                    }

                    if (targetBoundsLocation.isTop())
                    {
                        targetPoint = useConnectionInfo.getTargetPointInfo().getBounds().getTop();
                    }
                    else if (targetBoundsLocation.isRight())
                    {
                        targetPoint = useConnectionInfo.getTargetPointInfo().getBounds().getRight();
                    }
                    else if (targetBoundsLocation.isBottom())
                    {
                        targetPoint = useConnectionInfo.getTargetPointInfo().getBounds().getBottom();
                    }
                    else if (targetBoundsLocation.isLeft())
                    {
                        targetPoint = useConnectionInfo.getTargetPointInfo().getBounds().getLeft();
                    }
                }
                // With the source on a corner, the center-to-center bearing decides whether
                // targetPoint shifts 2 px along x or along y.
                if (sourceBoundsLocation.isCorner())
                {
                    if (BoundsLocation.TOP_LEFT == sourceBoundsLocation)
                    {
                        // Covers bearings strictly between 225 and 360 or between 0 and 45;
                        // exactly 0, 45 and 225 take the y branch. Example: 300 gives x - 2, while
                        // 90 gives y + 2.
                        if (225 < degrees && degrees < 360 || degrees > 0 && degrees < 45)
                        {
                            targetPoint.x -= VERTEX_DISTANCE;
                        }
                        else
                        {
                            targetPoint.y += VERTEX_DISTANCE;
                        }
                    }
                    else if (BoundsLocation.TOP_RIGHT == sourceBoundsLocation)
                    {
                        // Bearings strictly between 45 and 225, such as 135, shift x by -2; all
                        // others, such as 300, shift y by +2.
                        if (45 < degrees && degrees < 225)
                        {
                            targetPoint.x -= VERTEX_DISTANCE;
                        }
                        else
                        {
                            targetPoint.y += VERTEX_DISTANCE;
                        }
                    }
                    else if (BoundsLocation.BOTTOM_LEFT == sourceBoundsLocation)
                    {

                        // Same bearing ranges as for TOP_LEFT, but x grows by 2 or y shrinks by 2.
                        if (225 < degrees && degrees < 360 || degrees > 0 && degrees < 45)
                        {
                            targetPoint.x += VERTEX_DISTANCE;
                        }
                        else
                        {
                            targetPoint.y -= VERTEX_DISTANCE;
                        }
                    }
                    else if (BoundsLocation.BOTTOM_RIGHT == sourceBoundsLocation)
                    {
                        // Bearings strictly between 45 and 225 shift x by -2; all others shift y
                        // by -2.
                        if (45 < degrees && degrees < 225)
                        {
                            targetPoint.x -= VERTEX_DISTANCE;
                        }
                        else
                        {
                            targetPoint.y -= VERTEX_DISTANCE;
                        }
                    }
                }
                // Target-corner nudges use the same bearing ranges and directions as the
                // source-corner block above and also move targetPoint, so when both ends are
                // corners the two shifts add up.
                if (targetBoundsLocation.isCorner())
                {
                    if (BoundsLocation.TOP_LEFT == targetBoundsLocation)
                    {
                        if (225 < degrees && degrees < 360 || degrees > 0 && degrees < 45)
                        {
                            targetPoint.x -= VERTEX_DISTANCE;
                        }
                        else
                        {
                            targetPoint.y += VERTEX_DISTANCE;
                        }
                    }
                    else if (BoundsLocation.TOP_RIGHT == targetBoundsLocation)
                    {
                        if (45 < degrees && degrees < 225)
                        {
                            targetPoint.x -= VERTEX_DISTANCE;
                        }
                        else
                        {
                            targetPoint.y += VERTEX_DISTANCE;
                        }
                    }
                    else if (BoundsLocation.BOTTOM_LEFT == targetBoundsLocation)
                    {
                        if (225 < degrees && degrees < 360 || degrees > 0 && degrees < 45)
                        {
                            targetPoint.x += VERTEX_DISTANCE;
                        }
                        else
                        {
                            targetPoint.y -= VERTEX_DISTANCE;
                        }
                    }
                    else if (BoundsLocation.BOTTOM_RIGHT == targetBoundsLocation)
                    {
                        if (45 < degrees && degrees < 225)
                        {
                            targetPoint.x -= VERTEX_DISTANCE;
                        }
                        else
                        {
                            targetPoint.y -= VERTEX_DISTANCE;
                        }
                    }
                }
            }
            else
            {
                // No pairing passed the filters, for example when the nodes sit so close that
                // every candidate box touches a node or every line is 16 px or shorter, so the
                // line runs center to center.
                sourcePoint = sourceBounds.getCenter();
                targetPoint = targetBounds.getCenter();
                LOGGER.debug("Use center points - unable to determine source/target point");
            }
        }
        else
        {
            // Outside a shared cycle group the line runs from the middle of the source's bottom
            // edge to the middle of the target's top edge, whatever the nodes' relative position.
            // No keys are read or claimed here.
            sourcePoint = sourceBounds.getBottom();
            targetPoint = targetBounds.getTop();
        }

        assert sourcePoint != null : "'sourcePoint' of method 'route' must not be null";
        assert targetPoint != null : "'targetPoint' of method 'route' must not be null";

        // values in bendpoints are relative to this connection
        source.translateToAbsolute(sourcePoint);
        connection.translateToRelative(sourcePoint);
        points.addPoint(sourcePoint);

        // The target point goes through the target figure, not the source figure, for the same
        // reason.
        target.translateToAbsolute(targetPoint);
        connection.translateToRelative(targetPoint);
        points.addPoint(targetPoint);

        // The list was obtained from the connection and edited in place; handing it back through
        // setPoints makes the connection take the new two points.
        connection.setPoints(points);
    }

    /**
     * Yields one PointInfo per BoundsLocation, in declaration order, for the rectangle given to
     * initialize. Each next call builds fresh Points through createPointInfo. Before initialize,
     * or after reset, hasNext is false.
     */
    static final class PointIterator implements Iterator<PointInfo>
    {
        /**
         * Null until initialize and again after reset; m_index counts the locations already
         * returned, from 0 to 12.
         */
        private Rectangle m_bounds;
        private int m_index;

        void reset()
        {
            m_bounds = null;
            m_index = 0;
        }

        /**
         * Restarts at the first location over the given rectangle, which is kept by reference, not
         * copied.
         */
        void initialize(Rectangle bounds)
        {
            assert bounds != null : "Parameter 'bounds' of method 'initialize' must not be null";
            m_bounds = bounds;
            m_index = 0;
        }

        @Override
        public boolean hasNext()
        {
            // Iteration ends once all twelve locations have been returned, or when no bounds are
            // set.
            if (m_bounds == null || m_index >= BoundsLocation.values().length)
            {
                return false;
            }
            return true;
        }

        @Override
        public PointInfo next()
        {
            assert hasNext() : "No next element";

            // Post-increment returns the location at the current index and advances for the next
            // call.
            final BoundsLocation boundsLocation = BoundsLocation.values()[m_index++];
            return createPointInfo(m_bounds, boundsLocation);
        }
    }

    /**
     * Holds one candidate end. It keeps the outline point used for drawing, length and bearing,
     * the outward point used only for the overlap box, the node rectangle the point belongs to,
     * and its location. The references are stored as given, so route may later nudge the same
     * Point object in place.
     */
    static final class PointInfo
    {

        private final Point m_point;
        private final Point m_pointForBoundsCheck;
        private final Rectangle m_bounds;
        private final BoundsLocation m_boundsLocation;

        PointInfo(Point point, Point pointForBoundsCheck, Rectangle bounds, BoundsLocation boundsLocation)
        {
            assert point != null : "Parameter 'point' of method 'PointInfo' must not be null";
            assert pointForBoundsCheck != null : "Parameter 'pointForBoundsCheck' of method 'PointInfo' must not be null";
            assert bounds != null : "Parameter 'bounds' of method 'PointInfo' must not be null";
            assert boundsLocation != null : "Parameter 'boundsLocation' of method 'PointInfo' must not be null";

            m_point = point;
            m_pointForBoundsCheck = pointForBoundsCheck;
            m_bounds = bounds;
            m_boundsLocation = boundsLocation;
        }

        Point getPoint()
        {
            return m_point;
        }

        Point getPointForBoundsCheck()
        {
            return m_pointForBoundsCheck;
        }

        Rectangle getBounds()
        {
            return m_bounds;
        }

        BoundsLocation getBoundsLocation()
        {
            return m_boundsLocation;
        }
    }

    /**
     * Ordered key: node1 is the node the line leaves and boundsLocation1 its location, while node2
     * and boundsLocation2 describe the arriving end. A key from A to B therefore never equals one
     * from B to A. The two nodes must be distinct instances.
     */
    static final class ConnectionKey
    {
        private final GraphViewNode m_node1;
        private final GraphViewNode m_node2;
        private final BoundsLocation m_boundsLocation1;
        private final BoundsLocation m_boundsLocation2;

        ConnectionKey(GraphViewNode node1, GraphViewNode node2, BoundsLocation boundsLocation1, BoundsLocation boundsLocation2)
        {
            assert node1 != null : "Parameter 'node1' of method 'ConnectionKey' must not be null";
            assert node2 != null : "Parameter 'node2' of method 'ConnectionKey' must not be null";
            assert node1 != node2 : "Same nodes";
            assert boundsLocation1 != null : "Parameter 'boundsLocation1' of method 'ConnectionKey' must not be null";
            assert boundsLocation2 != null : "Parameter 'boundsLocation2' of method 'ConnectionKey' must not be null";

            m_node1 = node1;
            m_node2 = node2;
            m_boundsLocation1 = boundsLocation1;
            m_boundsLocation2 = boundsLocation2;
        }

        /**
         * Combines all four fields with the usual 31 multiplier. Equal keys hold the same node
         * instances and locations, so their hash codes agree.
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + m_boundsLocation1.hashCode();
            result = prime * result + m_boundsLocation2.hashCode();
            result = prime * result + m_node1.hashCode();
            result = prime * result + m_node2.hashCode();
            return result;
        }

        /**
         * Nodes are compared by identity, not by equals; enum locations are compared with ==,
         * which for enums matches equals.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (obj == null || getClass() != obj.getClass())
            {
                return false;
            }
            final ConnectionKey other = (ConnectionKey) obj;
            if (m_node1 != other.m_node1 || m_node2 != other.m_node2)
            {
                return false;
            }
            if (m_boundsLocation1 != other.m_boundsLocation1 || m_boundsLocation2 != other.m_boundsLocation2)
            {
                return false;
            }
            return true;
        }
    }

    /**
     * Lower values come first on each key in turn. All three keys are non-negative: weight runs
     * from 2 to 12 and distance from 0 to 359.
     */
    static final class ConnectionInfoComparator implements Comparator<ConnectionInfo>
    {

        @Override
        public int compare(ConnectionInfo c1, ConnectionInfo c2)
        {
            assert c1 != null : "Parameter 'c1' of method 'compare' must not be null";
            assert c2 != null : "Parameter 'c2' of method 'compare' must not be null";

            // Primary key: a corner-to-corner pairing (weight 2) beats TOP_1 to RIGHT_2 (weight 5)
            // whatever their lengths.
            int compared = c1.getWeight() - c2.getWeight();
            if (compared != 0)
            {
                return compared;
            }

            // Among equal weights the shorter line wins, so 40 px comes before 60 px.
            compared = c1.getLength() - c2.getLength();
            if (compared != 0)
            {
                return compared;
            }

            // Last comes the pairing whose bearing is closer to the center-to-center bearing; full
            // ties keep their enumeration order under the stable sort.
            compared = c1.getDistance() - c2.getDistance();
            return compared;
        }
    }

    /**
     * One accepted pairing with its measured length and its deviation in degrees from the
     * center-to-center bearing; the ranking weight is derived on demand from the two locations.
     */
    static final class ConnectionInfo
    {
        private final int m_length;
        private final int m_distance;
        private final PointInfo m_source;
        private final PointInfo m_target;

        ConnectionInfo(int length, int distance, PointInfo source, PointInfo target)
        {
            assert length >= 0 : "Parameter 'length' of method 'ConnectionInfo' must not be negative";
            assert distance >= 0 : "Parameter 'distance' of method 'ConnectionInfo' must not be negative";
            assert source != null : "Parameter 'source' of method 'ConnectionInfo' must not be null";
            assert target != null : "Parameter 'target' of method 'ConnectionInfo' must not be null";

            m_length = length;
            m_distance = distance;
            m_source = source;
            m_target = target;
        }

        /**
         * Sums the two location weights (corners 1, left/right sides 2, top/bottom sides 3). It
         * doubles the sum when both ends are top/bottom points or both are left/right points,
         * which among valid combinations means opposite sides. Corner to corner gives 2, TOP_1 to
         * a corner 4 and RIGHT_2 to TOP_1 5. RIGHT_1 to LEFT_2 gives (2 + 2) * 2 = 8 and TOP_1 to
         * BOTTOM_2 gives (3 + 3) * 2 = 12. Undoubled sums never exceed 5, so opposite-side
         * pairings always rank behind every other kind.
         */
        int getWeight()
        {
            final BoundsLocation sourceBoundsLocation = m_source.getBoundsLocation();
            final BoundsLocation targetBoundsLocation = m_target.getBoundsLocation();

            int factor = 1;
            if (sourceBoundsLocation.isBottomTop() && targetBoundsLocation.isBottomTop() || sourceBoundsLocation.isRightLeft()
                    && targetBoundsLocation.isRightLeft())
            {
                factor = 2;
            }

            int weight = sourceBoundsLocation.getWeight() * factor;
            weight += targetBoundsLocation.getWeight() * factor;
            return weight;
        }

        int getLength()
        {
            return m_length;
        }

        int getDistance()
        {
            return m_distance;
        }

        PointInfo getSourcePointInfo()
        {
            return m_source;
        }

        PointInfo getTargetPointInfo()
        {
            return m_target;
        }

        /**
         * Used by the trace logging in route; the weight is not included in the text.
         */
        @Override
        public String toString()
        {
            return "Length '" + m_length + "', distance '" + m_distance + "': " + //
                    m_source.getBoundsLocation() + " -> " + m_target.getBoundsLocation();
        }
    }

    /**
     * Twelve outline positions per node. The number is the ranking weight, where lower is
     * preferred. Declaration order is PointIterator's order, which makes it the tie order of
     * candidates. Each _1 and _2 pair are the two displaced points on one side, with _1 first when
     * walking the outline clockwise.
     */
    enum BoundsLocation
    {
        TOP_1(3), //
        TOP_2(3), //
        BOTTOM_1(3), //
        BOTTOM_2(3), //
        RIGHT_1(2), //
        RIGHT_2(2), //
        LEFT_1(2), //
        LEFT_2(2), //
        TOP_RIGHT(1), //
        BOTTOM_RIGHT(1), //
        BOTTOM_LEFT(1), //
        TOP_LEFT(1);//

        private final int m_weight;

        private BoundsLocation(int weight)
        {
            m_weight = weight;
        }

        int getWeight()
        {
            return m_weight;
        }

        /**
         * Only the two top side points; TOP_LEFT and TOP_RIGHT are corners and answer false.
         */
        boolean isTop()
        {
            switch (this)
            {
                case TOP_1:
                case TOP_2:
                    return true;
                default:
                    return false;
            }
        }

        boolean isBottom()
        {
            switch (this)
            {
                case BOTTOM_1:
                case BOTTOM_2:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * True only for the four top and bottom side points; corners do not count.
         */
        boolean isBottomTop()
        {
            if (!(isBottom() || isTop()))
            {
                return false;
            }
            return true;
        }

        boolean isRight()
        {
            switch (this)
            {
                case RIGHT_1:
                case RIGHT_2:
                    return true;
                default:
                    return false;
            }
        }

        boolean isLeft()
        {
            switch (this)
            {
                case LEFT_1:
                case LEFT_2:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * True only for the four right and left side points; corners do not count.
         */
        boolean isRightLeft()
        {
            if (!(isRight() || isLeft()))
            {
                return false;
            }
            return true;
        }

        /**
         * True for the four locations of weight 1, none of which any side test reports; route uses
         * it to choose the 2 px nudges.
         */
        boolean isCorner()
        {
            switch (this)
            {
                case TOP_RIGHT:
                case BOTTOM_RIGHT:
                case BOTTOM_LEFT:
                case TOP_LEFT:
                    return true;
                default:
                    return false;
            }
        }
    }
}
