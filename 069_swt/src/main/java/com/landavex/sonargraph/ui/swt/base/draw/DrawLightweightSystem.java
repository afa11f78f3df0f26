/*
 * Replaces the standard draw2d lightweight system's painting and root figure. Painting goes to a
 * DrawUpdateManager installed in the constructor. The root figure accepts size changes but never a
 * move. It lays out and validates its children only when it is invalid, and stacks its children
 * with a StackLayout.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.StackLayout;

import java.util.List;

import org.eclipse.swt.graphics.GC;

public final class DrawLightweightSystem extends LightweightSystem
{
    public DrawLightweightSystem()
    {
        super();
        // paint casts the update manager to DrawUpdateManager, so this must stay the installed
        // manager.
        setUpdateManager(new DrawUpdateManager());
    }

    @Override
    public void paint(final GC gc)
    {
        assert gc != null : "Parameter 'gc' of method 'paint' must not be null";
        ((DrawUpdateManager) getUpdateManager()).paint(gc);
    }

    @Override
    protected LightweightSystem.RootFigure createRootFigure()
    {
        final LightweightSystem.RootFigure figure = new LightweightSystem.RootFigure()
        {
            @Override
            public void setBounds(Rectangle rect)
            {
                assert rect != null : "Parameter 'rect' of method 'setBounds' must not be null";

                // Only the size is compared. The root's origin is expected never to change.
                boolean changed = (rect.width != bounds.width || rect.height != bounds.height);
                assert rect.x == bounds.x && rect.y == bounds.y : "Unexpected translate";

                // The old area is erased only when the size changes and the figure is visible.
                if (changed && isVisible())
                {
                    erase();
                }

                bounds.width = rect.width;
                bounds.height = rect.height;

                // A call with an unchanged size skips invalidation and repainting.
                if (changed)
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

                // The root is marked valid before its children are laid out and validated.
                setValid(true);

                final List<?> children = getChildren();

                // With no children, no layout is run.
                if (!children.isEmpty())
                {
                    layout();
                    for (Object next : children)
                    {
                        ((IFigure)next).validate();
                    }
                }

                return;
            }
        };

        figure.addNotify();
        figure.setOpaque(true);
        // A StackLayout gives every child the root's whole client area.
        figure.setLayoutManager(new StackLayout());
        return figure;
    }
}
