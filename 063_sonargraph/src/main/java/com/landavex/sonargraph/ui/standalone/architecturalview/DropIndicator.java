/*
 * Draws a thin light-grey bar showing where a dragged item will be inserted relative to a
 * `SecondaryTreeNodeFigure`. `postLayout` places the bar from the based-on figure's position once
 * layout is done, and `paintFigure` fills those bounds.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeFigure.DropPosition;

import org.eclipse.swt.graphics.Color;

final class DropIndicator extends FigureBasedFigure<SecondaryTreeNodeFigure>
{
    private final DropPosition m_dropPosition;

    DropIndicator(ExplorationViewLayout layout, SecondaryTreeNodeFigure figure, DropPosition dropPosition)
    {
        super(layout, figure);
        assert dropPosition != null : "Parameter 'dropPosition' of method 'DropIndicator' must not be null";
        // The `ON` position is rejected. Any other value that is not `BEFORE` places the bar below
        // the row.
        assert !DropPosition.ON.equals(dropPosition) : "Unexpected drop position: " + dropPosition;

        m_dropPosition = dropPosition;
    }

    @Override
    public void postLayout(IFigure container)
    {
        // For a figure at y=40, `BEFORE` gives a bar at y=39 covering 39 to 41; otherwise the bar
        // starts at 40+16+1=57. Either way it spans the layout's full width.
        final SecondaryTreeNodeFigure figure = getBasedOnFigure();
        // A 3 pixel high bar just above the node or just below its 16 pixel high row
        final Rectangle bounds = new Rectangle(0, DropPosition.BEFORE.equals(m_dropPosition) ? figure.getLocation().y - 1 : figure
                .getLocation().y + 16 + 1, getLayout().getFullWidth(), 3);
        setBounds(bounds);
    }

    @Override
    protected final void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";

        // The original background colour is restored after filling, so later painting on the same
        // `Graphics` is unaffected.
        final Color initialBgColor = graphics.getBackgroundColor();

        graphics.setBackgroundColor(UiResourceManager.getInstance().getColor(UiResourceManager.LIGHT_GREY));
        graphics.fillRectangle(getBounds());

        graphics.setBackgroundColor(initialBgColor);
    }
}
