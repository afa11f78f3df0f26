package com.landavex.sonargraph.ui.swt.graph;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.foundation.utilities.Pair;

/**
 * Contains methods that are commonly used within a graph module.
 *
 */
public final class GeometryUtility
{
    private GeometryUtility()
    {
    }

    /**
     * True only when the point lies strictly between an inner ellipse shrunk by toleranceBySide
     * and an outer ellipse grown by it, both centred on the bounds centre. A zero width or height
     * always gives false.
     */
    static boolean ellipseContainsPoint(Rectangle ellipseBounds, int x, int y, int toleranceBySide)
    {
        assert ellipseBounds != null : "Parameter 'ellipseBounds' of method 'ellipseContainsPoint' must not be null";

        Pair<Rectangle, Rectangle> containsPointArea = getContainsPointRegion(ellipseBounds, toleranceBySide);
        final Rectangle inner = containsPointArea.getFirst();
        final Rectangle outer = containsPointArea.getSecond();

        if (ellipseBounds.height == 0 || ellipseBounds.width == 0)
        {
            return false;
        }

        // The centre uses integer division. For example, x = 10 and width = 31 gives h = 25.
        final int h = ellipseBounds.x + ellipseBounds.width / 2;
        final int k = ellipseBounds.y + ellipseBounds.height / 2;

        return checkPointIsOnOrNearEllipse(x, y, h, k, ellipseBounds, inner, outer);
    }

    /**
     * The outer rectangle grows and the inner one shrinks by the tolerance on every side. For
     * example, 100x60 with tolerance 3 gives an outer of 106x66 and an inner of 94x54.
     */
    private static Pair<Rectangle, Rectangle> getContainsPointRegion(Rectangle paintArea, int toleranceBySide)
    {
        assert paintArea != null : "Parameter 'paintArea' of method 'getContainsPointRegion' must not be null";
        Rectangle outer = new Rectangle(paintArea);
        outer.x -= toleranceBySide;
        outer.y -= toleranceBySide;
        outer.width += toleranceBySide * 2;
        outer.height += toleranceBySide * 2;

        Rectangle inner = new Rectangle(paintArea);
        inner.x += toleranceBySide;
        inner.y += toleranceBySide;
        inner.width -= toleranceBySide * 2;
        inner.height -= toleranceBySide * 2;

        return new Pair<>(inner, outer);
    }

    /**
     * Gets whether the point at coordinates x and y is on or near an ellipse defined in a rectangle.
     *
     * @param x
     * The x coordinate of the point that is checked for intersection with the ellipse.
     *
     * @param y
     * The y coordinate of the point that is checked for intersection with the ellipse.
     *
     * @param h
     * The x coordinate of the origin of the ellipse.
     *
     * @param k
     * The y coordinate of the origin of the ellipse.
     *
     * @param paintArea
     * The region in which the ellipse is drawn.
     *
     * @param inner
     * The region in inside which the ellipse is drawn with a padding.
     *
     * @param outer
     * The region outside of which the ellipse is drawn with a padding.
     *
     * @return
     * Whether the point at coordinates x and y is on or near an ellipse defined in a rectangle.
     *
     */
    private static boolean checkPointIsOnOrNearEllipse(int x, int y, int h, int k, Rectangle paintArea, Rectangle inner, Rectangle outer)
    {
        // Check whether point is on the outer ellipse
        final int outerMajorAxis = outer.height;
        // Height is always used as the vertical semi-axis and width as the horizontal one,
        // whichever is larger.
        final int outerMinorAxis = outer.width;

        double firstOuter = Math.pow(x - h, 2) / Math.pow(outerMinorAxis / 2.0, 2);
        double secondOuter = Math.pow(y - k, 2) / Math.pow(outerMajorAxis / 2.0, 2);
        double resultOuter = firstOuter + secondOuter;

        // Check whether the point is in the inner ellipse
        final int innerMajorAxis = inner.height;
        final int innerMinorAxis = inner.width;

        double firstInner = Math.pow(x - h, 2) / Math.pow(innerMinorAxis / 2.0, 2);
        double secondInner = Math.pow(y - k, 2) / Math.pow(innerMajorAxis / 2.0, 2);
        double resultInner = firstInner + secondInner;

        // Check whether point is exactly on the ellipse defined in paintArea
        double first = Math.pow((x - h), 2) / Math.pow(paintArea.width / 2.0, 2);
        double second = Math.pow((y - k), 2) / Math.pow(paintArea.height / 2.0, 2);

        double result = first + second;

        // A value below 1 means inside that ellipse. The point must be inside the outer ellipse
        // and outside the inner one, with the paintArea value lying between the two.
        if (resultOuter < 1.0 && resultInner > 1.0 && result > resultOuter && result < resultInner)
        {
            return true;
        }

        return false;
    }

    public static boolean polylineContainsPoint(PointList points, int x, int y, int tolerance)
    {
        assert points != null : "Parameter 'points' of method 'polylineContainsPoint' must not be null";

        final int size = points.size();
        if (size == 1)
        {
            final Point single = points.getPoint(0);
            return Math.abs(single.x - x) <= tolerance && Math.abs(single.y - y) <= tolerance;
        }
        for (int i = 1; i < size; i++)
        {
            final Point from = points.getPoint(i - 1);
            final Point to = points.getPoint(i);
            if (segmentContainsPoint(from.x, from.y, to.x, to.y, x, y, tolerance))
            {
                return true;
            }
        }
        return false;
    }

    private static boolean segmentContainsPoint(int x1, int y1, int x2, int y2, int px, int py, int tolerance)
    {
        if (px < Math.min(x1, x2) - tolerance || px > Math.max(x1, x2) + tolerance || py < Math.min(y1, y2) - tolerance
                || py > Math.max(y1, y2) + tolerance)
        {
            return false;
        }
        final double dx = x2 - x1;
        final double dy = y2 - y1;
        final double lengthSquared = dx * dx + dy * dy;
        if (lengthSquared == 0)
        {
            return true;
        }
        final double t = Math.max(0, Math.min(1, ((px - x1) * dx + (py - y1) * dy) / lengthSquared));
        final double nearestX = x1 + t * dx;
        final double nearestY = y1 + t * dy;
        final double distanceX = px - nearestX;
        final double distanceY = py - nearestY;
        return distanceX * distanceX + distanceY * distanceY <= (double) tolerance * tolerance;
    }
}
