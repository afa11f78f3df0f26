/*
 * Lets the user drag selected elements of the slave view's drawable widget onto a node in that
 * same widget, with a pluggable handler that decides what is allowed and carries out the move. The
 * constructor registers the adapter as listener on both a drag source and a drop target of the
 * widget, and SWT then drives the callbacks in order. dragStart checks the view's element
 * interactor and the handler, dragSetData hands over the selection, and dragOver hit-tests the
 * pointer to find a target node. drop asks the handler to perform the move, and dragFinished
 * resets the state. m_selection and m_target carry state from one callback to the next, and clear
 * detaches the adapter.
 */
package com.landavex.sonargraph.ui.standalone.base.workbench;

import com.landavex.draw2d.IFigure;
import com.landavex.draw2d.Layer;
import com.landavex.sonargraph.core.model.representation.RepresentationElement;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableNode;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.DrawableSlaveView;

import java.util.Set;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;

public final class DrawableWidgetDragAndDropAdapter<T extends RepresentationElement> extends DropTargetAdapter implements DragSourceListener
{
    /**
     * validateDrag decides whether a drag may start, validateDrop is asked for each hovered
     * target, and perform carries out the drop and returns whether it succeeded. cleanUpDrag is
     * called once at the end of every drag from this widget.
     */
    public interface IDrawableWidgetDragAndDropActionHandler<T>
    {
        boolean validateDrag(Set<T> selection);

        boolean validateDrop(T target);

        boolean perform(T target, Set<T> selection, DrawableWidget widget);

        void cleanUpDrag();
    }

    private final DragSource m_dragSource;
    private final DropTarget m_dropTarget;
    private final IDrawableWidgetDragAndDropActionHandler<T> m_listener;

    /**
     * Taken from the view in the constructor and set to null by clear, so callbacks must not
     * arrive after clear.
     */
    private DrawableWidget m_widget;
    /**
     * Set by dragStart and again by dragSetData, and reset to null in dragFinished and clear.
     */
    private Set<T> m_selection;
    /**
     * Recomputed on every dragOver and read by drop, so a drop uses the node hit by the last
     * hover.
     */
    private T m_target;
    private final DrawableSlaveView m_drawableSlaveView;

    public DrawableWidgetDragAndDropAdapter(final DrawableSlaveView drawableSlaveView, final IDrawableWidgetDragAndDropActionHandler<T> listener)
    {
        assert drawableSlaveView != null : "Parameter 'drawableSlaveView' of method 'DrawableWidgetDragAndDropAdapter' must not be null";
        assert listener != null : "Parameter 'listener' of method 'DrawableWidgetDragAndDropAdapter' must not be null";

        m_drawableSlaveView = drawableSlaveView;
        m_widget = drawableSlaveView.getDrawableWidget();
        // The source and the target sit on the same widget and both allow only a move through
        // LocalSelectionTransfer, so elements can only be dragged within the widget onto its own
        // nodes.
        m_dragSource = new DragSource(m_widget, DND.DROP_MOVE);
        m_dragSource.setTransfer(new Transfer[]
        { LocalSelectionTransfer.getTransfer() });
        m_dragSource.addDragListener(this);
        m_dropTarget = new DropTarget(m_widget, DND.DROP_MOVE);
        m_dropTarget.setTransfer(new Transfer[]
        { LocalSelectionTransfer.getTransfer() });
        m_dropTarget.addDropListener(this);
        m_listener = listener;
    }

    @Override
    public void dragStart(final DragSourceEvent event)
    {
        assert event != null : "Parameter 'event' of method 'dragStart' must not be null";

        // If the interactor refuses, the drag is cancelled without calling dragAndDropFinished. If
        // it agrees and the drag is then rejected, the finished call balances the start.
        if (m_drawableSlaveView.getElementInteractor().dragAndDropStarted())
        {
            final Set<T> selection = m_widget.getSelectedElements();
            if (selection.isEmpty() || !m_listener.validateDrag(selection))
            {
                event.doit = false;
                m_drawableSlaveView.getElementInteractor().dragAndDropFinished();
            }
            else
            {
                m_selection = selection;
            }
        }
        else
        {
            event.doit = false;
        }
    }

    @Override
    public void dragSetData(final DragSourceEvent event)
    {
        assert event != null : "Parameter 'event' of method 'dragSetData' must not be null";
        // Reads the selection again from the widget instead of keeping the one stored by
        // dragStart.
        m_selection = m_widget.getSelectedElements();
        event.data = m_selection;
    }

    @Override
    public void dragOver(final DropTargetEvent event)
    {
        assert event != null : "Parameter 'event' of method 'dropAccept' must not be null";

        // The event gives display coordinates. toControl maps them to the widget, and
        // translateToRelative maps them into the nodes layer so findFigureAt can hit-test there.
        Point point = new Point(event.x, event.y);
        final Layer nodesLayer = m_widget.getNodesLayer();
        point = m_widget.toControl(point);

        com.landavex.draw2d.Point draw2DPoint = new com.landavex.draw2d.Point(point);
        nodesLayer.translateToRelative(draw2DPoint);

        final IFigure nodesLayerFigure = nodesLayer.findFigureAt(draw2DPoint.x, draw2DPoint.y);
        // Reset first so a node hovered earlier is not kept when the pointer is over empty space
        // or over a figure that is not a DrawableNode.
        m_target = null;
        if (nodesLayerFigure != null && nodesLayerFigure instanceof DrawableNode)
        {
            final DrawableNode targetNode = (DrawableNode) nodesLayerFigure;
            // Unchecked cast: each node's representation element is assumed to be a T.
            m_target = (T) targetNode.getRepresentationElement();
        }
        // A null selection means no drag was started by this adapter. Every rejected hover also
        // reports dragAndDropFinished to the interactor.
        if (m_target == null || m_selection == null || !m_listener.validateDrop(m_target))
        {
            event.detail = DND.DROP_NONE;
            m_drawableSlaveView.getElementInteractor().dragAndDropFinished();
        }
        else
        {
            event.detail = DND.DROP_MOVE;
        }
    }

    @Override
    public void drop(final DropTargetEvent event)
    {
        assert event != null : "Parameter 'event' of method 'drop' must not be null";

        // Uses the target from the last dragOver. A false result from perform turns the operation
        // into DROP_NONE.
        if (m_target == null || m_selection == null || !m_listener.perform(m_target, m_selection, m_widget))
        {
            event.detail = DND.DROP_NONE;
            m_drawableSlaveView.getElementInteractor().dragAndDropFinished();
        }
    }

    @Override
    public void dragFinished(final DragSourceEvent event)
    {
        assert event != null : "Parameter 'event' of method 'dragFinished' must not be null";
        // Runs when any drag from this source ends, whether it was dropped or cancelled.
        m_target = null;
        m_selection = null;
        m_listener.cleanUpDrag();
        m_drawableSlaveView.getElementInteractor().dragAndDropFinished();
    }

    /**
     * Detaches the adapter from both the drag source and the drop target so no further callbacks
     * reach it, then drops the widget and the selection.
     */
    public void clear()
    {
        m_dragSource.removeDragListener(this);
        m_dropTarget.removeDropListener(this);
        m_widget = null;
        m_selection = null;
    }
}
