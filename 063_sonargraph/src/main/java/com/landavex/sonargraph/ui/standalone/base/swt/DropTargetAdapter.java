/*
 * Makes a structured viewer accept drops of elements supplied by a DragSourceAdapter. validateDrop
 * accepts a hovered element only if it matches one of the drop classes and the handler agrees, and
 * accepts drops on empty space only when supportsEmptyDrop is set. drop records the target element
 * and turns the JFace location into a DropLocation before the superclass continues into
 * performDrop, which hands target, location, the selection received earlier through setSelection,
 * and the viewer to the handler. The mutable fields are thus filled in the order setSelection,
 * drop, performDrop, and cleared after the handler has run.
 */
package com.landavex.sonargraph.ui.standalone.base.swt;

import com.landavex.sonargraph.ui.swt.base.workbench.DropLocation;

import java.util.List;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

public final class DropTargetAdapter<T> extends ViewerDropAdapter
{
    /**
     * Callback that carries out drops; its validateDrop accepts every target unless overridden.
     */
    public interface IDropTargetActionHandler<T>
    {
        default boolean validateDrop(T target, int operation, TransferData transferType)
        {
            assert target != null : "Parameter 'target' of method 'validateDrop' must not be null";
            return true;
        }

        boolean perform(T target, DropLocation location, List<T> selection, StructuredViewer viewer);
    }

    private final IDropTargetActionHandler<T> m_handler;
    private final List<Class<? extends T>> m_dropClasses;
    private final boolean m_supportsEmptyDrop;
    /**
     * Elements of the current drag, set by the drag source in dragSetData; null until then.
     */
    private List<T> m_selection;
    /**
     * Element under the pointer at drop time; null when dropping onto empty space.
     */
    private T m_target;
    /**
     * Null before a drop, or when the drop hit no element and empty drops are not supported.
     */
    private DropLocation m_location;

    /**
     * Maps a drop location relative to a child into an insertion index among its siblings: BEFORE
     * inserts at the target's index, AFTER and ON at the next one. Example: a target at index 2 of
     * 5 children gives 2 for BEFORE and 3 for AFTER or ON. The target index must lie between 0 and
     * numberOfChildren - 1.
     */
    public static final int convertToPosition(DropLocation location, int positionOfTarget, int numberOfChildren)
    {
        assert location != null : "Parameter 'location' of method 'convertToPosition' must not be null";
        assert positionOfTarget >= 0 : "Parameter 'positionOfTarget' of method 'convertToPosition' must not be nagative";
        assert numberOfChildren >= 0 : "Parameter 'numberOfChildren' of method 'convertToPosition' must not be nagative";
        assert positionOfTarget < numberOfChildren : "'positionOfTarget' of method 'convertToPosition' out of range";

        switch (location)
        {
            case BEFORE:
                return positionOfTarget;
            case AFTER:
                //$FALL-THROUGH$
            case ON:
                return positionOfTarget + 1;
            default:
                assert false : "Unhandled location: " + location;
                return -1;
        }
    }

    public DropTargetAdapter(StructuredViewer viewer, IDropTargetActionHandler<T> handler, List<Class<? extends T>> dropClasses, boolean supportsEmptyDrop)
    {
        super(viewer);

        assert viewer != null : "Parameter 'viewer' of method 'DragTargetAdapter' must not be null";
        assert handler != null : "Parameter 'handler' of method 'DropTargetAdapter' must not be null";
        assert dropClasses != null && dropClasses.size() > 0 : "Parameter 'dropClasses' of method 'DragTargetAdapter' must not be empty";
        m_handler = handler;
        m_dropClasses = dropClasses;
        m_supportsEmptyDrop = supportsEmptyDrop;
    }

    @Override
    public StructuredViewer getViewer()
    {
        return (StructuredViewer) super.getViewer();
    }

    /**
     * Adds drop support only if the viewer's control carries no SWT drop target yet, so several
     * adapters naming the same viewer register once, and only the first of them becomes the
     * listener.
     */
    public void connectWithViewer(int operations, Transfer[] transfer)
    {
        StructuredViewer viewer = getViewer();
        if (viewer.getControl().getData("DropTarget") == null)
        {
            viewer.addDropSupport(operations, transfer, this);
        }
    }

    /**
     * Called by DragSourceAdapter.dragSetData; the list is stored as given.
     */
    public void setSelection(List<T> selection)
    {
        m_selection = selection;
    }

    @Override
    public void drop(DropTargetEvent event)
    {
        // Target and location are read here because performDrop receives only the data. A location
        // of none means empty space and becomes AFTER when empty drops are allowed, or null, which
        // makes performDrop refuse the drop.
        Object target = determineTarget(event);
        int location = determineLocation(event);
        switch (location)
        {
            case ViewerDropAdapter.LOCATION_BEFORE:
                m_location = DropLocation.BEFORE;
                break;
            case ViewerDropAdapter.LOCATION_AFTER:
                m_location = DropLocation.AFTER;
                break;
            case ViewerDropAdapter.LOCATION_ON:
                m_location = DropLocation.ON;
                break;
            default:
                m_location = m_supportsEmptyDrop ? DropLocation.AFTER : null;
        }
        @SuppressWarnings("unchecked")
        T castedTarget = (T) target;
        m_target = castedTarget;

        // The superclass calls performDrop with the event data, which relies on the fields set
        // above.
        super.drop(event);
    }

    @Override
    public boolean performDrop(Object data)
    {
        // Proceeds only with a location, with a target or empty-drop support, and with a non-empty
        // selection from the drag source; the text in data is not used.
        if ((m_supportsEmptyDrop || m_target != null) && m_location != null)
        {
            if (m_selection != null && m_selection.size() > 0)
            {
                boolean result = m_handler.perform(m_target, m_location, m_selection, getViewer());

                // State is reset after a handled drop so the next drag starts without a stale
                // target, location or selection.
                m_selection = null;
                m_location = null;
                m_target = null;

                return result;
            }
        }

        return false;
    }

    @Override
    public boolean validateDrop(Object target, int operation, TransferData transferType)
    {
        // A null target means the pointer is over empty space, which is valid only when empty
        // drops are supported. Otherwise the target must match one of the drop classes before the
        // handler's validateDrop is asked, so the handler sees only element types it was set up
        // for.
        if (target != null)
        {
            boolean isValid = false;
            for (Class<? extends T> next : m_dropClasses)
            {
                if (next.isAssignableFrom(target.getClass()))
                {
                    isValid = true;
                    break;
                }
            }

            if (isValid)
            {
                @SuppressWarnings("unchecked")
                T castedTarget = (T) target;
                return m_handler.validateDrop(castedTarget, operation, transferType);
            }
            else
            {
                return false;
            }
        }
        return m_supportsEmptyDrop;
    }

}
