/*
 * Base for figures that react to a left-button press. Press state is static, so only one press is
 * pending across all instances. mousePressed records the pressed figure and its modifier and calls
 * mouseDownStarted. A release, or any package code calling finishMouseDown, delivers
 * mouseDownFinished to the figure where the press began. It passes the releasing event's source
 * and location, then clears the state.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.geometry.Point;

abstract class DrawInteractiveFigure extends DrawFigure implements MouseListener
{
    /**
     * Shared by all instances and set only by mousePressed. It stays set until finishMouseDown
     * runs.
     */
    private static DrawInteractiveFigure s_inMouseDown;
    private static DrawModifier s_modifierInMouseDown;

    public interface IInteractiveFigureProvider
    {
        /**
         * Providers report no selection unless they override this.
         */
        default boolean hasSelection()
        {
            return false;
        }
    }

    protected DrawInteractiveFigure()
    {
    }

    public abstract boolean update();

    final static DrawInteractiveFigure inMouseDown()
    {
        return s_inMouseDown;
    }

    final static void finishMouseDown(Figure source, Point point)
    {
        // Without a pending press this does nothing. Clearing afterwards makes a second release a
        // no-op.
        if (s_inMouseDown != null)
        {
            assert s_modifierInMouseDown != null : "'s_modifierInMouseDown' of method 'finishMouseDown' must not be null";
            s_inMouseDown.mouseDownFinished(source, point, s_modifierInMouseDown);
            s_inMouseDown = null;
            s_modifierInMouseDown = null;
        }
    }

    protected void mouseDownStarted(Figure source, DrawModifier modifier)
    {
        assert source != null : "Parameter 'source' of method 'mouseDownStarted' must not be null";
        assert modifier != null : "Parameter 'modifier' of method 'mouseDownStarted' must not be null";
    }

    protected void mouseDownFinished(Figure source, Point location, DrawModifier modifier)
    {
        assert modifier != null : "Parameter 'modifier' of method 'mouseDownFinished' must not be null";
    }

    @Override
    public final void mousePressed(MouseEvent event)
    {
        assert event != null : "Parameter 'event' of method 'mousePressed' must not be null";

        // Only button 1 starts tracking. Other buttons leave any pending press untouched.
        if (event.button == 1)
        {
            final DrawModifier modifier = DrawUtilities.getModifier(event);
            s_inMouseDown = this;
            s_modifierInMouseDown = modifier;
            assert event.getSource() != null && event.getSource() instanceof Figure : "Unexpected class in method 'mousePressed': "
                    + event.getSource();
            mouseDownStarted((Figure)event.getSource(), modifier);
        }
    }

    @Override
    public final void mouseReleased(MouseEvent event)
    {
        assert event != null : "Parameter 'event' of method 'mouseReleased' must not be null";

        if (event.button == 1)
        {
            assert event.getSource() != null && event.getSource() instanceof Figure : "Unexpected class in method 'mouseReleased': "
                    + event.getSource();
            // The figure that started the press gets the callback, even when the release happens
            // over another figure.
            finishMouseDown((Figure)event.getSource(), event.getLocation());
        }
    }

    /**
     * Double clicks are ignored, and subclasses cannot change that.
     */
    @Override
    public final void mouseDoubleClicked(MouseEvent event)
    {
    }
}
