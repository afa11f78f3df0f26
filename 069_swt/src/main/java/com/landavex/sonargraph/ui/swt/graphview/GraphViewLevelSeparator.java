/*
 * Draws a thin horizontal line above a node figure's row and moves it after each layout of the
 * container it listens to. Only postLayout and paintFigure do any work; the other LayoutListener
 * callbacks are empty.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutListener;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.draw.DrawFigure;

import org.eclipse.swt.graphics.Color;

final class GraphViewLevelSeparator extends DrawFigure implements LayoutListener
{
    private final GraphViewLayout m_layout;
    private final GraphViewNodeFigure m_nodeFigure;

    GraphViewLevelSeparator(GraphViewLayout layout, GraphViewNodeFigure nodeFigure)
    {
        assert layout != null : "Parameter 'layout' of method 'HorizontalSeparatorFigure' must not be null";
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'HorizontalSeparatorFigure' must not be null";

        m_layout = layout;
        m_nodeFigure = nodeFigure;
    }

    @Override
    public final void invalidate(IFigure container)
    {
        //nothing to do
    }

    /**
     * Returning false tells Draw2D that this listener did not lay out the container, so the
     * container's normal layout still runs.
     */
    @Override
    public final boolean layout(IFigure container)
    {
        return false;
    }

    @Override
    public final void remove(IFigure child)
    {
        //nothing to do
    }

    @Override
    public final void setConstraint(IFigure child, Object constraint)
    {
        //nothing to do
    }

    /**
     * The strip is 1 pixel high, runs from the left margin to the layout's full width, and sits
     * OFFSET_X above the node's top. Example: a node at y 90 gives a line at y 70, in the middle
     * of the 40 pixel gap that separates rows.
     */
    @Override
    public final void postLayout(IFigure container)
    {
        //offset x for the left border
        final Rectangle bounds = new Rectangle(GraphViewLayout.START_OFFSET_X, m_nodeFigure.getLocation().y - GraphViewLayout.OFFSET_X, m_layout
                .getFullWidth()
                - GraphViewLayout.START_OFFSET_X, 1);
        setBounds(bounds);
    }

    @Override
    protected final void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";

        // The foreground colour is saved and restored so that later figures paint with their own
        // colour.
        final Color initialForegroundColor = graphics.getForegroundColor();
        graphics.setForegroundColor(UiResourceManager.getInstance().getLevelSeparatorColor());

        final Rectangle bounds = getBounds();
        // The line joins the midpoints of the left and right edges of the 1-pixel-high bounds.
        graphics.drawLine(bounds.getLeft(), bounds.getRight());

        graphics.setForegroundColor(initialForegroundColor);
    }
}
