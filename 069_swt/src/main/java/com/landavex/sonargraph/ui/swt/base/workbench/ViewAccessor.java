/*
 * Tracks which workbench view, and which of its controls, is currently selected, and passes
 * selection, close and navigation-state events on to the workbench views. selectView records the
 * selection, moves the view to the end of a most-recently-selected chain and notifies every view
 * that RcpUtility reports. viewClosed clears the selection when the selected view closes, drops
 * that view from the chain and clears its navigation history. The IViewAccesor navigation
 * callbacks look up the part for a state's ViewKey and forward the state to that part's view; a
 * restore may create the view first. A flag guarded by this object's lock marks that a restore is
 * running, so callers can ask inNavigationStateRestore.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.ui.swt.base.view.INavigationStateLifeCycleListener;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.common.IViewAccesor;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewKey;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ViewAccessor implements IViewAccesor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ViewAccessor.class);

    private final IEclipseContext m_eclipseContext;
    private final IEventBroker m_eventBroker;
    /**
     * Views ordered from least to most recently selected. Each view appears at most once, because
     * selectView removes a view before adding it again at the end, and viewClosed removes the
     * closed view.
     */
    private final List<IWorkbenchView> m_viewSelectionChain = new ArrayList<>();
    private final Display m_display;
    private IWorkbenchView m_currentlySelectedView;
    /**
     * Either null or one of the selected view's components, because it is only set after the
     * contains check in selectView and is reset when another view gets selected.
     */
    private Control m_currentlySelectedComponent;

    /**
     * Written and read only while holding this object's lock, so a change is visible to callers on
     * other threads.
     */
    private boolean m_inRestoreState;

    ViewAccessor(IEclipseContext eclipseContext, IEventBroker eventBroker, Display display)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'ViewAccessor' must not be null";
        assert eventBroker != null : "Parameter 'eventBroker' of method 'ViewAccessor' must not be null";
        assert display != null : "Parameter 'display' of method 'ViewAccessor' must not be null";

        m_eclipseContext = eclipseContext;
        m_eventBroker = eventBroker;
        m_display = display;
    }

    IEclipseContext getEclipseContext()
    {
        return m_eclipseContext;
    }

    @Override
    public synchronized boolean inNavigationStateRestore()
    {
        return m_inRestoreState;
    }

    /**
     * IEventBroker.send delivers synchronously, so every UI element's enablement has been
     * re-evaluated by the time this returns.
     */
    void refreshUIElements()
    {
        m_eventBroker.send(UIEvents.REQUEST_ENABLEMENT_UPDATE_TOPIC, UIEvents.ALL_ELEMENT_ID);
    }

    /**
     * Inactive views never change the selection. Listeners are only notified when the view or the
     * component changed, and they get the component only when it changed, otherwise null.
     */
    void selectView(IWorkbenchView view, Control control)
    {
        assert view != null : "Parameter 'view' of method 'selectView' must not be null";

        LOGGER.debug("Select view '" + view.getViewId() + "'");

        if (view.isActive())
        {
            final List<Control> viewComponents = view.getViewComponents();
            if (LOGGER.isTraceEnabled())
            {
                if (control == null)
                {
                    LOGGER.trace("No component selected");
                }
                else
                {
                    LOGGER.trace("Component selected: " + control.getClass().getSimpleName() + " [" + Integer.toHexString(control.hashCode()) + "]");

                    if (!viewComponents.isEmpty())
                    {
                        LOGGER.trace("View's components:");
                        for (Control nextComponent : viewComponents)
                        {
                            LOGGER.trace(" - " + nextComponent.getClass().getSimpleName() + " [" + Integer.toHexString(nextComponent.hashCode()) + "]");
                        }
                    }
                }
            }

            // Example: with view A selected, a click in view B makes this true, drops A's
            // component and starts from B's own remembered component.
            boolean differentViewSelected = m_currentlySelectedView != view;
            if (differentViewSelected)
            {
                m_currentlySelectedComponent = null;
                if (!viewComponents.isEmpty())
                {
                    // The passed control is replaced by the view's remembered component. If the
                    // view has no components the passed control stays, but it then fails the
                    // contains check below because the list is empty.
                    control = view.getSelectedViewComponent();
                }
            }

            boolean differentComponentSelected = false;
            // A control that is not one of the view's components, or is already the selected one,
            // does not count as a component change.
            if (control != null && viewComponents.contains(control) && m_currentlySelectedComponent != control)
            {
                differentComponentSelected = true;
                m_currentlySelectedComponent = control;
            }

            if (differentViewSelected || differentComponentSelected)
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("View/component selection changed to " // NOPMD String concatenation must be in condition
                            + (differentViewSelected ? "different view '" : "same view '") + view.getViewId() + "'"
                            + (differentComponentSelected ? " different component '" : " same component '")
                            + (control == null ? "NONE'" : control.getClass().getSimpleName() + "' [" + Integer.toHexString(control.hashCode()) + "]"));
                }

                m_currentlySelectedView = view;

                // Removing first and then adding moves the view to the end, so the last element is
                // always the most recently selected view.
                m_viewSelectionChain.remove(view);
                m_viewSelectionChain.add(view);

                for (final IWorkbenchView next : RcpUtility.getWorkbenchViews(m_eclipseContext))
                {
                    // Every workbench view is told, including the one just selected.
                    next.viewSelected(m_currentlySelectedView, differentComponentSelected ? m_currentlySelectedComponent : null, differentViewSelected);
                }
            }
            else
            {
                LOGGER.debug("View/component selection not changed");
            }
        }
        else
        {
            LOGGER.debug("View is not active");
        }

        LOGGER.debug("Select view '" + view.getViewId() + "' - done");
    }

    /**
     * The selection reset only happens when the closed view was the selected one. Other active
     * views first see the closed view's selection become empty, then see that no view is selected,
     * and only then are the fields cleared.
     */
    void viewClosed(IWorkbenchView view)
    {
        assert view != null : "Parameter 'view' of method 'viewClosed' must not be null";
        LOGGER.debug("Close view '" + view.getViewId() + "'");

        final List<IWorkbenchView> views = RcpUtility.getWorkbenchViews(m_eclipseContext);

        if (m_currentlySelectedView == view)
        {
            for (final IWorkbenchView next : views)
            {
                if (next != view && next.isActive())
                {
                    next.viewSelectionChanged(view, Collections.emptyList());
                }
            }

            for (final IWorkbenchView next : views)
            {
                if (next != view && next.isActive())
                {
                    next.viewSelected(null, null, false);
                }
            }

            m_currentlySelectedView = null;
            m_currentlySelectedComponent = null;
        }
        // Done whether or not the view was selected, so the chain never keeps a closed view.
        m_viewSelectionChain.remove(view);

        for (final IWorkbenchView next : views)
        {
            // The closing view itself is skipped, and so are inactive views.
            if (next != view)
            {
                if (next.isActive())
                {
                    next.viewClosed(view);
                }
            }
        }

        // Drops the navigation history stored for this view's id and secondary id.
        ViewNavigationManager.getInstance().clear(view.getViewId(), view.getSecondaryId());

        LOGGER.debug("Close view '" + view.getViewId() + "' - done");
    }

    Display getDisplay()
    {
        return m_display;
    }

    List<IWorkbenchView> getViewSelectionChain()
    {
        // Read-only, but it still reflects later changes to the chain because
        // Collections.unmodifiableList wraps the list rather than copying it.
        return Collections.unmodifiableList(m_viewSelectionChain);
    }

    IWorkbenchView getCurrentlySelectedView()
    {
        return m_currentlySelectedView;
    }

    Control getCurrentlySelectedViewComponent()
    {
        return m_currentlySelectedComponent;
    }

    <T extends IWorkbenchView> T getCurrentlySelectedView(Class<T> clazz)
    {
        // Returns null when no view is selected or when the selected view is not an instance of
        // clazz; subclasses of clazz match.
        assert clazz != null : "Parameter 'clazz' of method 'getCurrentlySelectedView' must not be null";

        if (m_currentlySelectedView != null && clazz.isAssignableFrom(m_currentlySelectedView.getClass()))
        {
            @SuppressWarnings("unchecked")
            final T result = (T) m_currentlySelectedView;
            return result;
        }
        return null;
    }

    @Override
    public void navigationStatesRemoved(List<NavigationState> states)
    {
        assert states != null : "Parameter 'state' of method 'navigationStateRemoved' must not be null";

        final EPartService partService = m_eclipseContext.get(EPartService.class);
        assert partService != null : "Parameter 'partService' of method 'restoreNavigationState' must not be null";

        // Groups the removed states by ViewKey so that each view gets one call with all of its
        // states. Example: states s1(A), s2(B), s3(A) give A→[s1, s3] and B→[s2]. States whose
        // view id lacks the lifecycle property are left out.
        final Map<ViewKey, List<NavigationState>> keyToState = new THashMap<>();
        for (NavigationState navigationState : states)
        {
            if (navigationState.getViewKey().getId().hasProperty(IViewId.Property.REQUIRES_STATE_LIFECYCLE_NOTIFICATION))
            {
                final ViewKey viewKey = navigationState.getViewKey();
                List<NavigationState> statesForKey = keyToState.get(viewKey);
                if (statesForKey == null)
                {
                    statesForKey = new ArrayList<>();
                }
                statesForKey.add(navigationState);
                keyToState.put(viewKey, statesForKey);
            }
        }

        for (List<NavigationState> statesForView : keyToState.values())
        {
            // All states in one list share the same ViewKey, so the first state is enough to
            // locate the part. Keys without an open part are skipped without logging.
            final NavigationState state = statesForView.get(0);
            final MPart part = RcpUtility.findPart(m_eclipseContext, state.getViewKey().getId(), state.getViewKey().getSecondaryId());
            if (part != null)
            {
                final IWorkbenchView view = RcpUtility.getWorkbenchView(part, IWorkbenchView.class);
                assert view != null : "'workbenchView' of method 'restoreNavigationState' must not be null";
                // Views whose id has REQUIRES_STATE_LIFECYCLE_NOTIFICATION are expected to
                // implement the listener interface, and the cast below relies on that.
                assert view instanceof INavigationStateLifeCycleListener : "Unexpected class in method 'navigationStateAdded': " + view;
                ((INavigationStateLifeCycleListener) view).navigationStatesRemoved(statesForView);
            }
        }
    }

    @Override
    public void navigationStateAdded(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'navigationStateAdded' must not be null";

        final ViewKey viewKey = state.getViewKey();
        // Only view ids with the lifecycle property are notified; all other states are ignored
        // here.
        if (viewKey.getId().hasProperty(IViewId.Property.REQUIRES_STATE_LIFECYCLE_NOTIFICATION))
        {
            final EPartService partService = m_eclipseContext.get(EPartService.class);
            assert partService != null : "'partService' of method 'navigationStateAdded' must not be null";

            final MPart part = RcpUtility.findPart(m_eclipseContext, viewKey.getId(), viewKey.getSecondaryId());
            if (part != null)
            {
                final IWorkbenchView view = RcpUtility.getWorkbenchView(part, IWorkbenchView.class);
                assert view != null : "'view' of method 'navigationStateAdded' must not be null for '" + viewKey + "'";
                assert view instanceof INavigationStateLifeCycleListener : "Unexpected class '" + view.getClass().getName()
                        + "' in method 'navigationStateAdded' for '" + viewKey + "'";
                ((INavigationStateLifeCycleListener) view).navigationStateAdded(state);
            }
            else
            {
                // The new Throwable is not thrown; it only captures the current call stack, so the
                // log shows who added the state.
                LOGGER.warn("'MPart' not found for '" + viewKey + "' in 'navigationStateAdded()':\n"
                        + ExceptionUtility.collectAll(new Throwable()));
            }
        }
    }

    @Override
    public void navigationStatesChanged()
    {
        refreshUIElements();
    }

    /**
     * For ids that allow multiple instances, a view is created when no part with this id and
     * secondary id exists, and reused otherwise. For single-instance ids the part must exist, and
     * the view is created when the part holds no object yet. The view is told whether it was just
     * created.
     */
    @Override
    public void restoreNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'restoreNavigationState' must not be null";

        final ViewKey viewKey = state.getViewKey();
        LOGGER.debug("[" + viewKey + "] Restore navigation state");

        // Set before the part lookup and any view creation, so code that runs while the view is
        // being built already sees a restore in progress.
        synchronized (this)
        {
            m_inRestoreState = true;
        }

        final EPartService partService = m_eclipseContext.get(EPartService.class);
        assert partService != null : "Parameter 'partService' of method 'restoreNavigationState' must not be null";

        final MPart part = RcpUtility.findPart(m_eclipseContext, viewKey.getId(), viewKey.getSecondaryId());

        boolean viewCreated = false;
        IWorkbenchView view = null;
        if (viewKey.getId().hasProperty(IViewId.Property.ALLOWS_MULTIPLE_INSTANCES))
        {
            if (part == null)
            {
                view = RcpUtility.createView(m_eclipseContext, partService, viewKey.getId(), viewKey.getSecondaryId());
                if (view != null)
                {
                    // createView may return null, and viewCreated only becomes true for a real
                    // view; a null result falls through to the warning below.
                    viewCreated = true;
                }
            }
            else
            {
                view = RcpUtility.getWorkbenchView(part, IWorkbenchView.class);
            }
        }
        else
        {
            assert part != null : "'part' of method 'restoreNavigationState' must not be null";
            if (part.getObject() == null)
            {
                // Single-instance views are created without a secondary id, and viewCreated is set
                // without checking the result.
                view = RcpUtility.createView(m_eclipseContext, partService, viewKey.getId());
                viewCreated = true;
            }
            else
            {
                view = RcpUtility.getWorkbenchView(part, IWorkbenchView.class);
            }
        }

        if (view != null)
        {
            LOGGER.debug("[" + viewKey + "] view " + (viewCreated ? "created" : "found"));
            view.restoreNavigationState(state, viewCreated);
        }
        else
        {
            LOGGER.warn("[" + viewKey + "] Unable to find/create");
        }

        synchronized (this)
        {
            m_inRestoreState = false;
        }

        LOGGER.debug("[" + viewKey + "] Restore navigation state");
    }
}
