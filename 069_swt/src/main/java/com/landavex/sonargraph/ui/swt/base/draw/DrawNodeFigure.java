/*
 * A draw2d figure for one node that passes clicks, expand/collapse toggles, updates and
 * drag-and-drop gestures to a provider. initialize must set that provider once, before any event
 * arrives. Drag state lives in static fields shared by all node figures. mouseDragged starts a
 * drag when the provider accepts it, and mouseEntered and mouseExited on other nodes record the
 * target and the drop position. mouseDownFinished then ends the drag as a drop, a plain finish or
 * a cancel, and each of these endings clears the shared state. Painting saves the graphics
 * settings before the subclass hook and restores them afterwards, so a subclass may change colors,
 * line settings, antialiasing and alpha.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Point;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public abstract class DrawNodeFigure<N> extends DrawInteractiveFigure implements MouseMotionListener
{
    /**
     * Static, so at most one drag is tracked across all node figures at a time.
     */
    private static DrawNodeFigure<?> s_currentDraggingNode;
    private static DrawNodeFigure<?> s_currentTargetNode;
    /**
     * Set to ON when a node is entered and replaced by BEFORE or AFTER when it is exited.
     */
    private static DropPosition s_dropPosition;

    public enum DropPosition
    {
        BEFORE,
        ON,
        AFTER
    }

    /**
     * Every callback has an empty default, and startDrag returns false by default, so dragging
     * stays off unless a provider overrides it.
     */
    public interface INodeFigureProvider<N> extends IInteractiveFigureProvider
    {
        default void clicked(DrawNodeFigure<N> nodeFigure, DrawModifier modifier, IFigure source)
        {
        }

        default void clickFinished(DrawNodeFigure<N> nodeFigure, DrawModifier modifier, IFigure source)
        {
        }

        default void expand(DrawNodeFigure<N> nodeFigure)
        {
        }

        default void collapse(DrawNodeFigure<N> nodeFigure)
        {
        }

        default boolean startDrag(DrawNodeFigure<N> dragged, Point location)
        {
            return false;
        }

        default void dropCandidateEntered(DrawNodeFigure<N> dragged, DrawNodeFigure<N> targetNodeFigure, DropPosition position)
        {
        }

        default void dropCandidateExited(DrawNodeFigure<N> dragged, DrawNodeFigure<N> targetNodeFigure, DropPosition position)
        {
        }

        default void dragFinishedWithDrop(DrawNodeFigure<N> dragged, DrawNodeFigure<N> targetNodeFigure, DropPosition position)
        {
        }

        default void dragFinished(DrawNodeFigure<N> dragged, Point location)
        {
        }

        default void dragCancelled(DrawNodeFigure<N> dragged)
        {
        }

        default void aboutToUpdate(DrawNodeFigure<N> nodeFigure)
        {
        }
    }

    final static boolean isDragging()
    {
        if (s_currentDraggingNode != null)
        {
            return true;
        }
        return false;
    }

    private static void resetDraggingInfo()
    {
        s_currentDraggingNode = null;
        s_currentTargetNode = null;
        s_dropPosition = null;
    }

    private final N m_node;
    /**
     * Null until initialize; event handlers and update dereference it without checks.
     */
    private INodeFigureProvider<N> m_provider;

    protected DrawNodeFigure(N node)
    {
        assert node != null : "Parameter 'node' of method 'DrawNodeFigure' must not be null";
        m_node = node;
    }

    public final N getNode()
    {
        return m_node;
    }

    protected final INodeFigureProvider<N> getProvider()
    {
        return m_provider;
    }

    protected abstract void performInitialize(N node);

    /**
     * May be called only once. The provider is stored before performInitialize runs, so subclasses
     * can use getProvider there. The search for expand/collapse figures uses a predicate that
     * rejects node figures, and at most one match is allowed.
     */
    final protected void initialize(INodeFigureProvider<N> provider)
    {
        assert provider != null : "Parameter 'provider' of method 'initialize' must not be null";
        assert m_provider == null : "'m_provider' of method 'initialize' must be null";
        m_provider = provider;
        performInitialize(getNode());

        final List<DrawExpandCollapseFigure> expandCollapseFigures = DrawUtilities.findChildFigures(DrawExpandCollapseFigure.class, this,
                f -> !(f instanceof DrawNodeFigure));
        assert expandCollapseFigures.size() <= 1 : "Not more than 1 expand collapse figure expected";
    }

    /**
     * Runs on the target node and reports through the target's provider, using the shared drop
     * position.
     */
    private void drop(DrawNodeFigure<N> dragged)
    {
        assert dragged != null : "Parameter 'dragged' of method 'drop' must not be null";
        assert s_dropPosition != null : "'s_dropPosition' of method 'drop' must not be null";
        m_provider.dragFinishedWithDrop(dragged, this, s_dropPosition);
        resetDraggingInfo();
    }

    private void dragCancelled()
    {
        m_provider.dragCancelled(this);
        resetDraggingInfo();
    }

    private void dragFinished(Point location)
    {
        assert location != null : "Parameter 'location' of method 'dragFinished' must not be null";
        m_provider.dragFinished(this, location);
        resetDraggingInfo();
    }

    /**
     * The default reports no change, so update then only notifies the provider.
     */
    protected boolean performUpdate(N node)
    {
        assert node != null : "Parameter 'node' of method 'performUpdate' must not be null";
        return false;
    }

    @Override
    final public boolean update()
    {
        assert m_provider != null : "'m_provider' of method 'update' must not be null";
        m_provider.aboutToUpdate(this);
        if (performUpdate(getNode()) == true)
        {
            revalidate();
            repaint();
            return true;
        }
        return false;
    }

    protected void performPaintFigure(Graphics graphics, N node)
    {
        assert graphics != null : "Parameter 'graphics' of method 'performPaintFigure' must not be null";
        assert node != null : "Parameter 'node' of method 'performPaintFigure' must not be null";
    }

    @Override
    final protected void paintFigure(Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'paintFigure' must not be null";

        super.paintFigure(graphics);

        final Color initialFgColor = graphics.getForegroundColor();
        final Color initialBgColor = graphics.getBackgroundColor();

        final int initialLineWidth = graphics.getLineWidth();
        final int initialLineStyle = graphics.getLineStyle();
        final int initialAntialias = graphics.getAntialias();
        final int initialAlpha = graphics.getAlpha();
        // Antialiasing is switched on for the subclass paint and then restored with the other
        // saved settings.
        graphics.setAntialias(SWT.ON);

        performPaintFigure(graphics, m_node);

        graphics.setForegroundColor(initialFgColor);
        graphics.setBackgroundColor(initialBgColor);

        graphics.setLineWidth(initialLineWidth);
        graphics.setLineStyle(initialLineStyle);
        graphics.setAntialias(initialAntialias);
        graphics.setAlpha(initialAlpha);
    }

    @Override
    protected void mouseDownStarted(Figure source, DrawModifier modifier)
    {
        assert source != null : "Parameter 'source' of method 'mouseDownStarted' must not be null";
        assert modifier != null : "Parameter 'modifier' of method 'mouseDownStarted' must not be null";
        // A press on the expand/collapse figure toggles it, and the new state (true means
        // expanded) decides whether the provider expands or collapses.
        if (source instanceof DrawExpandCollapseFigure)
        {
            if (((DrawExpandCollapseFigure) source).toggleIsExpanded())
            {
                m_provider.expand(this);
            }
            else
            {
                m_provider.collapse(this);
            }
        }
        else
        {
            // A leftover drag is cancelled through the dragged node before the click is reported.
            if (isDragging())
            {
                ((DrawNodeFigure<N>) s_currentDraggingNode).dragCancelled();
            }
            m_provider.clicked(this, modifier, source);
        }
    }

    @Override
    protected void mouseDownFinished(Figure source, Point location, DrawModifier modifier)
    {
        assert modifier != null : "Parameter 'modifier' of method 'mouseDownFinished' must not be null";
        // A null location counts as a cancel; otherwise a recorded target receives the drop, and
        // without one the drag ends as a plain finish at the location.
        if (isDragging())
        {
            if (location != null)
            {
                if (s_currentTargetNode != null)
                {
                    ((DrawNodeFigure<N>) s_currentTargetNode).drop(this);
                }
                else
                {
                    dragFinished(location);
                }
            }
            else
            {
                dragCancelled();
            }
        }
        else
        {
            m_provider.clickFinished(this, modifier, source);
        }
    }

    /**
     * Expands only a collapsed, expandable node, and it notifies the provider before it marks the
     * figure as expanded.
     */
    final void expand(DrawExpandCollapseFigure source)
    {
        assert source != null : "Parameter 'source' of method 'mouseEntered' must not be null";

        final List<DrawExpandCollapseFigure> expandCollapseFigures = DrawUtilities.findChildFigures(DrawExpandCollapseFigure.class, this,
                f -> !(f instanceof DrawNodeFigure));
        assert expandCollapseFigures.size() == 1 : "Exactly 1 expand collapse figure expected";
        assert expandCollapseFigures.get(0) == source : "Different instances";
        if (!source.isExpanded() && source.isExpandable())
        {
            m_provider.expand(this);
            source.setIsExpanded(true);
        }
    }

    @Override
    public final void mouseDragged(MouseEvent event)
    {
        assert event != null : "Parameter 'event' of method 'mouseDragged' must not be null";
        final DrawInteractiveFigure inMouseDown = inMouseDown();
        // Only the figure that holds the mouse press can start a drag, and only when no drag is
        // active. If startDrag refuses, the next drag event asks again.
        if (inMouseDown == this && s_currentDraggingNode == null)
        {
            Point location = new Point(event.getLocation());
            // The location is converted to the parent's coordinates before it reaches the
            // provider.
            translateToParent(location);
            if (m_provider.startDrag(this, location))
            {
                s_currentDraggingNode = this;
            }
        }
    }

    @Override
    public final void mouseEntered(MouseEvent event)
    {
        // Any node other than the pressed one becomes the drop target, with position ON.
        if (isDragging() && inMouseDown() != this)
        {
            s_currentTargetNode = this;
            s_dropPosition = DropPosition.ON;
            m_provider.dropCandidateEntered((DrawNodeFigure<N>) s_currentDraggingNode, this, s_dropPosition);
        }
    }

    @Override
    public final void mouseExited(MouseEvent event)
    {
        if (isDragging() && inMouseDown() != this)
        {
            // Compares the exit point with the figure's top: with top y 100, an exit at y 105
            // gives 5 < 8, so BEFORE, and an exit at y 140 gives AFTER. The target is kept, so a
            // later drop still goes to this node.
            int diff = event.y - getLocation().y;
            if (diff < 8)
            {
                s_dropPosition = DropPosition.BEFORE;
            }
            else
            {
                s_dropPosition = DropPosition.AFTER;
            }
            m_provider.dropCandidateExited((DrawNodeFigure<N>) s_currentDraggingNode, this, s_dropPosition);
        }
    }

    @Override
    public final void mouseHover(MouseEvent event)
    {
        //do nothing
    }

    @Override
    public final void mouseMoved(MouseEvent event)
    {
        //do nothing
    }

    @Override
    public final String toString()
    {
        return m_node.toString();
    }
}
