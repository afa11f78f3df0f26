/*
 * Keeps an auxiliary view attached to at most one other, non-auxiliary WorkbenchView and passes
 * that view's element selection to handleSelection. The candidate comes from the registry's view
 * selection chain: the code walks it from the end and takes the first WorkbenchView that is not
 * itself auxiliary, and the subclass accepts or refuses it through canConnect. Show,
 * view-selected, selection-changed, close, hide and destroy callbacks all read or change
 * m_connectedToView. updateConnectionState swaps the connection when a newly selected view is
 * accepted. Closing the connected view, destroying the content or hiding with ASLEEP drops the
 * connection.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.ui.swt.base.view.Gesture;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;

import java.util.EnumSet;
import java.util.List;
import java.util.ListIterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is intended for workbench views that show/handle data that belongs to another view.
 * It automatically connects to the active view (the view that was selected before this view was
 * selected for the first time) and to other views if they become selected. Views that should
 * "intercept" such a then have to implement
 * {@link #canConnect(WorkbenchView, boolean)}.
 * The auxiliary view is disconnected from all views if 'softwareSystemHide(HideMode.ASLEEP)'
 * is called.
 *
 */
public abstract class WorkbenchAuxiliaryView extends WorkbenchView
{
    public static final String WORKBENCH_AUXILIARY_VIEW_OPTION_CHANGED = "WorkbenchAuxiliaryViewOptionChanged"; //$NON-NLS-1$

    private static final Logger LOGGER = LoggerFactory.getLogger(WorkbenchAuxiliaryView.class);

    /**
     * Source view whose selection is mirrored, or null while unconnected. Incoming views are
     * compared with it by identity, and it is set only through connect.
     */
    private WorkbenchView m_connectedToView;

    protected WorkbenchAuxiliaryView()
    {
    }

    public final WorkbenchView getConnectedView()
    {
        return m_connectedToView;
    }

    @Override
    protected final EnumSet<EventCategory> getDisabledEventCategories()
    {
        // Final, so no auxiliary subclass can re-enable installation events.
        return EnumSet.of(EventCategory.INSTALLATION);
    }

    @Override
    protected EnumSet<Gesture> getDisabledGestures()
    {
        // Not final, unlike getDisabledEventCategories, so a subclass may allow double-clicks
        // again.
        return EnumSet.of(Gesture.DOUBLE_CLICK);
    }

    /**
     * isAlreadyConnected is false when called from initialize. From updateConnectionState it is
     * the force flag, so a reconnect during ShowMode.AWAKE asks with true even if the same view is
     * already connected.
     */
    protected abstract boolean canConnect(WorkbenchView view, boolean isAlreadyConnected);

    /**
     * An override must still store the view via super. initialize asserts the field right after
     * this call, and updateConnectionState dereferences it at once to fetch the selection.
     */
    protected void connect(WorkbenchView view)
    {
        assert view != null : "Parameter 'view' of method 'connect' must not be null"; //$NON-NLS-1$
        m_connectedToView = view;
    }

    /**
     * Hook that gets the connected view and either its current selection or the changed one. It
     * runs after every successful (re)connection and on each selection event from that view. The
     * base version only checks its arguments.
     */
    protected void handleSelection(WorkbenchView connectedView, List<Element> elements)
    {
        assert connectedView != null : "Parameter 'connectedView' of method 'handleSelection' must not be null"; //$NON-NLS-1$
        assert elements != null : "Parameter 'elements' of method 'handleSelection' must not be null"; //$NON-NLS-1$
    }

    /**
     * Always clears the field, even when nothing was connected. The two branches differ only in
     * the debug message.
     */
    protected void disconnect()
    {
        if (m_connectedToView != null)
        {
            LOGGER.debug("[" + getViewId() + "] Disconnect from '" + m_connectedToView.getViewId() + "'."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
        else
        {
            LOGGER.debug("[" + getViewId() + "] Cannot disconnect - no connected view."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        m_connectedToView = null;
    }

    /**
     * A null view, or one that canConnect refuses, leaves any existing connection untouched. On
     * success the source's current selection is pushed at once, so the view does not start out
     * empty. Unlike updateConnectionState, this method never calls disconnect on a previous
     * connection first.
     */
    protected final void initialize(WorkbenchView view)
    {
        LOGGER.debug("[" + getViewId() + "] Initialize."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        if (view != null)
        {
            if (canConnect(view, false))
            {
                LOGGER.debug("[" + getViewId() + "] Connect to '" + view.getViewId() + "'."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                connect(view);
                assert m_connectedToView != null : "'m_connectedToView' of method 'initialize' must not be null"; //$NON-NLS-1$
                handleSelection(m_connectedToView, m_connectedToView.getSelectedElements());
            }
            else
            {
                LOGGER.debug("[" + getViewId() + "] Cannot connect to '" + view.getViewId() + "'."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ 
            }
        }
        else
        {
            LOGGER.debug("[" + getViewId() + "] No view to connect to."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }

    /**
     * Returns null when the chain holds no suitable view. Example: with chain [A, B, Aux], where
     * Aux is auxiliary, the result is B. Chain entries that are only IWorkbenchView, not
     * WorkbenchView, are skipped the same way.
     */
    private WorkbenchView getConnectToCandidate()
    {
        final List<IWorkbenchView> views = WorkbenchRegistry.getInstance().getViewSelectionChain();
        // The guard avoids building one debug string per chain entry when debug logging is off.
        if (LOGGER.isDebugEnabled())
        {
            for (IWorkbenchView current : views)
            {
                LOGGER.debug("[" + getViewId() + "] Connect-to-candidate '" + current.getViewId() + "'."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            }
        }

        //Walk the view selection chain from the most recently selected view backwards, skipping auxiliary views.
        final ListIterator<IWorkbenchView> iter = views.listIterator(views.size());
        while (iter.hasPrevious())
        {
            final IWorkbenchView next = iter.previous();
            if (next instanceof WorkbenchView && !(next instanceof WorkbenchAuxiliaryView))
            {
                LOGGER.debug("[" + getViewId() + "] Determined connect-to-candidate '" + next.getViewId() + "'."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                return (WorkbenchView) next;
            }
        }
        return null;
    }

    /**
     * Connects to whatever getConnectToCandidate finds; with no candidate, only a debug message is
     * written.
     */
    protected void initialize()
    {
        initialize(getConnectToCandidate());
    }

    @Override
    protected final void performViewSelectionChanged(IWorkbenchView view, List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'selectionChanged' must not be null"; //$NON-NLS-1$

        // Events from any view other than the connected one are ignored. The null check keeps an
        // unconnected view, whose field is null, from reacting to a null-view event.
        if (view != null && m_connectedToView == view)
        {
            LOGGER.debug("[" + getViewId() + "] Handle selection connected to '" + m_connectedToView.getViewId() + "'."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            handleSelection(m_connectedToView, elements);
        }
    }

    /**
     * The view's own selection (view == this) is ignored, so focusing the auxiliary view never
     * disconnects it. Without force, reselecting the already connected view does nothing. With
     * force, that same view is disconnected and connected again, so handleSelection runs anew. A
     * refused view keeps any existing connection.
     */
    private void updateConnectionState(IWorkbenchView view, boolean force, String debugContext)
    {
        assert debugContext != null && debugContext.length() > 0 : "Parameter 'debugContext' of method 'updateConnectionState' must not be empty"; //$NON-NLS-1$

        if (view != this)
        {
            LOGGER.debug("[" + getViewId() + "] Update connection state for (" + debugContext + ") '" + view.getViewId() + "'" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    + (force ? " [force]" : "")); //$NON-NLS-1$ //$NON-NLS-2$

            // Yields null both for views that are not WorkbenchView instances and for views that
            // canConnect rejects; the instanceof test guards the cast.
            final WorkbenchView newCanConnectTo = view instanceof WorkbenchView && canConnect((WorkbenchView) view, force) ? (WorkbenchView) view : null;
            if (newCanConnectTo != null)
            {
                if (force || m_connectedToView != newCanConnectTo)
                {
                    if (m_connectedToView != null)
                    {
                        LOGGER.debug("[" + getViewId() + "] Disconnect from (" + debugContext + "): '" + m_connectedToView.getViewId() + "'."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                        // disconnect runs before connect, so a subclass override sees the old
                        // source released before the new one arrives.
                        disconnect();
                    }

                    LOGGER.debug("[" + getViewId() + "] Connect to  (" + debugContext + "): '" + newCanConnectTo.getViewId() + "'."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                    connect(newCanConnectTo);
                    LOGGER.debug("[" + getViewId() + "] Handle selection."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    // Reads the selection from the newly connected view, so the display matches it
                    // immediately rather than waiting for the next selection event.
                    handleSelection(m_connectedToView, m_connectedToView.getSelectedElements());
                }
            }
            else
            {
                //If there is already a connection, keep it, else do nothing
                LOGGER.debug("[" + getViewId() + "] Cannot connect to '" + view.getViewId() + "'." //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                        + (m_connectedToView != null ? " Keep connection to '" + m_connectedToView.getViewId() + "'." : "")); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    @Override
    protected void softwareSystemShow(ShowMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'softwareSystemShow' must not be null"; //$NON-NLS-1$

        final WorkbenchView currentlySelected = getConnectToCandidate();
        if (currentlySelected != null)
        {
            // Only ShowMode.AWAKE forces the update. After waking, the selection is re-read even
            // when the candidate is the view that was connected before.
            updateConnectionState(currentlySelected, mode == ShowMode.AWAKE, "softwareSystemShow"); //$NON-NLS-1$
        }
        super.softwareSystemShow(mode);
    }

    @Override
    protected void softwareSystemHide(HideMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'softwareSystemHide' must not be null"; //$NON-NLS-1$
        if (mode == HideMode.ASLEEP)
        {
            // The field is cleared directly, so disconnect and any subclass override of it are not
            // called on this path.
            m_connectedToView = null;
        }
        super.softwareSystemHide(mode);
    }

    @Override
    protected void performViewSelected(IWorkbenchView view)
    {
        // A null view skips the connection update but is still passed on to super.
        if (view != null)
        {
            updateConnectionState(view, false, "'performViewSelected'"); //$NON-NLS-1$
        }
        super.performViewSelected(view);
    }

    @Override
    protected void performViewClosed(IWorkbenchView view)
    {
        assert view != null : "Parameter 'view' of method 'performViewClosed' must not be null"; //$NON-NLS-1$

        // Closing any view other than the connected one leaves the connection as it is.
        if (m_connectedToView == view)
        {
            LOGGER.debug("[" + getViewId() + "] Disconnect from (in 'viewClosed'): '" + view.getViewId() + "'."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            disconnect();
        }
        super.performViewClosed(view);
    }

    @Override
    protected void destroyViewContent()
    {
        if (m_connectedToView != null)
        {
            LOGGER.debug("[" + getViewId() + "] Disconnect from (in 'destroyViewContent'): '" + m_connectedToView.getViewId() + "'."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            // Releases the connection through disconnect, so any subclass override runs before
            // super destroys the content.
            disconnect();
        }
        super.destroyViewContent();
    }
}
