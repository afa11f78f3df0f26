/*
 * A scalable layered pane that holds the node and connection figures in named layers. Subclasses
 * supply the layers, the figure lists and child removal, while this class controls clearing,
 * bounds and validation. Children are stacked with StackLayout. setBounds changes only the size
 * and invalidates only when the size really changes, and validate lays out and validates children
 * once for each invalidation.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.ScalableLayeredPane;
import org.eclipse.draw2d.StackLayout;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.List;

abstract class DrawScalableContentFigure<N, C> extends ScalableLayeredPane
{
    DrawScalableContentFigure()
    {
        setLayoutManager(new StackLayout());
    }

    final void clear()
    {
        // Does nothing when there are no children.
        if (hasChildren())
        {
            //Hidden while the children are removed, then invalidated once
            setVisible(false);
            clearChildren();
            setVisible(true);
            setValid(false);
        }
    }

    @Override
    public final void setScale(double newScale)
    {
        super.setScale(newScale);
    }

    protected abstract boolean hasChildren();

    protected abstract void clearChildren();

    @Override
    public final void setValid(boolean valid)
    {
        // Skips redundant calls, so setting the same state again does nothing.
        if (isValid() != valid)
            super.setValid(valid);
    }

    @Override
    public final void setBounds(Rectangle rect)
    {
        // Only width and height are applied, and the location must not change. Applying the same
        // size does no erase, invalidate or repaint.
        boolean resize = (rect.width != bounds.width || rect.height != bounds.height);
        assert rect.x == bounds.x && rect.y == bounds.y : "Unexpected translate";

        // A resize erases the old area, then invalidates and repaints the figure.
        if (resize && isVisible())
        {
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
    public final void validate()
    {
        if (isValid())
        {
            return;
        }
        // Marked valid before layout runs. With no children the method only marks the figure valid
        // and skips layout.
        setValid(true);
        List<?> children = getChildren();
        if (!children.isEmpty())
        {
            layout();
            for (Object next : children)
            {
                ((IFigure) next).validate();
            }
            return;
        }
    }

    public abstract Layer getBasementLayer();

    public abstract Layer getFirstFloorLayer();

    public abstract Layer getSecondFloorLayer();

    public abstract Layer getAtticLayer();

    /**
     * The first list holds the node figures and the second holds the connection figures; the
     * canvas layout reads both in each pass.
     */
    public abstract StrictPair<List<DrawNodeFigure<N>>, List<DrawConnectionFigure<C>>> getNodeAndConnectionFigures();

    public abstract void addNodeFigure(DrawNodeFigure<N> nodeFigure);

    public abstract void removeNodeFigure(DrawNodeFigure<N> nodeFigure);

    public abstract void addConnectionFigure(DrawConnectionFigure<C> connectionFigure);

    public abstract void removeConnectionFigure(DrawConnectionFigure<C> connectionFigure);

    public abstract void connectLayoutManager(LayoutManager layoutManager);

    public abstract IFigure getFigureToLayout();
}
