/*
 * Draws very light grey vertical and horizontal grid lines over the area of the diagram layout's
 * grid, and sizes itself to that grid. layout() takes bounds and preferred size from the grid
 * layout on every validation, and paintFigure reads the same grid layout for the number and
 * positions of lines. When the diagram layout has no grid, both leave bounds and painting
 * untouched. update() only asks for revalidation, so a changed grid shows up on the next layout
 * pass.
 */
package com.landavex.sonargraph.ui.standalone.architecturediagram;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Color;

final class GridFigure extends Figure
{
    /**
     * Holds the diagram layout, whose grid is fetched afresh in every layout and paint call rather
     * than cached here.
     */
    private final ArchitectureDiagramLayout m_layout;

    GridFigure(ArchitectureDiagramLayout layout)
    {
        assert layout != null : "Parameter 'layout' of method 'GridFigure' must not be null";

        m_layout = layout;

        // Revalidating at construction lets the first layout pass size the figure to the current
        // grid.
        update();
    }

    void update()
    {
        revalidate();
    }

    @Override
    protected void layout()
    {
        final UmlComponentFigureGridLayout gridLayout = m_layout.getUmlComponentFigureGridLayout();
        if (gridLayout != null)
        {
            // The figure always sits at the origin with the grid's full size: a 800x600 grid gives
            // bounds 0,0,800,600 and a new preferred-size Dimension of 800x600.
            bounds = new Rectangle(0, 0, gridLayout.getSize().width, gridLayout.getSize().height);
            prefSize = new Dimension(gridLayout.getSize());
        }

        super.layout();
    }

    @Override
    protected final void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";

        final UmlComponentFigureGridLayout gridLayout = m_layout.getUmlComponentFigureGridLayout();

        if (gridLayout != null)
        {
            // The foreground color is saved and restored below, so later figures painted with the
            // same Graphics keep their color.
            final Color initialFgColor = graphics.getForegroundColor();
            graphics.setForegroundColor(UiResourceManager.getInstance().getColor(UiResourceManager.VERY_LIGHT_GREY));

            for (int v = 0; v < gridLayout.getNumberOfVerticalGridLines(); v++)
            {
                // Each vertical line runs from y 0 to the grid height at the x the layout reports
                // for index v; horizontal lines below mirror this with the grid width.
                final int nextPosX = gridLayout.getVerticalGridLinePosX(v);
                final Point from = new Point(nextPosX, 0);
                final Point to = new Point(nextPosX, gridLayout.getSize().height);
                graphics.drawLine(from, to);
            }

            for (int h = 0; h < gridLayout.getNumberOfHorizontalGridLines(); h++)
            {
                final int nextPosY = gridLayout.getHorizontalGridLinePosY(h);
                final Point from = new Point(0, nextPosY);
                final Point to = new Point(gridLayout.getSize().width, nextPosY);
                graphics.drawLine(from, to);
            }

            graphics.setForegroundColor(initialFgColor);
        }
    }
}
