/*
 * Provides the shared lifecycle for a workbench view part: once the E4 context injects its
 * services, it builds a fill-layout content composite, lets the subclass fill it, and registers
 * installation and software-system event handlers with the global EventManager unless a category
 * is disabled. Each handled event follows one pattern: it is dropped unless the view is active and
 * the event's provider is the registry's provider; otherwise the element interactor is disabled,
 * the selection is captured, a subclass hook runs, and the selection is re-published if it
 * changed. SWT Show/Hide events on the parent put the view to sleep and wake it through
 * EventManager callbacks. Disposing the content area detaches every handler and clears all state,
 * and navigation-state recording and text search are built on top of this.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.event.AnalyzerModificationEvent;
import com.landavex.sonargraph.core.model.event.ConfigurationModifiedEvent;
import com.landavex.sonargraph.core.model.event.InstallationEvent;
import com.landavex.sonargraph.core.model.event.InstallationModifiedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SearchPathModifiedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemClosedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemModifiedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemOpenedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemProviderEvent;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.event.IRegistrantRequestPerformed;
import com.landavex.sonargraph.ui.swt.base.ISonargraphUIContribution;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.help.HelpAdapter;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.textsearch.TextSearchData;
import com.landavex.sonargraph.ui.swt.base.view.Gesture;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.view.SelectionProviderAdapter;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;
import com.landavex.sonargraph.ui.swt.dialog.TextSearchDialog;

import jakarta.annotation.PostConstruct;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for developing a view part.
 */
public abstract class WorkbenchView implements IWorkbenchView, ISonargraphUIContribution, Listener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(WorkbenchView.class);

    /**
     * Created during setup and cleared on destroy; a non-null, undisposed value is one of the
     * conditions checked by isActive.
     */
    private Composite m_viewContentArea;
    private IEclipseContext m_eclipseContext;
    private EPartService m_partService;
    /**
     * Cleared by hideView before the part is hidden and again on destroy; label and tooltip
     * setters only log a warning while it is null.
     */
    private MPart m_part;
    private SelectionProviderAdapter m_selectionProviderAdapter;
    /**
     * Disabled around each event-driven update and re-enabled only if the view is still active
     * afterwards.
     */
    private ElementInteractor m_elementInteractor;

    /**
     * Set from the text search dialog, swapped for the handler's fresh data in revealNextInSearch,
     * and reconnected in initializeTextSearchData.
     */
    private TextSearchData m_textSearchData;
    private String m_secondaryId;
    /**
     * Label of the part as created, kept so resetPartName can undo any setPartName calls.
     */
    private String m_initialPartName;
    // NULL -> not yet initialized, TRUE/FALSE -> "awake" state initialized
    private Boolean m_isAsleep;
    /**
     * While true, show/hide events are ignored; start and stop dragging must strictly alternate,
     * as the assertions check.
     */
    private boolean m_dragging;
    /**
     * True only while restoreNavigationState runs, so viewSelected does not record a new
     * navigation state or call componentSelected for a selection caused by the restore itself.
     */
    private boolean m_inRestoreState;

    /**
     * OPEN is used when a system is opened or is already open when the view is created; AWAKE when
     * a sleeping view is shown again.
     */
    protected enum ShowMode
    {
        OPEN, AWAKE
    }

    /**
     * CLOSE is used when the software system is closed, ASLEEP when a sleep-supporting view is
     * hidden.
     */
    protected enum HideMode
    {
        CLOSE, ASLEEP
    }

    /**
     * INSTALLATION covers the installation, configuration and search-path modified events;
     * SOFTWARE_SYSTEM covers opened, modified, analyzer-modification and closed events.
     */
    protected enum EventCategory
    {
        INSTALLATION,
        SOFTWARE_SYSTEM
    }

    protected WorkbenchView()
    {
        LOGGER.debug("[" + getViewId() + "] Instantiated");
    }

    @Override
    public final IEclipseContext getEclipseContext()
    {
        return m_eclipseContext;
    }

    @Override
    public final EPartService getPartService()
    {
        return m_partService;
    }

    @Override
    public final MPart getPart()
    {
        return m_part;
    }

    protected final SelectionProviderAdapter getSelectionProviderAdapter()
    {
        return m_selectionProviderAdapter;
    }

    /**
     * The returned set is passed to the ElementInteractor when it is built at creation and again
     * in recreateElementInteractor.
     */
    protected EnumSet<Gesture> getDisabledGestures()
    {
        return EnumSet.noneOf(Gesture.class);
    }

    /**
     * Consulted separately at creation and at destroy to decide what to attach and what to detach,
     * so a subclass must return the same set both times for the two to match.
     */
    protected EnumSet<EventCategory> getDisabledEventCategories()
    {
        return EnumSet.noneOf(EventCategory.class);
    }

    /**
     * When false, no show/hide listeners are added and the view is marked awake right away; when
     * true, the SOFTWARE_SYSTEM category must stay enabled, which is asserted during creation.
     */
    protected boolean supportsSleep()
    {
        return true;
    }

    /**
     * An uninitialized flag (null) counts as awake, and a view that does not support sleep is
     * never reported asleep.
     */
    protected final boolean isAsleep()
    {
        if (supportsSleep() && (m_isAsleep != null && m_isAsleep == true))
        {
            return true;
        }
        return false;
    }

    /**
     * The interactor is built near the end of creation and cleared on destroy, so calling this
     * before or after that window fails the assertion.
     */
    public final ElementInteractor getElementInteractor()
    {
        assert m_elementInteractor != null : "'m_elementInteractor' of method 'getElementInteractor' must not be null";
        return m_elementInteractor;
    }

    /**
     * Called with the fill-layout content composite before any event handler is attached and
     * before the element interactor exists, so subclass code here cannot use getElementInteractor
     * and sees isActive as false.
     */
    protected abstract void createViewContent(Composite parent);

    /**
     * Injected entry point that sets up the view in a fixed order: store services, build the
     * content area and let the subclass fill it, attach event handlers, add sleep listeners, add
     * the dispose hook, then make the view active and, if the workbench is already running, catch
     * up on current state.
     */
    @PostConstruct
    public final void createViewContent(IEclipseContext eclipseContext, EPartService partService, MPart part, ESelectionService selectionService,
            Composite parent)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'createViewContent' must not be null";
        assert partService != null : "Parameter 'partService' of method 'createViewContent' must not be null";
        assert part != null : "Parameter 'part' of method 'createViewContent' must not be null";
        assert selectionService != null : "Parameter 'selectionService' of method 'createPartControl' must not be null";
        assert parent != null : "'parent' must not be null";

        m_eclipseContext = eclipseContext;
        m_partService = partService;

        m_part = part;
        // Captured before the subclass can relabel the part, so resetPartName restores this
        // original label.
        m_initialPartName = m_part.getLabel();

        m_selectionProviderAdapter = new SelectionProviderAdapter(this, selectionService, eclipseContext);

        final Composite viewContentArea = new Composite(parent, SWT.NONE);
        // Both the parent and the content composite carry this view under the same key, so a
        // lookup by that key succeeds from either widget.
        parent.setData("data.workbenchViewOfComposite", this);
        viewContentArea.setData("data.workbenchViewOfComposite", this);
        viewContentArea.setBackground(UiResourceManager.getInstance().getBackgroundColor());

        // FillLayout makes the subclass's top-level control occupy the whole content area.
        viewContentArea.setLayout(new FillLayout());
        createViewContent(viewContentArea);

        final EnumSet<EventCategory> disabledEventCategories = getDisabledEventCategories();
        if (!disabledEventCategories.isEmpty())
        {
            LOGGER.debug("[" + getViewId() + "] Disable event categories: " + disabledEventCategories);
        }
        if (supportsSleep())
        {
            LOGGER.debug("[" + getViewId() + "] Supports 'Sleep'");
            assert !disabledEventCategories.contains(EventCategory.SOFTWARE_SYSTEM) : "View supporting 'Sleep' must not disable events of category '"
                    + EventCategory.SOFTWARE_SYSTEM + "': " + getViewId();
        }
        else
        {
            LOGGER.debug("[" + getViewId() + "] Does no support 'Sleep'");
        }

        // Each handler is registered with this view as its registrant; destroyViewContent detaches
        // by event class and the same registrant.
        if (!disabledEventCategories.contains(EventCategory.INSTALLATION))
        {
            EventManager.getInstance().attach(new EventHandler<InstallationModifiedEvent>(InstallationModifiedEvent.class, this)
            {
                @Override
                public void handleEvent(InstallationModifiedEvent event)
                {
                    handleInstallationEvent(event);
                }
            });

            EventManager.getInstance().attach(new EventHandler<ConfigurationModifiedEvent>(ConfigurationModifiedEvent.class, this)
            {
                @Override
                public void handleEvent(ConfigurationModifiedEvent event)
                {
                    handleInstallationEvent(event);
                }
            });

            EventManager.getInstance().attach(new EventHandler<SearchPathModifiedEvent>(SearchPathModifiedEvent.class, this)
            {
                @Override
                public void handleEvent(SearchPathModifiedEvent event)
                {
                    handleInstallationEvent(event);
                }
            });
        }

        // All four software-system handlers go through canHandleEvent, so events arriving before
        // the content area is assigned further below are ignored.
        if (!disabledEventCategories.contains(EventCategory.SOFTWARE_SYSTEM))
        {
            EventManager.getInstance().attach(new EventHandler<SoftwareSystemOpenedEvent>(SoftwareSystemOpenedEvent.class, this)
            {
                @Override
                public void handleEvent(SoftwareSystemOpenedEvent event)
                {
                    handleSoftwareSystemOpenedEvent(event);
                }
            });

            EventManager.getInstance().attach(new EventHandler<SoftwareSystemModifiedEvent>(SoftwareSystemModifiedEvent.class, this)
            {
                @Override
                public void handleEvent(SoftwareSystemModifiedEvent event)
                {
                    handleSoftwareSystemModifiedEvent(event);
                }
            });

            EventManager.getInstance().attach(new EventHandler<AnalyzerModificationEvent>(AnalyzerModificationEvent.class, this)
            {
                @Override
                public void handleEvent(AnalyzerModificationEvent event)
                {
                    handleAnalyzerModificationEvent(event);
                }
            });

            EventManager.getInstance().attach(new EventHandler<SoftwareSystemClosedEvent>(SoftwareSystemClosedEvent.class, this)
            {
                @Override
                public void handleEvent(SoftwareSystemClosedEvent event)
                {
                    handleSoftwareSystemClosedEvent(event);
                }
            });
        }

        // A sleep-supporting view learns its awake state from the first Show event; a non-sleeping
        // view is marked awake now so restoreNavigationState, which needs an initialized flag, can
        // run.
        if (supportsSleep())
        {
            parent.addListener(SWT.Show, this);
            parent.addListener(SWT.Hide, this);
        }
        else
        {
            m_isAsleep = Boolean.FALSE;
        }
        // Teardown is tied to disposal of the content widget rather than to an explicit close
        // call.
        viewContentArea.addDisposeListener(new DisposeListener()
        {
            @Override
            public void widgetDisposed(final DisposeEvent event)
            {
                destroyViewContent();
            }
        });

        // Assigned only after handlers and listeners are set up; from here on isActive can return
        // true.
        m_viewContentArea = viewContentArea;

        // Built last so the subclass's getDisabledGestures answer applies to the interactor used
        // for every later event.
        m_elementInteractor = new ElementInteractor(this, getDisabledGestures());

        // If the registry is already running, current state is pushed into the view now, since no
        // opened or installation event may follow: the installation hook runs and, when a system
        // is open, the OPEN show path runs.
        if (WorkbenchRegistry.isRunning())
        {
            if (!disabledEventCategories.contains(EventCategory.INSTALLATION))
            {
                installationModified();
            }

            if (!disabledEventCategories.contains(EventCategory.SOFTWARE_SYSTEM))
            {
                if (getSoftwareSystem() != null)
                {
                    handleSoftwareSystemShow(ShowMode.OPEN);
                }
            }
        }
    }

    /**
     * Help context is taken from the view id's context id.
     */
    @Override
    public String getHelpContextId()
    {
        return getViewId().getContextId();
    }

    /**
     * Replaces the interactor so a changed answer from getDisabledGestures takes effect.
     */
    protected final void recreateElementInteractor()
    {
        m_elementInteractor = new ElementInteractor(this, getDisabledGestures());
    }

    /**
     * Undoes creation: unregisters help, detaches handlers for the same categories that were
     * attached, notifies the registry, clears drag-and-drop data on all shells and nulls every
     * field; an override that skips super leaves the handlers attached.
     */
    protected void destroyViewContent()
    {
        if (HelpAdapter.getHelpAdapter() != null)
        {
            HelpAdapter.getHelpAdapter().unregister(this);
        }

        final EnumSet<EventCategory> disabledEventCategories = getDisabledEventCategories();
        if (!disabledEventCategories.contains(EventCategory.INSTALLATION))
        {
            EventManager.getInstance().detach(InstallationModifiedEvent.class, this);
            EventManager.getInstance().detach(ConfigurationModifiedEvent.class, this);
            EventManager.getInstance().detach(SearchPathModifiedEvent.class, this);
        }

        if (!disabledEventCategories.contains(EventCategory.SOFTWARE_SYSTEM))
        {
            EventManager.getInstance().detach(SoftwareSystemOpenedEvent.class, this);
            EventManager.getInstance().detach(SoftwareSystemModifiedEvent.class, this);
            EventManager.getInstance().detach(AnalyzerModificationEvent.class, this);
            EventManager.getInstance().detach(SoftwareSystemClosedEvent.class, this);
        }

        if (WorkbenchRegistry.isRunning())
        {
            WorkbenchRegistry.getInstance().viewClosed(this);
        }

        // Every shell of the registry's display has its "DnDManager" entry cleared, not only the
        // shell hosting this view.
        for (Shell nextShell : WorkbenchRegistry.getInstance().getDisplay().getShells())
        {
            Object dndManager = nextShell.getData("DnDManager");
            if (dndManager != null)
            {
                nextShell.setData("DnDManager", null);
            }
        }

        // Nulling the content area and part makes isActive false, so any event still delivered
        // afterwards is rejected by canHandleEvent.
        m_viewContentArea = null;
        m_eclipseContext = null;
        m_partService = null;
        m_part = null;
        m_initialPartName = null;
        m_selectionProviderAdapter = null;
        m_textSearchData = null;
        m_elementInteractor = null;
        m_secondaryId = null;
        m_isAsleep = null;
        LOGGER.debug("[" + getViewId() + "] Destroyed");
    }

    /**
     * Active means the part and content area exist, the content area is not disposed, and the
     * workbench registry is running.
     */
    @Override
    public final boolean isActive()
    {
        if (m_part != null && m_viewContentArea != null && !m_viewContentArea.isDisposed() && WorkbenchRegistry.isRunning())
        {
            return true;
        }
        return false;
    }

    @Override
    public final Composite getContentArea()
    {
        assert isActive() : "Not active: " + getViewId();
        return m_viewContentArea;
    }

    /**
     * Returns null instead of asserting when the view is not active.
     */
    @Override
    public final Shell getShell()
    {
        return isActive() ? m_viewContentArea.getShell() : null;
    }

    /**
     * The provider check is by reference: only events from the registry's current provider are
     * handled.
     */
    protected final boolean canHandleEvent(SoftwareSystemProviderEvent event)
    {
        assert event != null : "Parameter 'event' of method 'canDispatchEvent' must not be null";

        if (isActive() && event.getProvider() == getSoftwareSystemProvider())
        {
            return true;
        }
        return false;
    }

    @Override
    public final void startDraggingView()
    {
        LOGGER.debug("[" + getViewId() + "] Start dragging");
        assert !m_dragging : "Already dragging: " + getViewId();
        m_dragging = true;
    }

    /**
     * Show/hide events were ignored while dragging, so the view is selected again through the
     * registry once dragging ends.
     */
    @Override
    public final void stopDraggingView()
    {
        LOGGER.debug("[" + getViewId() + "] Stop dragging");
        assert m_dragging : "Not dragging: " + getViewId();
        m_dragging = false;
        LOGGER.debug("[" + getViewId() + "] Re-select after dragging");
        WorkbenchRegistry.getInstance().selectView(this);
    }

    /**
     * SWT Show/Hide listener that drives the sleep state. The first Show only marks the view
     * awake; a later Hide asks EventManager to put it to sleep and a Show while asleep asks it to
     * wake up, and in both cases the flag changes only inside the callback after the subclass hook
     * has run.
     */
    @Override
    public final void handleEvent(Event event)
    {
        assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";

        // Passes before the first Show (flag still null) or whenever the view is active; in both
        // cases the view must support sleep, since otherwise no listener was added.
        if (m_isAsleep == null || isActive())
        {
            assert supportsSleep() : "Does not support sleep: " + getViewId();

            LOGGER.debug("[" + getViewId() + "] Handle show/hide event");
            if (m_dragging)
            {
                switch (event.type)
                {
                case SWT.Show:
                    LOGGER.debug("[" + getViewId() + "] Ignore 'Shown' during 'Dragging'");
                    break;
                case SWT.Hide:
                    LOGGER.debug("[" + getViewId() + "] Ignore 'Hidden' during 'Dragging'");
                    break;

                default:
                    break;
                }
            }
            else
            {
                switch (event.type)
                {
                case SWT.Show:
                    LOGGER.debug("[" + getViewId() + "] Show");
                    // The first Show needs no wake-up because the view was never put to sleep.
                    if (m_isAsleep == null)
                    {
                        m_isAsleep = Boolean.valueOf(false);
                        if (supportsSleep())
                        {
                            LOGGER.debug("[" + getViewId() + "] Initialized => " + IRegistrantRequestPerformed.RegistrantState.AWAKE);
                        }
                    }
                    else if (m_isAsleep == true)
                    {
                        // On wake-up an open system is shown again in AWAKE mode, which
                        // re-publishes the selection, and only then is the flag set to awake.
                        EventManager.getInstance().wakeUp(this, new IRegistrantRequestPerformed()
                        {
                            @Override
                            public void performed(final RegistrantState state)
                            {
                                assert state != null : "Parameter 'state' of method 'performed' must not be null";
                                if (getSoftwareSystem() != null)
                                {
                                    handleSoftwareSystemShow(ShowMode.AWAKE);
                                }
                                m_isAsleep = Boolean.valueOf(false);
                                LOGGER.debug("[" + getViewId() + "] State changed => " + state);
                            }
                        });
                    }
                    else
                    {
                        LOGGER.warn("[" + getViewId() + "] Already awake");
                    }
                    break;
                case SWT.Hide:
                    LOGGER.debug("[" + getViewId() + "] Hide");

                    // A Hide before the first Show leaves the flag null, so the next Show still
                    // counts as the first.
                    if (m_isAsleep == null)
                    {
                        LOGGER.debug("[" + getViewId() + "] Not yet initialized -> ignore");
                    }
                    else if (m_isAsleep)
                    {
                        LOGGER.warn("[" + getViewId() + "] Already asleep");
                    }
                    else
                    {
                        // Once hideView has cleared the part, the Hide it causes does not put the
                        // view to sleep.
                        if (m_part != null)
                        {
                            // The ASLEEP hide hook runs before the flag is set, so the hook still
                            // sees the view as awake through isAsleep.
                            EventManager.getInstance().putToSleep(this, new IRegistrantRequestPerformed()
                            {
                                @Override
                                public void performed(final RegistrantState state)
                                {
                                    assert state != null : "Parameter 'state' of method 'performed' must not be null";
                                    if (getSoftwareSystem() != null)
                                    {
                                        handleSoftwareSystemHide(HideMode.ASLEEP);
                                    }
                                    m_isAsleep = Boolean.valueOf(true);
                                    LOGGER.debug("[" + getViewId() + "] State changed => " + state);
                                }
                            });
                        }
                    }
                    break;
                default:
                    break;
                }
            }
            LOGGER.debug("[" + getViewId() + "] Handle show/hide event - done");
        }
    }

    /**
     * The field is cleared before hidePart so the Hide event this triggers skips sleep handling;
     * any Throwable from hidePart is swallowed and the part stays detached from the view.
     */
    protected final void hideView()
    {
        if (m_part != null)
        {
            try
            {
                final MPart part = m_part;
                m_part = null;

                m_partService.hidePart(part);
            }
            catch (final Throwable discard)
            {
                //Failures while hiding the part are ignored
            }
        }
    }

    /**
     * Default hook only checks its preconditions; views that support navigation override it to
     * apply the restored state.
     */
    protected void performRestoreNavigationState(final NavigationState state, final boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'performRestoreNavigationState' must not be null";
        assert supportsNavigation() : "Navigation not supported";
    }

    /**
     * Activates the part, lets the subclass apply the state, then selects this view; the
     * m_inRestoreState flag around these steps keeps viewSelected from recording the restore as
     * new navigation. Nothing happens beyond a warning if the awake flag was never initialized.
     */
    @Override
    public final void restoreNavigationState(NavigationState state, boolean viewCreated)
    {
        LOGGER.debug("[" + getViewId() + "] Restore navigation state");
        m_inRestoreState = true;

        if (m_isAsleep != null)
        {
            if (m_isAsleep)
            {
                LOGGER.debug("[" + getViewId() + "] 'Activate' to awake view, make visible and focus");
            }
            else
            {
                LOGGER.debug("[" + getViewId() + "] 'Activate' to make view visible and focus");
            }
            m_partService.showPart(m_part, EPartService.PartState.ACTIVATE);

            LOGGER.debug("[" + getViewId() + "] Perform restore navigation state");
            performRestoreNavigationState(state, viewCreated);

            LOGGER.debug("[" + getViewId() + "] Select view");
            WorkbenchRegistry.getInstance().selectView(this);
        }
        else
        {
            LOGGER.warn("[" + getViewId() + "] Not yet initialized 'm_isAsleep'");
        }

        m_inRestoreState = false;
        LOGGER.debug("[" + getViewId() + "] Restore navigation state - done");
    }

    /**
     * Hook called with the control that got the selection, only when this view is selected outside
     * a restore.
     */
    protected void componentSelected(Control component)
    {
        assert component != null : "Parameter 'component' of method 'differentComponentSelected' must not be null";
    }

    /**
     * Called for every view selection, not only this one, as long as this view is active and
     * awake.
     */
    protected void performViewSelected(IWorkbenchView view)
    {
    }

    //Only react to events if view is open and not asleep!
    @Override
    public final void viewSelected(IWorkbenchView view, Control component, boolean differentViewSelected)
    {
        if (isActive() && !isAsleep())
        {
            if (this == view)
            {
                // Work is done only when a specific control was selected or the selection came
                // from another view; text search data and the selection are refreshed even during
                // a restore.
                if (component != null || differentViewSelected)
                {
                    if (!m_inRestoreState)
                    {
                        if (component != null)
                        {
                            componentSelected(component);
                        }
                        // Navigation history records a view selection only when a software system
                        // is open.
                        if (supportsNavigation() && getSoftwareSystem() != null)
                        {
                            final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                                    NavigationState.Type.VIEW_SELECTED);
                            completeViewNavigationState(state);
                            ViewNavigationManager.getInstance().addNavigationState(state);
                        }
                    }

                    initializeTextSearchData();
                    m_selectionProviderAdapter.handleSelectionChanged(getSelectedElements());
                }
            }
            performViewSelected(view);
        }
    }

    /**
     * Default hook only asserts a non-null list; overrides receive every selection change,
     * whatever the active or sleep state.
     */
    protected void performViewSelectionChanged(IWorkbenchView view, List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'viewSelectionChanged' must not be null";
    }

    /**
     * Unlike viewSelected, this delegates without checking whether the view is active or asleep.
     */
    @Override
    public final void viewSelectionChanged(IWorkbenchView view, List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'viewSelectionChanged' must not be null";

        LOGGER.trace("[" + getViewId() + "] View/elements selection changed: " + (view != null ? (Object)view.getViewId() : "<no view>") + " "
                + elements.size() + " element(s)");
        performViewSelectionChanged(view, elements);
        LOGGER.trace("[" + getViewId() + "] View/elements selection changed: " + (view != null ? (Object)view.getViewId() : "<no view>") + " "
                + elements.size() + " element(s) - done");
    }

    /**
     * Default hook only asserts the closed view is non-null.
     */
    protected void performViewClosed(IWorkbenchView view)
    {
        assert view != null : "Parameter 'view' of method 'performViewClosed' must not be null";
    }

    @Override
    public final void viewClosed(IWorkbenchView view)
    {
        assert view != null : "Parameter 'view' of method 'viewClosed' must not be null";
        LOGGER.debug("[" + getViewId() + "] View closed: " + view.getViewId());
        performViewClosed(view);
        LOGGER.debug("[" + getViewId() + "] View closed: " + view.getViewId() + " - done");
    }

    /**
     * Compares the selection from before an update with the one after using List equality, which
     * is order-sensitive: [A, B] before and [B, A] after counts as changed and is re-published; a
     * null result afterwards is sent as an empty list, and a null snapshot skips the check.
     */
    private void postUpdate(final List<Element> selectedPre)
    {
        assert isActive() : "Not active: " + getViewId();
        if (selectedPre != null)
        {
            List<Element> selectedPost = getSelectedElements();
            if (!selectedPre.equals(selectedPost))
            {
                m_selectionProviderAdapter.handleSelectionChanged(selectedPost == null ? Collections.<Element> emptyList() : selectedPost);
            }
        }
    }

    /**
     * If the hook leaves the view inactive, neither postUpdate nor re-enabling runs, so the
     * interactor stays disabled.
     */
    private void handleInstallationEvent(InstallationEvent event)
    {
        if (canHandleEvent(event))
        {
            m_elementInteractor.disable();
            final List<Element> selectedElements = getSelectedElements();
            installationModified();
            if (isActive())
            {
                postUpdate(selectedElements);
                m_elementInteractor.enable();
            }
        }
    }

    private void handleSoftwareSystemOpenedEvent(SoftwareSystemOpenedEvent event)
    {
        if (canHandleEvent(event))
        {
            m_elementInteractor.disable();
            final List<Element> selectedElements = getSelectedElements();
            handleSoftwareSystemShow(ShowMode.OPEN);
            if (isActive())
            {
                postUpdate(selectedElements);
                m_elementInteractor.enable();
            }
        }
    }

    /**
     * Ignored unless the provider currently holds a valid system; the modification set and the
     * restored-from-history flag are passed on to the subclass.
     */
    private void handleSoftwareSystemModifiedEvent(SoftwareSystemModifiedEvent event)
    {
        if (canHandleEvent(event))
        {
            final ISoftwareSystemProvider provider = event.getProvider();
            if (provider.hasSoftwareSystem())
            {
                final SoftwareSystem softwareSystem = provider.getSoftwareSystem();
                if (softwareSystem.isValid())
                {
                    m_elementInteractor.disable();
                    final List<Element> selectedElements = getSelectedElements();

                    LOGGER.trace("[" + getViewId() + "] Perform 'softwareSystemModified()'");
                    softwareSystemModified(event.getModification(), event.restoredFromHistory());
                    if (isActive())
                    {
                        postUpdate(selectedElements);
                        m_elementInteractor.enable();
                    }
                    LOGGER.trace("[" + getViewId() + "] Perform 'softwareSystemModified()' - done");
                }
            }
        }
    }

    /**
     * Same flow as the modified event, except that an invalid system is logged as a warning
     * instead of silently skipped.
     */
    private void handleAnalyzerModificationEvent(AnalyzerModificationEvent event)
    {
        assert event != null : "Parameter 'event' of method 'handleAnalyzerModificationEvent' must not be null";
        if (canHandleEvent(event))
        {
            final ISoftwareSystemProvider provider = event.getProvider();
            if (provider.hasSoftwareSystem())
            {
                final SoftwareSystem softwareSystem = provider.getSoftwareSystem();
                if (softwareSystem.isValid())
                {
                    m_elementInteractor.disable();
                    final List<Element> selectedElements = getSelectedElements();
                    LOGGER.trace("[" + getViewId() + "] Perform 'analyzerModification()'");
                    analyzerModification(event.getModification(), event.getAnalyzerId());
                    LOGGER.trace("[" + getViewId() + "] Perform 'analyzerModification()' - done");
                    if (isActive())
                    {
                        postUpdate(selectedElements);
                        m_elementInteractor.enable();
                    }
                }
                else
                {
                    LOGGER.warn("System already invalid '" + softwareSystem.getName() + "': " + getViewId());
                }
            }
        }
    }

    /**
     * The selection is cleared before the CLOSE hook runs, and no before/after comparison is made
     * because nothing remains selected.
     */
    private void handleSoftwareSystemClosedEvent(SoftwareSystemClosedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'handleSoftwareSystemClosedEvent' must not be null";
        if (canHandleEvent(event))
        {
            m_selectionProviderAdapter.handleSelectionChanged();
            m_elementInteractor.disable();
            handleSoftwareSystemHide(HideMode.CLOSE);
            if (isActive())
            {
                m_elementInteractor.enable();
            }
        }
    }

    /**
     * The provider is looked up in the registry on each call, not cached in the view.
     */
    protected final ISoftwareSystemProvider getSoftwareSystemProvider()
    {
        return WorkbenchRegistry.getInstance().getProvider();
    }

    protected final IElementResolver getElementResolver()
    {
        return WorkbenchRegistry.getInstance().getProvider().getElementResolver();
    }

    public final Installation getInstallation()
    {
        return WorkbenchRegistry.getInstance().getInstallation();
    }

    @Override
    public IContext getContext()
    {
        return getSoftwareSystemProvider().getDefaultContext();
    }

    /**
     * Returns null when no system is open; callers here test for that before showing or recording
     * navigation.
     */
    protected final SoftwareSystem getSoftwareSystem()
    {
        return WorkbenchRegistry.getInstance().getSoftwareSystem();
    }

    /**
     * Hook run at creation when the workbench is already running and after each installation,
     * configuration or search-path event.
     */
    protected void installationModified()
    {
    }

    /**
     * Subclass hook; it runs before the base class re-publishes the selection or records
     * navigation.
     */
    protected void softwareSystemShow(ShowMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'softwareSystemShow' must not be null";
    }

    /**
     * AWAKE re-publishes the current selection; OPEN records a navigation state only if the
     * registry reports this view as the currently selected one.
     */
    private void handleSoftwareSystemShow(ShowMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'handleSoftwareSystemShow' must not be null";

        LOGGER.debug("[" + getViewId() + "] Perform software system show [" + mode + "]");
        softwareSystemShow(mode);

        switch (mode)
        {
        case AWAKE:
            assert supportsSleep() : "[" + getViewId() + "] does not support sleep";
            m_selectionProviderAdapter.handleSelectionChanged(getSelectedElements());
            break;
        case OPEN:
            if (supportsNavigation())
            {
                final IWorkbenchView workbenchView = WorkbenchRegistry.getInstance().getCurrentlySelectedView();
                if (workbenchView == this)
                {
                    final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                            NavigationState.Type.VIEW_SELECTED);
                    completeViewNavigationState(state);
                    ViewNavigationManager.getInstance().addNavigationState(state);
                }
            }
            break;
        default:
            assert false : "Unhandled mode: " + mode;
        }
        LOGGER.debug("[" + getViewId() + "] Perform software system show [" + mode + "] - done");
    }

    /**
     * Subclass hook called before the base class's mode checks.
     */
    protected void softwareSystemHide(HideMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'softwareSystemHide' must not be null";
    }

    private void handleSoftwareSystemHide(HideMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'handleSoftwareSystemHide' must not be null";
        LOGGER.debug("[" + getViewId() + "] Perform software system hide [" + mode + "]");
        softwareSystemHide(mode);

        switch (mode)
        {
        case ASLEEP:
            assert supportsSleep() : "[" + getViewId() + "] does not support sleep";
            break;
        case CLOSE:
            break;
        default:
            assert false : "Unhandled mode: " + mode;
        }
        LOGGER.debug("[" + getViewId() + "] Perform software system hide [" + mode + "] - done");
    }

    /**
     * True only if every modification is in the ignore set; an empty set on either side gives
     * false. Example: {A, B} against ignore {A, B, C} gives true, while {A, D} returns false at D;
     * having more modifications than ignored kinds rules out a subset immediately.
     */
    public final boolean ignoreModification(final EnumSet<Modification> modifications, final EnumSet<Modification> ignore)
    {
        assert modifications != null : "Parameter 'modifications' of method 'ignoreModification' must not be null";
        assert ignore != null : "Parameter 'ignore' of method 'ignoreModification' must not be null";

        if (modifications.isEmpty() || ignore.isEmpty())
        {
            return false;
        }

        if (modifications.size() > ignore.size())
        {
            return false;
        }

        for (Modification nextModification : modifications)
        {
            if (!ignore.contains(nextModification))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Hook receiving the modification kinds and whether the change was restored from history;
     * called only for a valid system.
     */
    protected void softwareSystemModified(EnumSet<Modification> modification, boolean restoredFromHistory)
    {
        assert modification != null : "Parameter 'modification' of method 'softwareSystemModified' must not be null";
    }

    /**
     * Hook receiving the analyzer modification kinds and the analyzer's id; called only for a
     * valid system.
     */
    protected void analyzerModification(EnumSet<AnalyzerModificationEvent.AnalyzerModification> modification, IAnalyzerId analyzerId)
    {
        assert modification != null : "Parameter 'modification' of method 'analyzerModification' must not be null";
    }

    /**
     * Hook for adding view-specific data to a navigation state before it is added to the
     * navigation manager.
     */
    protected void completeViewNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'completeViewNavigationState' must not be null";
    }

    @Override
    public final void setSecondaryId(String secondaryId)
    {
        m_secondaryId = secondaryId;
    }

    @Override
    public final String getSecondaryId()
    {
        return m_secondaryId;
    }

    /**
     * Hook for the FIND_ELEMENTS search; the default does nothing.
     */
    protected void searchElementsRequested()
    {
    }

    /**
     * Text searches open the dialog with this view's handler and keep the returned data for later
     * reveal-next calls; NONE is treated as an invalid request.
     */
    @Override
    public final void searchRequested(Search search)
    {
        assert search != null : "Parameter 'search' of method 'searchRequested' must not be null";

        switch (search)
        {
        case FIND_ELEMENTS:
            searchElementsRequested();
            break;
        case FIND_REPLACE_TEXT:
        case FIND_TEXT:
            final ITextSearchHandler handler = getTextSearchHandler();
            assert handler != null : "'handler' of method 'textSearchRequested' must not be null";
            m_textSearchData = TextSearchDialog.show(getTextSearchHandler(), WorkbenchRegistry.getInstance().getMainApplicationWindowShell());
            break;
        case NONE:
            assert false : "Search not possible: " + search;
            break;
        default:
            assert false : "Unhandled search: " + search;
        }
    }

    /**
     * Reveal-next is possible only after a search produced data that reports a find as possible.
     */
    @Override
    public final boolean isRevealNextInSearchPossible()
    {
        if (m_textSearchData != null && m_textSearchData.isFindPossible())
        {
            return true;
        }

        return false;
    }

    @Override
    public final void revealNextInSearch()
    {
        if (m_textSearchData == null || !m_textSearchData.isFindPossible())
        {
            /*
             * Nothing to reveal. Possible reasons: 1. No search was done previously
             * 2. No occurrence was found
             */
            return;
        }

        final ITextSearchHandler handler = getTextSearchHandler();
        assert handler != null : "'provider' of method 'revealNextOccurrence' must not be null";

        // When the handler needs new find info, its fresh data takes over the previous search
        // text, replace text (only if replace is supported), case and whole-word options, and the
        // handler is told the request was served.
        if (handler.needsNewFindInfo())
        {
            final TextSearchData newTextSearchData = handler.getTextSearchData();
            newTextSearchData.setSearchText(m_textSearchData.getSearchText());
            if (handler.supportsReplace())
            {
                newTextSearchData.setReplaceText(m_textSearchData.getReplaceText());
            }
            newTextSearchData.setCaseSensitive(m_textSearchData.isCaseSensitive());
            newTextSearchData.setWholeWord(m_textSearchData.isWholeWord());
            m_textSearchData = newTextSearchData;
            handler.notRequestNewFindInfo();
        }

        TextSearchDialog.revealNextOccurrence(handler, m_textSearchData);
    }

    /**
     * Views whose supportsSearch answer is a text search must override this, since the callers
     * assert a non-null handler.
     */
    protected ITextSearchHandler getTextSearchHandler()
    {
        //may/should be overwritten in subclasses
        return null;
    }

    /**
     * Reconnects existing search data to this view's handler; a null result keeps the previous
     * data.
     */
    protected final void initializeTextSearchData()
    {
        final Search search = supportsSearch();
        if (search.equals(Search.FIND_TEXT) || search.equals(Search.FIND_REPLACE_TEXT))
        {
            final ITextSearchHandler handler = getTextSearchHandler();
            assert handler != null : "'handler' of method 'initializeTextSearchData' must not be null";
            final TextSearchData textSearchData = TextSearchDialog.connectIfPossible(handler, m_textSearchData);
            if (textSearchData != null)
            {
                m_textSearchData = textSearchData;
            }
        }
    }

    /**
     * Asserts a non-empty label; after hideView or destroy it only logs a warning.
     */
    protected final void setPartName(String partName)
    {
        assert partName != null && partName.length() > 0 : "Parameter 'partName' of method 'setPartName' must not be empty";
        if (m_part != null)
        {
            m_part.setLabel(partName);
        }
        else
        {
            LOGGER.warn("'m_part' already null for: " + getViewId());
        }
    }

    /**
     * Restores the label captured when the view was created.
     */
    protected final void resetPartName()
    {
        if (m_part != null)
        {
            m_part.setLabel(m_initialPartName);
        }
        else
        {
            LOGGER.warn("'m_part' already null for: " + getViewId());
        }
    }

    /**
     * Like setPartName, this only logs a warning once the part has been cleared.
     */
    protected final void setTitleTooltip(String tooltip)
    {
        if (m_part != null)
        {
            m_part.setTooltip(tooltip);
        }
        else
        {
            LOGGER.warn("'m_part' already null for: " + getViewId());
        }
    }

    /**
     * Uses the presentation name as the string form.
     */
    @Override
    public String toString()
    {
        return getPresentationName();
    }
}
