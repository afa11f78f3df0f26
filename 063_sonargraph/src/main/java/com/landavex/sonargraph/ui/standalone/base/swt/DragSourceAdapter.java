/*
 * Turns a JFace structured viewer into a drag source whose payload is plain text, and passes the
 * dragged elements themselves to the drop-side adapters it is given. Construction registers drag
 * support on the viewer and asks each DropTargetAdapter to register drop support with the same
 * operations and transfer type. When a drag starts, every selected element must be an instance of
 * one of the drag classes, and an optional handler may veto the drag. When SWT asks for data, the
 * selection is joined into a comma-separated string for the event, and the typed list is handed to
 * every target adapter through setSelection for use in their performDrop.
 */
package com.landavex.sonargraph.ui.standalone.base.swt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

public final class DragSourceAdapter<T> implements DragSourceListener
{
    /**
     * Optional callback: validateDrag can veto a drag after the class check has passed, and
     * dragFinished runs at the end of every drag this source reports, whatever its outcome.
     */
    public interface IDragActionHandler<T>
    {
        boolean validateDrag(List<T> selection);

        default void dragFinished()
        {
            //Do nothing by default
        }
    }

    /**
     * Text is the only transfer type, and the same array is used for the drag source and for every
     * connected drop target, so both ends agree on the format.
     */
    private static final Transfer[] TRANSFER = { TextTransfer.getInstance() };

    private final StructuredViewer m_viewer;
    /**
     * Drop-side adapters that receive the dragged elements in dragSetData; the list must not be
     * empty.
     */
    private final List<DropTargetAdapter<T>> m_targetAdapters;
    /**
     * A selected element may be dragged only if its runtime class is one of these classes or a
     * subclass of one.
     */
    private final List<Class<? extends T>> m_dragClasses;
    /**
     * Null when built with the four-argument constructor, so no extra validation or finish
     * callback happens.
     */
    private final IDragActionHandler<T> m_dragActionHandler;

    /**
     * Registers this listener on the viewer, then connects each target adapter; connectWithViewer
     * adds drop support only to viewers whose control has none yet.
     */
    private static <T> void initialize(StructuredViewer viewer, int operations, DragSourceListener dragSourceListener,
            List<DropTargetAdapter<T>> targetAdapters)
    {
        assert viewer != null : "Parameter 'viewer' of method 'initialize' must not be null";
        assert dragSourceListener != null : "Parameter 'dragSourceListener' of method 'initialize' must not be null";
        assert targetAdapters != null && !targetAdapters.isEmpty() : "Parameter 'targetAdapters' of method 'initialize' must not be empty";

        viewer.addDragSupport(operations, TRANSFER, dragSourceListener);
        for (DropTargetAdapter<T> nextTargetAdapter : targetAdapters)
        {
            nextTargetAdapter.connectWithViewer(operations, TRANSFER);
        }
    }

    public DragSourceAdapter(StructuredViewer viewer, int operations, List<DropTargetAdapter<T>> targetAdapters,
            List<Class<? extends T>> dragClasses)
    {
        assert viewer != null : "Parameter 'viewer' of method 'DragSourceAdapter' must not be null";
        assert targetAdapters != null && targetAdapters.size() > 0 : "Parameter 'targetAdapters' of method 'DragSourceAdapter' must not be empty";
        assert dragClasses != null && dragClasses.size() > 0 : "Parameter 'dragClasses' of method 'DragSourceAdapter' must not be empty";

        m_viewer = viewer;
        m_targetAdapters = targetAdapters;
        m_dragClasses = dragClasses;
        m_dragActionHandler = null;

        initialize(m_viewer, operations, this, m_targetAdapters);
    }

    public DragSourceAdapter(StructuredViewer viewer, int operations, List<DropTargetAdapter<T>> targetAdapters,
            List<Class<? extends T>> dragClasses, IDragActionHandler<T> dragActionHandler)
    {
        assert viewer != null : "Parameter 'viewer' of method 'DragSourceAdapter' must not be null";
        assert targetAdapters != null && targetAdapters.size() > 0 : "Parameter 'targetAdapters' of method 'DragSourceAdapter' must not be empty";
        assert dragClasses != null && !dragClasses.isEmpty() : "Parameter 'dragClasses' of method 'DragSourceAdapter' must not be empty";
        assert dragActionHandler != null : "Parameter 'dragActionHandler' of method 'DragSourceAdapter' must not be null";

        m_viewer = viewer;
        // Keeps its own copy, so later changes to the caller's list do not change which adapters
        // receive the selection.
        m_targetAdapters = new ArrayList<>(targetAdapters);
        m_dragClasses = dragClasses;
        m_dragActionHandler = dragActionHandler;

        initialize(m_viewer, operations, this, m_targetAdapters);
    }

    /**
     * Returns the viewer's current selection as a new typed list, or an immutable empty list when
     * nothing is selected. The cast to T is unchecked and does nothing at runtime because of
     * erasure; dragStart checks the real classes.
     */
    private List<T> getSelection()
    {
        IStructuredSelection structuredSelection = (IStructuredSelection) m_viewer.getSelection();
        if (!structuredSelection.isEmpty())
        {
            @SuppressWarnings("rawtypes")
            List selection = structuredSelection.toList();
            List<T> typedSelection = new ArrayList<>(selection.size());
            for (Object next : selection)
            {
                @SuppressWarnings("unchecked")
                T element = (T) next;
                typedSelection.add(element);
            }
            return typedSelection;
        }
        return Collections.emptyList();
    }

    @Override
    public void dragSetData(DragSourceEvent event)
    {
        IStructuredSelection structuredSelection = (IStructuredSelection) m_viewer.getSelection();
        // Data is produced only for the text transfer and a non-empty selection; otherwise
        // event.data is not set.
        if (TextTransfer.getInstance().isSupportedType(event.dataType) && !structuredSelection.isEmpty())
        {
            StringBuilder builder = new StringBuilder();
            List<T> typedSelection = getSelection();
            // Joins the toString of each element with commas, e.g. elements printing as A and B
            // give A,B once the trailing comma is removed below.
            for (T next : typedSelection)
            {
                builder.append(next.toString());
                builder.append(",");
            }
            if (builder.length() > 0)
            {
                builder.deleteCharAt(builder.length() - 1);
            }

            // The target adapters get the typed elements, not the string; performDrop on the
            // receiving side works with this list.
            for (DropTargetAdapter<T> nextTargetAdapter : m_targetAdapters)
            {
                nextTargetAdapter.setSelection(typedSelection);
            }

            event.data = builder.toString();
        }
    }

    @Override
    public void dragStart(DragSourceEvent event)
    {
        assert event != null : "Parameter 'event' of method 'dragStart' must not be null";

        // Vetoes the drag when the selection is empty or any element matches none of the drag
        // classes. Example: with drag classes [A], two A instances pass, but adding one B instance
        // stops the loop at that element and cancels the drag.
        boolean doIt = true;
        List<T> typedSelection = getSelection();
        if (!typedSelection.isEmpty())
        {
            for (T next : typedSelection)
            {
                boolean matches = false;
                for (Class<? extends T> nextClazz : m_dragClasses)
                {
                    if (nextClazz.isAssignableFrom(next.getClass()))
                    {
                        matches = true;
                        break;
                    }
                }
                if (!matches)
                {
                    doIt = false;
                    break;
                }
            }
        }
        else
        {
            doIt = false;
        }

        // The handler is consulted only when the class check passed, because && short-circuits;
        // without a handler the class check alone decides.
        event.doit = doIt && (m_dragActionHandler == null || m_dragActionHandler.validateDrag(typedSelection));
    }

    @Override
    public void dragFinished(DragSourceEvent event)
    {
        // Only sources built with a handler react to the end of a drag.
        if (m_dragActionHandler != null)
        {
            m_dragActionHandler.dragFinished();
        }
    }
}
