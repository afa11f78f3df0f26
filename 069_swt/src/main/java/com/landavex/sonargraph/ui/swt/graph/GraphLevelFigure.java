/*
 * Draws a dotted separator line between two fixed points in the level-separator colour. Its bounds
 * start at the start point, span to end.x and are 10 px tall, so end.y plays no part in them.
 */
package com.landavex.sonargraph.ui.swt.graph;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.SWT;

public final class GraphLevelFigure extends Figure
{
    private final Point m_start;
    private final Point m_end;

    public GraphLevelFigure(Point start, Point end)
    {
        assert start != null : "Parameter 'start' of method 'GraphLevelFigure' must not be null";
        assert end != null : "Parameter 'end' of method 'GraphLevelFigure' must not be null";

        m_start = start;
        m_end = end;
        Rectangle boundingBox = Rectangle.SINGLETON;
        boundingBox.x = start.x;
        boundingBox.y = start.y;
        boundingBox.width = end.x - start.x;
        // The fixed 10 px height reserves a thin strip for the line, whatever the end point's y
        // value.
        boundingBox.height = 10;
        setBounds(boundingBox);
    }

    @Override
    protected void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";

        graphics.setLineWidth(0); // Single pixel at all Zoom levels.
        graphics.setLineStyle(SWT.LINE_DOT);
        graphics.setForegroundColor(UiResourceManager.getInstance().getLevelSeparatorColor());
        graphics.drawLine(m_start, m_end);

        super.paintFigure(graphics);
    }

    @Override
    protected void layout()
    {
        // There are no children to arrange, so a layout pass only triggers a repaint.
        repaint();
    }
}
