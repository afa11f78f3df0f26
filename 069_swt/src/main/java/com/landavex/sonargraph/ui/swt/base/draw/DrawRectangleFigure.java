/*
 * Paints a one-pixel outline inside the figure's bounds, then restores the previous line width.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public final class DrawRectangleFigure extends DrawFigure
{
    @Override
    protected void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";

        //Reduce width and height so the outline stays within the bounds
        final Rectangle r = Rectangle.SINGLETON.setBounds(getBounds());
        // Example: bounds 10x5 give a 9x4 rectangle, so the right and bottom edges fall inside the
        // figure.
        r.width--;
        r.height--;

        final int initialLineWidth = graphics.getLineWidth();
        graphics.setLineWidth(1);

        graphics.drawRectangle(r);

        graphics.setLineWidth(initialLineWidth);
    }

}
