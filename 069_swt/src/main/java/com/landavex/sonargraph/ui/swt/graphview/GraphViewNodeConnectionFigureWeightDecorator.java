/*
 * Draw2D figure that labels a connection figure with its weight. The text is fixed at
 * construction. The bounds follow the connection because the figure listens to the connection's
 * "points" property and recomputes a box centred on the midpoint of the first and last point,
 * padded around the text extent. paintFigure recomputes the bounds again before drawing a white
 * box with a black border and the text.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.draw.DrawUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Shows the weight of a selected dependency in a small box at the middle of its line.
 */
final class GraphViewNodeConnectionFigureWeightDecorator extends Figure implements PropertyChangeListener
{
    /**
     * Pixels of space on each side between the text and the border.
     */
    private static final int PADDING = 2;

    private final GraphViewNodeConnectionFigure m_connectionFigure;
    private final String m_text;

    GraphViewNodeConnectionFigureWeightDecorator(final GraphViewNodeConnectionFigure connectionFigure)
    {
        assert connectionFigure != null : "Parameter 'connectionFigure' of method 'GraphViewNodeConnectionFigureWeightDecorator' must not be null";

        m_connectionFigure = connectionFigure;
        // The weight is read once, so a later change of the connection's weight does not change
        // the shown text.
        m_text = String.valueOf(connectionFigure.getConnection().getWeight());
        setFont(UiResourceManager.getInstance().getFont(DrawUtilities.FONT_ID));
        updateBounds();
        // Registered after the first updateBounds, so the initial placement does not have to wait
        // for a points change.
        connectionFigure.addPropertyChangeListener("points", this);
    }

    private void updateBounds()
    {
        final PointList points = m_connectionFigure.getPoints();
        final Dimension textSize = FigureUtilities.getStringExtents(m_text, getFont());
        final int width = textSize.width + 2 * PADDING;
        final int height = textSize.height + 2 * PADDING;
        // With fewer than two points there is no line yet, so the box is placed at the origin with
        // its correct size.
        if (points.size() < 2)
        {
            setBounds(new Rectangle(0, 0, width, height));
            return;
        }
        final Point first = points.getFirstPoint();
        final Point last = points.getLastPoint();
        // Midpoint of the two end points, not of the path, so on a bent line the box can lie off
        // the line. Example: first (10,20) and last (50,60) give (30,40).
        final int middleX = (first.x + last.x) / 2;
        final int middleY = (first.y + last.y) / 2;
        setBounds(new Rectangle(middleX - width / 2, middleY - height / 2, width, height));
    }

    @Override
    public void propertyChange(final PropertyChangeEvent event)
    {
        assert event != null : "Parameter 'event' of method 'propertyChange' must not be null";
        updateBounds();
        repaint();
    }

    @Override
    protected void paintFigure(final Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";

        updateBounds();
        final Rectangle box = getBounds().getCopy();
        // Shrunk by one pixel so that the border drawn by drawRectangle stays inside the bounds.
        box.resize(-1, -1);
        graphics.setBackgroundColor(UiResourceManager.getInstance().getColor(UiResourceManager.WHITE));
        graphics.fillRectangle(box);
        graphics.setForegroundColor(UiResourceManager.getInstance().getColor(UiResourceManager.BLACK));
        graphics.drawRectangle(box);
        graphics.setFont(getFont());
        graphics.drawString(m_text, box.x + PADDING, box.y + PADDING);
    }
}
