/*
 * Small colored strip drawn beside a primary tree node figure to mark the node's cycle, with its
 * color chosen by cycle index from the shared cyclic palette. After layout it positions itself
 * relative to the node figure, and painting fills its bounds with that color.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.draw.DrawUtilities;

import org.eclipse.swt.graphics.Color;

final class CycleIndicator extends FigureBasedFigure<PrimaryTreeNodeFigure>
{
    /**
     * Palette entry 0 colors separators, so an indicator with cycle index 0 has the same color.
     */
    static Color getCycleGroupSeparatorColor()
    {
        return UiResourceManager.getInstance().getCyclicColor(0);
    }

    private final Color m_color;

    CycleIndicator(ExplorationViewLayout layout, PrimaryTreeNodeFigure figure, int cycleIndex)
    {
        super(layout, figure);
        // A cycle index of -1 means the node is not cyclic and must not get an indicator.
        assert cycleIndex != -1 : "Not cyclic";
        m_color = UiResourceManager.getInstance().getCyclicColor(cycleIndex);
    }

    @Override
    public void postLayout(@SuppressWarnings("unused") IFigure container)
    {
        final Rectangle figureBounds = getBasedOnFigure().getBounds();
        // For a node at x=100, y=40, the strip starts at 100 plus the expand/collapse width and at
        // y=39, and is 16 pixels wide and one row high.
        setBounds(new Rectangle(figureBounds.x + DrawUtilities.EXPAND_COLLAPSE_FIGURE_DIMENSION.width, figureBounds.y - 1, 16,
                getLayout().getRowHeight()));
    }

    @Override
    protected final void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";

        // The original background color is restored afterwards because the Graphics object is
        // shared with later painting.
        final Color initialBgColor = graphics.getBackgroundColor();
        graphics.setBackgroundColor(m_color);
        graphics.fillRectangle(getBounds());
        graphics.setBackgroundColor(initialBgColor);
    }
}
