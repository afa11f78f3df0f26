/*
 * Draws a one-pixel horizontal line just above a primary tree row, in a color each subclass
 * chooses. postLayout first sets the line's bounds from the row figure's depth and position and
 * the layout's full width. paintFigure then draws along those bounds and puts back the previous
 * foreground color.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

import org.eclipse.swt.graphics.Color;

abstract class HorizontalSeparatorFigure extends FigureBasedFigure<PrimaryTreeNodeFigure>
{
    HorizontalSeparatorFigure(ExplorationViewLayout layout, PrimaryTreeNodeFigure basedOnFigure)
    {
        super(layout, basedOnFigure);
    }

    @Override
    public final void postLayout(IFigure container)
    {
        final ExplorationViewLayout layout = getLayout();
        final PrimaryTreeNodeFigure figure = getBasedOnFigure();

        // Unlike the highlight box, no expand/collapse width is added, so the line starts right at
        // the depth indent.
        final int indenting = figure.getNode().getDepth() * layout.getNodeIndentationOffsetX();

        // Height 1 with y minus 1 puts the line in the single pixel row directly above the row
        // figure.
        final Rectangle bounds = new Rectangle(indenting, figure.getLocation().y - 1, layout.getFullWidth() - indenting, 1);
        setBounds(bounds);
    }

    protected abstract Color getColor();

    @Override
    protected final void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";

        final Color initialForegroundColor = graphics.getForegroundColor();
        graphics.setForegroundColor(getColor());

        final Rectangle bounds = getBounds();
        // With a height of 1, the left and right edge midpoints both fall on the top y, so this
        // draws one straight horizontal line.
        graphics.drawLine(bounds.getLeft(), bounds.getRight());

        // Restores the caller's color so later painting with the same Graphics is not drawn in the
        // separator color.
        graphics.setForegroundColor(initialForegroundColor);
    }
}
