/*
 * Connects drag and drop between a group of edge tables and a cycle graph view. The constructor
 * makes each table a move-only drag source, with this object as listener, and a drop target
 * through an inner DropAdapter; connect adds the cycle view's main control as a further drag
 * source. A drag start records the dragged dependencies and, for a table, its viewer; a drop
 * records the row under the cursor and the position relative to it, then hands everything to the
 * IListener and clears the recorded state. The text transfer carries only a comma-joined string of
 * the edges, because the listener receives the recorded objects, not the transferred data.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.graphview.GraphViewNode.GraphViewDependency;
import com.landavex.sonargraph.ui.swt.base.workbench.DropLocation;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Control;

final class CycleBreakUpViewDragAndDropAdapter implements DragSourceListener
{
    /**
     * A single transfer type shared by every drag source and drop target, so a drag from any table
     * or from the cycle view can land on any table.
     */
    private static final Transfer[] TRANSFER = new Transfer[]
    { TextTransfer.getInstance() };

    private final List<PropertyTableViewer<GraphViewDependency>> m_viewers;
    private final IListener m_listener;

    private DragSource m_cycleViewDragSource;
    private CycleView m_cycleView;

    /**
     * Null during a drag that began in the cycle view; set to the originating table only for table
     * drags.
     */
    private PropertyTableViewer<GraphViewDependency> m_sourceViewer;
    private List<GraphViewDependency> m_currentSelection;
    private GraphViewDependency m_target;
    private DropLocation m_location;

    private class DropAdapter extends ViewerDropAdapter
    {
        DropAdapter(Viewer viewer)
        {
            super(viewer);
        }

        /**
         * Accepts every drop on every table; what the drop means is left to the listener.
         */
        @Override
        public boolean validateDrop(Object target, int operation, TransferData transferType)
        {
            return true;
        }

        @Override
        public void drop(DropTargetEvent event)
        {
            // Target and location are stored before super.drop because the JFace base class then
            // calls performDrop, which reads them. When the cursor is not over a row, the target
            // is null and both fields keep the null that the previous performDrop left.
            Object target = determineTarget(event);

            if (target != null)
            {
                // Maps the JFace location constant onto DropLocation; any other value, such as
                // LOCATION_NONE, is treated as AFTER.
                int location = determineLocation(event);
                switch (location)
                {
                    case ViewerDropAdapter.LOCATION_AFTER:
                        m_location = DropLocation.AFTER;
                        break;
                    case ViewerDropAdapter.LOCATION_BEFORE:
                        m_location = DropLocation.BEFORE;
                        break;
                    case ViewerDropAdapter.LOCATION_ON:
                        m_location = DropLocation.ON;
                        break;
                    default:
                        m_location = DropLocation.AFTER;
                        break;
                }

                assert target != null && target instanceof GraphViewDependency : "Unexpected class in method 'drop': " + target;
                m_target = (GraphViewDependency) target;
            }

            super.drop(event);
        }

        @Override
        public boolean performDrop(Object data)
        {
            // The source viewer is null for drags that began in the cycle view. The listener's
            // boolean result is not used, and the method reports success in every case.
            m_listener.perform(m_target, m_location, m_currentSelection, m_sourceViewer, getTargetViewer(getViewer()));

            // Clearing the drag state makes a later drop onto empty space see a null target and
            // location instead of values left over from this drop.
            m_sourceViewer = null;
            m_currentSelection = null;
            m_target = null;
            m_location = null;

            return true;
        }
    }

    /**
     * Receives each completed drop with the recorded state; target and location are null when the
     * drop was not over a row, and sourceViewer is null when the drag came from the cycle view.
     */
    interface IListener
    {
        boolean perform(GraphViewDependency target, DropLocation location, List<GraphViewDependency> currentSelection,
                PropertyTableViewer<GraphViewDependency> sourceViewer, PropertyTableViewer<GraphViewDependency> targetViewer);
    }

    /**
     * Each table gets its own DropAdapter bound to its TableViewer, which getTargetViewer later
     * maps back to the matching PropertyTableViewer.
     */
    CycleBreakUpViewDragAndDropAdapter(List<PropertyTableViewer<GraphViewDependency>> viewers, IListener listener)
    {
        assert viewers != null && !viewers.isEmpty() : "Parameter 'viewers' of method 'DragAndDropAdapter' must not be empty";
        assert listener != null : "Parameter 'listener' of method 'DragAndDropAdapter' must not be null";

        m_viewers = viewers;
        m_listener = listener;

        TableViewer nextViewer;
        for (PropertyTableViewer<GraphViewDependency> nextTable : m_viewers)
        {
            nextViewer = nextTable.getTableViewer();
            nextViewer.addDragSupport(DND.DROP_MOVE, TRANSFER, this);
            nextViewer.addDropSupport(DND.DROP_MOVE, TRANSFER, new DropAdapter(nextViewer));
        }
    }

    /**
     * Reconnecting to the same view does nothing; a different view first disconnects the old one,
     * so only one cycle-view DragSource exists at a time.
     */
    void connect(CycleView view)
    {
        assert view != null : "Parameter 'view' of method 'connect' must not be null";

        if (m_cycleView == view)
        {
            //nothing to do
        }
        else
        {
            if (m_cycleView != null)
            {
                disconnect();
            }

            m_cycleView = view;
            m_cycleViewDragSource = new DragSource(view.getMainControl(), DND.DROP_MOVE);
            m_cycleViewDragSource.setTransfer(TRANSFER);
            m_cycleViewDragSource.addDragListener(CycleBreakUpViewDragAndDropAdapter.this);
            // When the DragSource is disposed, for example together with its control, this
            // listener is detached from it.
            m_cycleViewDragSource.addDisposeListener(new DisposeListener()
            {
                @Override
                public void widgetDisposed(DisposeEvent e)
                {
                    m_cycleViewDragSource.removeDragListener(CycleBreakUpViewDragAndDropAdapter.this);
                }
            });
        }
    }

    /**
     * Does nothing when no view is connected. The DragSource may already have been disposed
     * together with its control, so it is disposed here only if it is still live.
     */
    void disconnect()
    {
        if (m_cycleView != null)
        {
            m_cycleView = null;
            assert m_cycleViewDragSource != null : "'m_cycleViewDragSource' of method 'disconnect' must not be null";
            if (!m_cycleViewDragSource.isDisposed())
            {
                m_cycleViewDragSource.dispose();
            }
            m_cycleViewDragSource = null;
        }
    }

    /**
     * Finds the table whose SWT Table is the drag source's control, compared by identity; returns
     * null if none matches and assertions are off.
     */
    private PropertyTableViewer<GraphViewDependency> getSourceViewer(DragSourceEvent event)
    {
        assert event != null : "Parameter 'event' of method 'getSourceViewer' must not be null";

        Object source = event.getSource();

        assert source != null && source instanceof DragSource : "Unexpected class in method 'getSourceViewer': " + source;
        DragSource dragSource = (DragSource) source;

        Control control = dragSource.getControl();

        for (PropertyTableViewer<GraphViewDependency> next : m_viewers)
        {
            if (next.getTable() == control)
            {
                return next;
            }
        }
        assert false : "No source viewer found";
        return null;
    }

    private PropertyTableViewer<GraphViewDependency> getTargetViewer(Viewer viewer)
    {
        assert viewer != null : "Parameter 'viewer' of method 'getTargetViewer' must not be null";

        for (PropertyTableViewer<GraphViewDependency> next : m_viewers)
        {
            if (next.getTableViewer() == viewer)
            {
                return next;
            }
        }
        assert false : "No target viewer found";
        return null;
    }

    /**
     * A drag from the cycle view starts only when the element interactor agrees and at least one
     * selected dependency joins two different elements; self-edges, whose from and to are the same
     * object, are left out. In every other case doit is set false, which cancels the drag.
     */
    @Override
    public void dragStart(DragSourceEvent event)
    {
        assert event != null : "Parameter 'event' of method 'dragStart' must not be null";

        if (event.getSource() == m_cycleViewDragSource)
        {
            assert m_cycleView != null : "'m_cycleView' of method 'dragStart' must not be null";

            if (m_cycleView.getElementInteractor().dragAndDropStarted())
            {
                List<GraphViewDependency> edges = new ArrayList<>();

                for (Element next : m_cycleView.getSelectedElements())
                {
                    if (next instanceof GraphViewDependency)
                    {
                        final GraphViewDependency nextDependency = (GraphViewDependency) next;
                        if (nextDependency.getFrom() != nextDependency.getTo())
                        {
                            edges.add(nextDependency);
                        }
                    }
                }

                if (!edges.isEmpty())
                {
                    // A null source viewer marks this selection as coming from the cycle view.
                    m_sourceViewer = null;
                    m_currentSelection = edges;

                    return;
                }
            }
            event.doit = false;
        }
        else
        {
            m_sourceViewer = getSourceViewer(event);

            List<?> selection = m_sourceViewer.getSelection().toList();
            if (!selection.isEmpty())
            {
                m_currentSelection = new ArrayList<>(selection.size());
                for (Object nextSelected : selection)
                {
                    assert nextSelected != null && nextSelected instanceof GraphViewDependency : "Unexpected class in method 'dragStart': "
                            + nextSelected;
                    m_currentSelection.add((GraphViewDependency) nextSelected);
                }
            }
            else
            {
                // An empty selection gives an empty list and cancels the drag, since dragSetData
                // needs a selection that is not empty.
                m_currentSelection = Collections.emptyList();
                event.doit = false;
            }
        }
    }

    /**
     * Appends each edge's toString followed by a comma and then deletes the last comma, so edges A
     * and B give "A,B," and then "A,B". The selection must not be empty, because deleting the last
     * character of an empty builder would throw.
     */
    @Override
    public void dragSetData(DragSourceEvent event)
    {
        assert m_currentSelection != null && !m_currentSelection.isEmpty() : "'m_currentSelection' of method 'dragSetData' must not be empty";

        final StringBuilder builder = new StringBuilder();
        for (GraphViewDependency next : m_currentSelection)
        {
            builder.append(next.toString());
            builder.append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        event.data = builder.toString();
    }

    /**
     * Only drags from the cycle view tell its element interactor that the drag ended, matching the
     * dragAndDropStarted call in dragStart.
     */
    @Override
    public void dragFinished(DragSourceEvent event)
    {
        assert event != null : "Parameter 'event' of method 'dragFinished' must not be null";

        if (event.getSource() == m_cycleViewDragSource)
        {
            assert m_cycleView != null : "'m_cycleView' of method 'dragStart' must not be null";

            m_cycleView.getElementInteractor().dragAndDropFinished();
        }
    }
}
