/*
 * Abstract base for figures built around another figure; it holds that figure and the shared
 * ExplorationViewLayout and gives subclasses both through final getters.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutListener;
import com.landavex.sonargraph.ui.swt.base.draw.DrawFigure;

/**
 * Figure wrapping another figure and sharing the exploration layout. It implements LayoutListener,
 * but every callback is ignored, except that remove and setConstraint still act on this figure's own children.
 */
abstract class FigureBasedFigure<T extends Figure> extends DrawFigure implements LayoutListener
{
    private final ExplorationViewLayout m_layout;
    private final T m_basedOnFigure;

    /**
     * Both references are kept for the figure's whole lifetime, since the fields are final.
     */
    FigureBasedFigure(final ExplorationViewLayout layout, final T figure)
    {
        assert layout != null : "Parameter 'layout' of method 'FigureBasedFigure' must not be null";
        assert figure != null : "Parameter 'secondaryTreeNodeFigure' of method 'FigureBasedFigure' must not be null";

        m_layout = layout;
        m_basedOnFigure = figure;
    }

    protected final ExplorationViewLayout getLayout()
    {
        return m_layout;
    }

    protected final T getBasedOnFigure()
    {
        return m_basedOnFigure;
    }

    /**
     * Final, so subclasses cannot react to layout invalidation or layout requests through this
     * listener.
     */
    @Override
    public final void invalidate(final IFigure container)
    {
        //Not used
    }

    @Override
    public final boolean layout(final IFigure container)
    {
        //Not used
        return false;
    }

    /**
     * Calls the superclass only for a non-null child whose parent is already this figure; any
     * other child is skipped without error.
     */
    @Override
    public final void setConstraint(final IFigure child, final Object constraint)
    {
        if (child != null && child.getParent() == this)
        {
            super.setConstraint(child, constraint);
        }
    }

    @Override
    public final void remove(final IFigure child)
    {
        // Same guard as setConstraint, so removing a figure that is not a child here does nothing.
        if (child != null && child.getParent() == this)
        {
            super.remove(child);
        }
    }
}
