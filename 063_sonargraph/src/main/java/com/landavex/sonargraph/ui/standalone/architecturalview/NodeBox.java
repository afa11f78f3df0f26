/*
 * Base figure for node boxes that fills its whole bounds with a color each subclass supplies;
 * paintFigure is final, so subclasses only choose the color.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;

import org.eclipse.swt.graphics.Color;

abstract class NodeBox<T extends Figure> extends FigureBasedFigure<T>
{
    NodeBox(final ExplorationViewLayout layout, final T secondaryTreeNodeFigure)
    {
        super(layout, secondaryTreeNodeFigure);
    }

    protected abstract Color getColor();

    @Override
    protected final void paintFigure(final Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";

        final Color initialBgColor = graphics.getBackgroundColor();
        graphics.setBackgroundColor(getColor());
        graphics.fillRectangle(getBounds());
        // Restores the previous background so later painting with the same Graphics is unaffected.
        graphics.setBackgroundColor(initialBgColor);
    }
}
