/*
 * Draws one graph-view dependency as a polyline with an arrow head, styled from the dependency's
 * counts. It is dimmed when a selection exists and GraphViewUtilities.highlight rejects the
 * dependency. Its bounds follow the point list, padded by 3 pixels, and are refreshed when that
 * list changes. Hit testing accepts only points within 3 pixels of the straight line through the
 * two end points.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import org.eclipse.draw2d.ArrowLocator;
import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.core.model.graphview.GraphViewNode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.draw.DrawConnectionFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawUtilities;
import com.landavex.sonargraph.ui.swt.dependenciesview.LinePropertiesUtilities;

import java.util.List;

public final class GraphViewNodeConnectionFigure extends DrawConnectionFigure<GraphViewNode.GraphViewDependency>
{
    private final static double DISTANCE_THRESHOLD = 3.0d;

    public GraphViewNodeConnectionFigure(GraphViewNode.GraphViewDependency connection,
            IConnectionFigureProvider<GraphViewNode.GraphViewDependency> provider, GraphViewSourceNodeConnectionFigureAnchor source,
            GraphViewTargetNodeConnectionFigureAnchor target, ConnectionRouter router)
    {
        super(connection);

        initialize(provider, source, target, router);
        // ArrowLocator with 3 puts the arrow at the target end; performPaintFigure finds it again
        // among the child figures to colour it.
        add(new PolygonDecoration(), new ArrowLocator(this, 3));

        updateBounds();
    }

    /**
     * Assigns the bounds field directly rather than through setBounds, using the bounding box of
     * the points grown by 3 pixels on each side.
     */
    private void updateBounds()
    {
        final Rectangle rect = new Rectangle(getPoints().getBounds());
        rect.expand(3, 3);
        bounds = rect;
    }

    /**
     * Expects the figure's own point list, already changed in place; it recomputes the bounds,
     * notifies listeners of the "points" property and repaints.
     */
    @Override
    public void setPoints(PointList pointList)
    {
        assert pointList != null : "Parameter 'pointList' of method 'setPoints' must not be null";
        assert pointList == getPoints() : "Different instances";

        updateBounds();
        firePropertyChange("points", null, pointList);
        repaint();
    }

    private boolean highlight(GraphViewNode.GraphViewDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'highlight' must not be null";

        // Without a selection, every dependency is drawn highlighted.
        if (!getProvider().hasSelection())
        {
            return true;
        }
        return GraphViewUtilities.highlight(dependency);
    }

    @Override
    protected void performPaintFigure(Graphics graphics, GraphViewNode.GraphViewDependency dependency)
    {
        assert graphics != null : "Parameter 'graphics' of method 'performPaintFigure' must not be null";
        assert dependency != null : "Parameter 'connection' of method 'performPaintFigure' must not be null";

        final boolean highlight = highlight(dependency);

        final List<PolygonDecoration> decorations = DrawUtilities.findChildFigures(PolygonDecoration.class, this);
        //there is only one arrow decoration
        if (decorations.size() == 1)
        {
            final PolygonDecoration decoration = decorations.get(0);
            // Highlighted arrows are filled black; other arrows are filled very light grey with a
            // black outline.
            if (highlight)
            {
                decoration.setBackgroundColor(UiResourceManager.getInstance().getColor(UiResourceManager.BLACK));
            }
            else
            {
                decoration.setBackgroundColor(UiResourceManager.getInstance().getColor(UiResourceManager.VERY_LIGHT_GREY));
                decoration.setForegroundColor(UiResourceManager.getInstance().getColor(UiResourceManager.BLACK));
            }
        }

        // LinePropertiesUtilities chooses the line style from the dependency's counts of parser
        // dependencies, of violating and deprecated ones with their to-be-fixed and ignored
        // subsets, and from the highlight flag.
        LinePropertiesUtilities.setLineAttributes(dependency.getNumberOfParserDependencies(), dependency.getNumberOfParserDependenciesViolating(), dependency
                .getNumberOfParserDependenciesViolatingToBeFixed(), dependency
                .getNumberOfParserDependenciesViolatingIgnored(), dependency.getNumberOfParserDependenciesDeprecated(), dependency
                .getNumberOfParserDependenciesDeprecatedToBeFixed(), dependency.getNumberOfParserDependenciesDeprecatedIgnored(), highlight, graphics);

        graphics.drawPolyline(getPoints());
    }

    @Override
    protected boolean performUpdate(GraphViewNode.GraphViewDependency connection)
    {
        assert connection != null : "Parameter 'connection' of method 'performUpdate' must not be null";

        // Always reports the figure as updated, whatever the connection.
        return true;
    }

    /*
     * Points outside of this figure return false
     */
    @Override
    public boolean containsPoint(int x, int y)
    {
        // The bounding-box test comes first; the exact distance is computed only for points that
        // pass it.
        if (super.containsPoint(x, y))
        {
            final PointList points = getPoints();
            //references lines are rendered as straight line from source to target
            assert points.size() == 2 : "Not a line";

            final Point p1 = points.getFirstPoint();
            final int x1 = p1.x;
            final int y1 = p1.y;

            final Point p2 = points.getLastPoint();
            final int x2 = p2.x;
            final int y2 = p2.y;

            // Perpendicular distance from (x, y) to the line through both end points, found as the
            // cross product divided by the segment length. Example: ends (0,0) and (10,0) with
            // point (5,2) give |10*(0-2) - (0-5)*0| / 10 = 2, within the 3.0 threshold. If both
            // ends coincide the result is NaN, and no point ever counts as a hit.
            final double distance =
                    Math.abs(((x2 - x1) * (y1 - y)) - ((x1 - x) * (y2 - y1))) / Math.sqrt(Math.pow(x2 - x1, 2.0) + Math.pow(y2 - y1, 2.0));

            if (distance <= DISTANCE_THRESHOLD)
            {
                return true;
            }
            return false;
        }
        return false;
    }
}
