/*
 * A Draw2d viewport whose setBounds accepts only size changes and whose validate lays out and
 * validates its children directly before readjusting the scroll bars. Calling super(true) selects
 * the viewport mode that scrolls by translating its contents.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.Viewport;

import java.util.List;

public final class DrawViewport extends Viewport
{
    public DrawViewport()
    {
        super(true);
    }

    @Override
    public void setBounds(Rectangle rect)
    {
        assert rect != null : "Parameter 'rect' of method 'setBounds' must not be null";

        // Only width and height are compared; the position is never applied, and a changed
        // position is caught by the assertion alone.
        final boolean resize = (rect.width != bounds.width || rect.height != bounds.height);

        assert (rect.x == bounds.x && rect.y == bounds.y) : "Unexpected translate";

        if (resize && isVisible())
        {
            // The old area is erased before the size changes so that it gets repainted.
            erase();
        }
        bounds.width = rect.width;
        bounds.height = rect.height;
        if (resize)
        {
            invalidate();
            repaint();
        }
    }

    @Override
    public void validate()
    {
        if (isValid())
        {
            return;
        }
        setValid(true);

        final List<?> children = getChildren();
        if (!children.isEmpty())
        {
            // Layout is skipped when there are no children, but the scroll bars are always
            // readjusted.
            layout();
            for (Object next : children)
            {
                final IFigure nextFigure = (IFigure) next;
                nextFigure.validate();
            }
        }
        readjustScrollBars();
    }
}
