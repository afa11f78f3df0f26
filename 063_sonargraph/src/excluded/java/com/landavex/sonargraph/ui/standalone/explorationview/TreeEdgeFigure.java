/*
 * Draws a tree edge in the exploration view as an elliptical arc beside its nodes instead of a
 * straight line. A caller must first call one of the getPreferredWidth methods, which store the
 * start and end points and measure the arc. setDrawingMode picks the arc shape, and setPoints then
 * sizes the figure and rebuilds its three edge points. paintFigure and containsPoint both
 * recompute the same rectangle through getAreaForPaint, so drawing and hit testing agree. Both
 * ends attach through TreeNodeAnchor near each node's left edge, and the drawing mode is held as a
 * single set bit in a byte.
 */
package com.landavex.sonargraph.ui.standalone.explorationview;

import com.landavex.foundation.utilities.ByteBitFieldUtil;
import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableEdge;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableElement;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableNode;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.DelegatingLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public final class TreeEdgeFigure<T extends DrawableNode> extends DrawableEdge<T>
{
    /**
     * Anchors an edge end at a fixed spot on the node figure, whatever the position of the other
     * end.
     */
    final static class TreeNodeAnchor extends AbstractConnectionAnchor
    {
        TreeNodeAnchor(IFigure treeNodeSlaveView)
        {
            super(treeNodeSlaveView);
            assert treeNodeSlaveView != null : "Parameter 'treeNodeSlaveView' of method 'Anchor' must not be null";
        }

        @Override
        public Point getReferencePoint()
        {
            Rectangle bounds = getOwner().getBounds();
            Point ref = bounds.getCenter();

            // Example: bounds at x 100, y 50, width 60 and height 20 give center (130, 60).
            // Shifting left by 30 - 8 = 22 yields (108, 60), which is 8 px inside the left edge at
            // mid height; it is then made absolute.
            ref.translate(-(bounds.width / 2 - 8), 0);
            getOwner().translateToAbsolute(ref);

            return ref;
        }

        @Override
        public Point getLocation(Point reference)
        {
            // Returns the reference point whatever is passed in, so the anchor never slides along
            // the outline.
            return getReferencePoint();
        }
    }

    /**
     * Each constant's ordinal is the bit index used in drawingModeFlags, so the order of the
     * constants matters and at most eight fit in the byte.
     */
    enum DrawingMode
    {
        HALF_ARC_LEFT, HALF_ARC_RIGHT, FULL_ARC_RIGHT, UNSPECIFIED
    }

    /**
     * Value the flag lookup is checked against when no bit is set.
     */
    public final static int NO_DRAWING_MODE = -1;
    /**
     * Horizontal padding added to the paint clip on each side.
     */
    private final static int ARC_CLIP_MARGIN = 4;
    /**
     * Diameter of the self-loop circle; getPreferredWidthRight adds 4 to it for identical points.
     */
    private final static int ARC_WIDTH = 11;
    /**
     * Holds exactly one set bit after construction, because setDrawingMode always starts from
     * zero.
     */
    private byte drawingModeFlags = 0;
    /**
     * Set by the getPreferredWidth methods and read by setPoints and getAreaForPaint, and so by
     * painting and hit testing; both stay null until one of those methods runs.
     */
    private Point startPoint;
    private Point endPoint;

    TreeEdgeFigure(final DrawableElement.Listener listener, final RepresentationEdge<? extends RepresentationNode> edge, final T from,
            final T to, boolean architectureEnabled)
    {
        super(listener, edge, new TreeNodeAnchor(from), new TreeNodeAnchor(to), false, architectureEnabled);
        setLayoutManager(new DelegatingLayout());
        // Gives the figure a defined mode so that the assertion in getDrawingMode holds before
        // layout chooses the real shape.
        setDrawingMode(DrawingMode.UNSPECIFIED);
    }

    void setDrawingMode(DrawingMode mode)
    {
        // Starts from 0 rather than the current flags so the previous mode is cleared;
        // HALF_ARC_RIGHT, with ordinal 1, stores 0b10.
        drawingModeFlags = ByteBitFieldUtil.enableFlag((byte) 0, (byte) (1 << mode.ordinal()));
    }

    public DrawingMode getDrawingMode()
    {
        // The index of the set bit is the ordinal, so values() turns it back into the constant.
        int enabled = ByteBitFieldUtil.getFirstEnabledFlag(drawingModeFlags);
        assert enabled != NO_DRAWING_MODE : "No drawing mode set";

        return DrawingMode.values()[enabled];
    }

    /**
     * Reports half the diameter a left half arc would need, or -1 when the start is not above the
     * end. For start y 10 and end y 50 the diameter is 40 and the result is 20. The method also
     * stores both points for later layout and painting.
     */
    public int getPreferredWidthLeft(Point first, Point last)
    {
        assert first != null : "Parameter 'first' of method 'getPreferedWidthLeft' must not be null";
        assert last != null : "Parameter 'last' of method 'getPreferedWidthLeft' must not be null";

        startPoint = first;
        endPoint = last;
        if (first.y < last.y)
        {
            Rectangle paintArea = getAreaForPaint(DrawingMode.HALF_ARC_LEFT);
            return paintArea.width / 2;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Only points at the same height qualify. The result is then ARC_WIDTH, 11, because a full arc
     * has a fixed size; otherwise it is -1. This method also stores the points.
     */
    public int getPreferredWidthFull(Point first, Point last)
    {
        assert first != null : "Parameter 'first' of method 'getPreferredWidthFull' must not be null";
        assert last != null : "Parameter 'last' of method 'getPreferedWidthRight' must not be null";

        startPoint = first;
        endPoint = last;
        if (first.y == last.y)
        {
            Rectangle paintArea = getAreaForPaint(DrawingMode.FULL_ARC_RIGHT);
            return paintArea.width;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Like the left variant, but for an arc to the right of the nodes. Identical points are tested
     * first because they also share y and would otherwise fall through to -1; they get ARC_WIDTH
     * plus 4, which is 15.
     */
    public int getPreferredWidthRight(Point first, Point last)
    {
        assert first != null : "Parameter 'first' of method 'getPreferedWidthRight' must not be null";
        assert last != null : "Parameter 'last' of method 'getPreferedWidthRight' must not be null";

        startPoint = first;
        endPoint = last;
        if (first.equals(last))
        {
            return ARC_WIDTH + 4;
        }
        else if (first.y < last.y)
        {
            Rectangle paintArea = getAreaForPaint(DrawingMode.HALF_ARC_RIGHT);
            return paintArea.width / 2;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Only the list's size is checked. The coordinates come from the points stored by a
     * getPreferredWidth call, so one of those calls must come first.
     */
    @Override
    public final void setPoints(PointList list)
    {
        assert list != null : "Parameter 'list' of method 'setPoints' must not be null";
        assert list.size() == 2 : "Unexpected point list size (" + 2 + "): " + this;

        // A self edge or an upward edge bends right; only a downward edge between different nodes
        // bends left.
        boolean drawArcOnLeftSide = !getSourceFigure().equals(getTargetFigure()) && startPoint.y < endPoint.y;

        Rectangle r = getAreaForPaint(getDrawingMode());
        setBounds(r);
        getEdgePoints().removeAllPoints();

        getEdgePoints().addPoint(startPoint);
        // The middle point sits one box width sideways and one width down from the start. For
        // start (100, 10), end (100, 50) and a left half arc of width 40 it is (60, 50).
        getEdgePoints().addPoint(drawArcOnLeftSide ? startPoint.x - r.width : startPoint.x + r.width, startPoint.y + r.width);
        getEdgePoints().addPoint(endPoint);
        // Fires the points change so listeners see the rebuilt list; repaint then redraws with the
        // new bounds.
        firePropertyChange("points", null, getEdgePoints());
        repaint();
    }

    /**
     * Hit test that accepts only points on the drawn stroke, widened by a small tolerance, and not
     * the area enclosed by the arc.
     */
    @Override
    public boolean containsPoint(int x, int y)
    {
        Rectangle boundingBox = getAreaForPaint(getDrawingMode());
        Pair<Rectangle, Rectangle> containsPointArea = getContainsPointRegion(boundingBox);
        Rectangle inner = containsPointArea.getFirst();
        Rectangle outer = containsPointArea.getSecond();

        // A flat box has no ring to hit, and zero axes would make the ellipse terms in isWithinArc
        // meaningless.
        if (boundingBox.height == 0 || boundingBox.width == 0)
        {
            return false;
        }

        // h and k are the ellipse center. The half arcs then keep only the side that is actually
        // drawn.
        final int h = boundingBox.x + boundingBox.width / 2;
        final int k = boundingBox.y + boundingBox.height / 2;

        switch (getDrawingMode())
        {
        // The left half arc covers angles 90 to 270, so only points left of the center count.
        case HALF_ARC_LEFT:
            if (isWithinArc(x, y, h, k, boundingBox, inner, outer))
            {
                if (x < h)
                {
                    return true;
                }
            }
            return false;
        case HALF_ARC_RIGHT:
            if (isWithinArc(x, y, h, k, boundingBox, inner, outer))
            {
                if (x > h)
                {
                    return true;
                }
            }
            return false;
        case FULL_ARC_RIGHT:
            return isWithinArc(x, y, h, k, boundingBox, inner, outer);
        case UNSPECIFIED:
            return false;
        default:
            assert false : "Unhandled drawing mode: " + getDrawingMode();
        }
        return false;
    }

    /**
     * Builds a tolerance ring around the drawn ellipse: first is the shrunken inner box, second
     * the grown outer box. With an edge line width of 2, lineWidth is 5 and the per-side shift is
     * round(2.5) = 3. The outer box therefore moves 3 left and up and grows by 5, while the inner
     * box moves 3 right and down and shrinks by 5.
     */
    private Pair<Rectangle, Rectangle> getContainsPointRegion(Rectangle paintArea)
    {
        assert paintArea != null : "Parameter 'paintArea' of method 'getContainsPointRegion' must not be null";

        final int lineWidth = getEdgeLineWidth() + 3;
        int toleranceBySide = Math.round(lineWidth / 2f);

        Rectangle outer = new Rectangle(paintArea);
        outer.x -= toleranceBySide;
        outer.y -= toleranceBySide;
        outer.width += lineWidth;
        outer.height += lineWidth;

        Rectangle inner = new Rectangle(paintArea);
        inner.x += toleranceBySide;
        inner.y += toleranceBySide;
        inner.width -= lineWidth;
        inner.height -= lineWidth;

        return new Pair<>(inner, outer);
    }

    /**
     * Each sum is the standard ellipse test: below 1 is inside, 1 is on the curve and above 1 is
     * outside. A point lies on the stroke when it is inside the outer ellipse and outside the
     * inner one. Example: for width 20 and a point 10 right of the center on the axis, result is
     * 1.0, an outer width of 25 gives 0.64 and an inner width of 15 gives 1.78, so the point
     * counts.
     */
    private boolean isWithinArc(int x, int y, int h, int k, Rectangle paintArea, Rectangle inner, Rectangle outer)
    {
        // x and y are the coordinates of the point that should be tested for
        // being inside of the arc. h and k are the center of the arc, the
        // thickness of the line of the arc is the difference between the
        // inner and the outer ellipse.

        // compute the point for the outter arc.
        final int outterMajorAxis = outer.height;
        final int outterMinorAxis = outer.width;
        double firstOutter = Math.pow(x - h, 2) / Math.pow(outterMinorAxis / 2.0, 2);
        double secondOutter = Math.pow(y - k, 2) / Math.pow(outterMajorAxis / 2.0, 2);
        double resultOutter = firstOutter + secondOutter;

        // compute point for the inner arc.
        final int innerMajorAxis = inner.height;
        final int innerMinorAxis = inner.width;
        double firstInner = Math.pow(x - h, 2) / Math.pow(innerMinorAxis / 2.0, 2);
        double secondInner = Math.pow(y - k, 2) / Math.pow(innerMajorAxis / 2.0, 2);
        double resultInner = firstInner + secondInner;

        // compute point for the centre of arc. a point that is exactly on the
        // line will lie on the center of the arc.
        double first = Math.pow(x - h, 2) / Math.pow(paintArea.width / 2.0, 2);
        double second = Math.pow(y - k, 2) / Math.pow(paintArea.height / 2.0, 2);
        double result = first + second;

        if (!(resultOutter < 1.0))
        {
            return false;
        }
        if (!(resultInner > 1.0))
        {
            return false;
        }
        if (!(result > resultOutter && result < resultInner))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Computes the box of the ellipse whose arc is drawn, from the stored points and the source
     * figure's left edge and height. Half arcs get a circle whose diameter is the vertical
     * distance between the points; the full arc is an 11 by 11 circle. Any other mode leaves x at
     * 0 and width at 0.
     */
    private Rectangle getAreaForPaint(DrawingMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'getAreaForPaint' must not be null";

        int width = endPoint.y - startPoint.y;
        int limit = getSourceFigure().getBounds().x;
        // Only the y of this rectangle is kept. It starts at the upper of the two points and is
        // then shifted by yAdjustment.
        Rectangle boundingBox = new Rectangle(startPoint, endPoint);
        int totalWidth = 0;
        int startingPoint = 0;
        int yAdjustment = getSourceFigure().getBounds().height / 2;

        switch (mode)
        {
        case HALF_ARC_LEFT:
            // arc left of nodes
            totalWidth = width;
            // Example: source x 100, start y 10, end y 50 and source height 20 give width 40, x =
            // 100 - 20 + 2 = 82 and y = 10 + 10 = 20. The result is a 40 by 40 box that straddles
            // the node's left edge.
            startingPoint = limit - totalWidth / 2 + 2;
            break;
        case HALF_ARC_RIGHT:
            // arc right of nodes
            totalWidth = width;
            // The extra 11 moves the same circle right by ARC_WIDTH, so in the example above it
            // starts at 93.
            startingPoint = limit - totalWidth / 2 + 11 + 2;
            break;
        case FULL_ARC_RIGHT:
            totalWidth = ARC_WIDTH;
            // The self-loop circle starts 9 px right of the node's left edge and is raised 3 px
            // instead of being lowered by half the node height.
            startingPoint = limit + totalWidth - 2;
            width = ARC_WIDTH;
            yAdjustment = -3;
            break;
        default:
            assert false : "Unsupported drawing mode" + mode;
            break;
        }

        boundingBox.x = startingPoint;
        boundingBox.y += yAdjustment;
        boundingBox.width = totalWidth;
        boundingBox.height = width;
        return boundingBox;
    }

    @Override
    protected void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'outlineShape' must not be null";

        // A hidden edge, or a self loop while self loops are hidden, is made invisible and nothing
        // is drawn.
        if (isHidden() || isSelfLoopHidden() && getSourceFigure() == getTargetFigure())
        {
            setVisible(false);
            return;
        }

        graphics.setAntialias(isAntialiasing() ? SWT.ON : SWT.OFF);

        Rectangle boundingBox = getAreaForPaint(getDrawingMode());
        // The clip extends the box by 4 px left and right and by 3 px top and bottom, so a stroke
        // centered on the box edge is not cut off.
        Rectangle clip = new Rectangle(boundingBox);
        clip.x -= ARC_CLIP_MARGIN;
        clip.y -= 3;
        clip.width += 8;
        clip.height += 6;
        graphics.setClip(clip);
        int startAngle = 0;
        int extent = 0;

        final int lineWidth = getEdgeLineWidth();

        // Angles are in degrees counterclockwise from three o'clock: the left half covers 90 to
        // 270 and the right half covers 270 through 90.
        switch (getDrawingMode())
        {
        case HALF_ARC_LEFT:
            startAngle = 90;
            extent = 180;
            break;
        case HALF_ARC_RIGHT:
            startAngle = 270;
            extent = 180;
            break;
        case FULL_ARC_RIGHT:
            // The full arc starts at 260 and runs 310 degrees to 210, leaving a 50-degree gap at
            // the lower left.
            startAngle = 280 - 20;
            extent = 360 - 50;

            // Shrinking the height by 2 and moving down by 2 keeps the bottom edge in place and
            // lowers the top.
            boundingBox = boundingBox.resize(0, -2);
            boundingBox = boundingBox.translate(0, 2);
            break;
        default:
            assert false : "Unhandled drawing mode: " + getDrawingMode();
        }

        graphics.setLineWidth(lineWidth);
        final Color color;

        // A selected or highlighted violation edge uses the shared violation color, and other
        // selected or highlighted edges use the highlight color. Unselected edges use the default
        // color, even when they are violations.
        if (isSelected() || isHighlighted())
        {
            if (isViolation())
            {
                color = UiResourceManager.getInstance().getViolationEdgeColor();
            }
            else
            {
                color = getHighlightColor();
            }
        }
        else
        {
            color = getDefaultColor();
        }

        graphics.setForegroundColor(color);
        graphics.drawArc(boundingBox, startAngle, extent);
    }
}
