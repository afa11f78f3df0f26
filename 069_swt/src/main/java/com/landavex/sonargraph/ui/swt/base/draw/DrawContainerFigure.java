/*
 * Adds no drawing of its own to DrawFigure and serves as a plain grouping figure.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import org.eclipse.draw2d.Graphics;

public final class DrawContainerFigure extends DrawFigure
{
    public DrawContainerFigure()
    {
    }

    @Override
    protected void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";
        super.paintFigure(graphics);
    }
}
