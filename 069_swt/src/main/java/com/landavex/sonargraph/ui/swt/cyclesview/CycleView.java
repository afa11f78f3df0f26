/*
 * Shows one on-demand cycle graph in an SWT canvas and keeps it in step with the model.
 * finishShowInView binds the view to a GraphViewOnDemand (m_owner) and starts a
 * LoadGraphViewCommand. The loaded, modified and unloaded event handlers then build, refresh,
 * rebuild or close the graph, but only for events whose owner is m_owner.
 * m_nodeAndConnectionFigureProvider and m_textSearchHandler are always created together and
 * discarded together. m_homeScale and m_homeSize are a baseline: each fresh layout sets them, and
 * the home action compares against them. Partitioning and drill-down never change this view; they
 * open a further cycle view with a new on-demand owner.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import org.eclipse.draw2d.geometry.Dimension;
import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.system.graphview.LoadGraphViewCommand;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.event.GraphViewLoadedEvent;
import com.landavex.sonargraph.core.model.event.GraphViewModifiedEvent;
import com.landavex.sonargraph.core.model.event.GraphViewUnloadedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.graphview.CyclePartitioning;
import com.landavex.sonargraph.core.model.graphview.GraphViewCycleGroupNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewOnDemand;
import com.landavex.sonargraph.core.model.graphview.GraphViewRepresentation;
import com.landavex.sonargraph.core.model.graphview.IGraphViewProvider;
import com.landavex.sonargraph.core.model.graphview.StructuralPath;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeAndConnectionFigureCanvas;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithColorManager;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithHome;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithZoom;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.workbench.CanvasImageExporter;
import com.landavex.sonargraph.ui.swt.base.workbench.GraphViewShowInViewRequest;
import com.landavex.sonargraph.ui.swt.base.workbench.ShowInViewSelectionAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchAuxiliaryView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchSlaveView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.graphview.GraphViewColorManager;
import com.landavex.sonargraph.ui.swt.graphview.GraphViewLayout;
import com.landavex.sonargraph.ui.swt.graphview.GraphViewNodeAndConnectionFigureProvider;
import com.landavex.sonargraph.ui.swt.graphview.GraphViewTextSearchHandler;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens for color-manager updates, for resizes of the canvas and for paints of the content area,
 * and offers zoom, coloring, home, image export and text search to the workbench.
 */
@SuppressWarnings("nls")
public final class CycleView extends WorkbenchSlaveView implements GraphViewColorManager.IListener, IViewWithZoom, IViewWithColorManager,
        IViewWithHome, ControlListener, PaintListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CycleView.class);

    /**
     * Name of the preference node below the UI plugin node; setLayout and enableColoring write to
     * it, and destroyViewContent saves it.
     */
    private static final String CYCLE_VIEW_KEY = "cycleView";
    /**
     * Holds the standard name of the chosen layout; a missing key falls back to the spring
     * embedder's name.
     */
    private static final String CYCLE_LAYOUT_KEY = "cyclelayout";
    /**
     * Boolean preference read with a default of true, so coloring is on until the user turns it
     * off.
     */
    private static final String ELEMENT_COLORING_KEY = "elementColoring";

    private Composite m_content;
    private DrawNodeAndConnectionFigureCanvas<GraphViewNode, GraphViewNode.GraphViewDependency, GraphViewLayout> m_canvas;
    private GraphViewNodeAndConnectionFigureProvider m_nodeAndConnectionFigureProvider;
    private GraphViewTextSearchHandler m_textSearchHandler;
    private GraphViewColorManager m_colorManager;
    /**
     * The on-demand graph shown here; set only in finishShowInView, compared by identity in every
     * event handler, and cleared in destroyViewContent.
     */
    private GraphViewOnDemand m_owner;
    /**
     * Covers the canvas with a waiting message while the representation is blocked; the RECREATED
     * case hides it again.
     */
    private BlockedOverlay m_blockedOverlay;
    /**
     * Set only while a load started by finishShowInView is pending, so the first loaded event
     * selects this view and records the home baseline exactly once.
     */
    private boolean m_fromFinishShowInView;
    /**
     * Scale at the last fresh layout or home request; mayRequestHome and requestHome compare the
     * canvas scale against it.
     */
    private double m_homeScale = 1.0;
    /**
     * Client-area size at the last fresh layout or home request; a differing size makes home
     * available and makes requestHome fit the graph again.
     */
    private Dimension m_homeSize = new Dimension();
    /**
     * True until completeViewNavigationState first hands a state to the provider, which is told
     * that this state is the initial one.
     */
    private boolean m_isInitialNavigationState = true;
    /**
     * Set when a modification arrives while the canvas is not visible; paintControl then lays out
     * once and clears it.
     */
    private boolean m_needsRedraw;

    @Override
    public IViewId getViewId()
    {
        return ViewId.CYCLE_VIEW;
    }

    @Override
    public StructureMode getStructureMode()
    {
        return StructureMode.NON_RECURSIVE;
    }

    @Override
    protected boolean supportsSleep()
    {
        return false;
    }

    /**
     * The canvas is the only control the workbench uses for interaction with this view.
     */
    @Override
    public List<Control> getControlsForInteraction()
    {
        return Collections.singletonList(m_canvas);
    }

    /**
     * Returns null unless the canvas is live and both owner and figure provider exist, so callers
     * can read null as either "graph not built yet" or "view torn down".
     */
    private GraphViewRepresentation getGraphViewRepresentation()
    {
        if (m_canvas == null || m_canvas.isDisposed() || m_owner == null || m_nodeAndConnectionFigureProvider == null)
        {
            return null;
        }
        return m_owner.getUniqueChild(GraphViewRepresentation.class);
    }

    /**
     * Identity check; a view with no owner yet never matches, not even a null argument.
     */
    public boolean isShowingCycle(GraphViewOnDemand owner)
    {
        if (m_owner != null && m_owner == owner)
        {
            return true;
        }
        return false;
    }

    /**
     * Reads the stored layout and coloring choices, builds overlay and canvas, and attaches the
     * three graph view event handlers keyed on this view. No graph is drawn here; that waits for
     * the loaded event for m_owner.
     */
    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        final SoftwareSystem softwareSystem = getSoftwareSystem();
        assert softwareSystem != null : "'softwareSystem' of method 'createViewContent' not available";
        final String cycleLayoutStandardName = PreferencesUtility.getPreferences("com.landavex.sonargraph.ui.swt", CYCLE_VIEW_KEY).get(
                CYCLE_LAYOUT_KEY, GraphViewLayout.CycleLayout.SPRING_EMBEDDER.getStandardName());
        // Only two layouts are told apart: the spring embedder's standard name selects it, and any
        // other stored string selects circular.
        final GraphViewLayout.CycleLayout cycleLayout = cycleLayoutStandardName.equals(GraphViewLayout.CycleLayout.SPRING_EMBEDDER.getStandardName())
                ? GraphViewLayout.CycleLayout.SPRING_EMBEDDER
                : GraphViewLayout.CycleLayout.CIRCULAR;
        final boolean enableElementColoring = PreferencesUtility.getPreferences("com.landavex.sonargraph.ui.swt", CYCLE_VIEW_KEY).getBoolean(
                ELEMENT_COLORING_KEY, true);

        // The paint listener goes on the outer area, so a deferred relayout runs when that area
        // repaints, for example when it becomes visible again.
        viewContentArea.addPaintListener(this);

        m_content = new Composite(viewContentArea, SWT.NONE);

        // Overlay and canvas share m_content, so requestLayout on m_content is what re-arranges
        // them when the overlay is shown or hidden.
        m_blockedOverlay = new BlockedOverlay(m_content);
        m_content.setLayout(new CycleViewFillLayout());

        m_canvas = new DrawNodeAndConnectionFigureCanvas<>(m_content, new GraphViewLayout(cycleLayout), true);
        // Auto-resize stays on until the first load completes, so the initial graph is fitted to
        // the available area.
        m_canvas.getCanvasLayout().setAutoResize(true);

        m_canvas.addControlListener(this);

        // Without the architecture feature the color manager receives null and has no architecture
        // to color by.
        final IArchitectureProvider architectureProvider = CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE) ? softwareSystem
                .getExtension(IArchitectureProvider.class) : null;

        m_colorManager = new GraphViewColorManager(architectureProvider, enableElementColoring);
        // Registers colorsUpdated as the callback for changes in the color manager.
        m_colorManager.addListener(this);

        EventManager.getInstance().attach(new EventHandler<GraphViewLoadedEvent>(GraphViewLoadedEvent.class, this)
        {
            @Override
            public void handleEvent(GraphViewLoadedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                // Events that the base view declines are dropped before the owner check.
                if (!canHandleEvent(event))
                {
                    return;
                }
                // Events for any other on-demand graph are ignored; the match is by reference with
                // m_owner.
                if (event.getOwner() == m_owner)
                {
                    assert m_nodeAndConnectionFigureProvider == null : "'m_nodeAndConnectionFigureProvider' of method 'handleEvent' must not be null";

                    // The view passes itself to the provider, which builds the figures for the
                    // representation attached to m_owner.
                    m_nodeAndConnectionFigureProvider = new GraphViewNodeAndConnectionFigureProvider(getViewId(), getSecondaryId(), m_canvas,
                            softwareSystem.getExtension(IGraphViewProvider.class), m_colorManager,
                            getSelectionProviderAdapter(), getElementInteractor(), CycleView.this);

                    m_nodeAndConnectionFigureProvider.createGraphView(null, m_owner
                            .getUniqueExistingChild(GraphViewRepresentation.class));

                    // The search handler wraps the provider, so it is created after it;
                    // supportsSearch reports FIND_TEXT only from this point on.
                    m_textSearchHandler = new GraphViewTextSearchHandler(m_nodeAndConnectionFigureProvider, "Cycle View");

                    // Re-enables the interactor that finishShowInView disabled before starting the
                    // load.
                    getElementInteractor().enable();

                    if (m_fromFinishShowInView)
                    {
                        WorkbenchRegistry.getInstance().selectView(CycleView.this);
                        m_fromFinishShowInView = false;

                        // After the first fitted layout auto-resize is switched off, so later
                        // window resizes keep the scale; the scale and client size at this moment
                        // become the home baseline.
                        m_canvas.getCanvasLayout().setAutoResize(false);

                        m_homeScale = m_canvas.getScale();
                        final Rectangle clientArea = m_canvas.getClientArea();
                        m_homeSize = new Dimension(clientArea.width, clientArea.height);
                    }
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<GraphViewModifiedEvent>(GraphViewModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(GraphViewModifiedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if (!canHandleEvent(event))
                {
                    return;
                }

                if (event.getOwner() == m_owner)
                {
                    // A null representation means the canvas or provider is gone or not built yet,
                    // so the modification is skipped.
                    final GraphViewRepresentation representation = getGraphViewRepresentation();
                    if (representation == null)
                    {
                        return;
                    }

                    switch (event.getModification().getTrigger())
                    {
                    // Interaction is disabled and the overlay names the analyzer being waited for;
                    // redraw is suspended while the overlay is laid out, so intermediate states
                    // are not painted.
                    case BLOCKED:

                        getElementInteractor().disable();
                        m_canvas.setRedraw(false);
                        m_blockedOverlay.setVisible(m_canvas, "Waiting for analyzer '" + representation.getAnalyzerId().getPresentationName()
                                + "' to complete ...");
                        m_content.requestLayout();
                        m_canvas.setRedraw(true);
                        break;

                    // Existing figures are refreshed in place, and the search handler is told to
                    // rebuild its find data from them.
                    case UPDATED:

                        m_nodeAndConnectionFigureProvider.updated();
                        m_textSearchHandler.requestNewFindInfo();
                        break;

                    // The whole figure set is thrown away and built anew against the current
                    // representation with the overlay hidden; interaction returns only after the
                    // new layout has been requested.
                    case RECREATED:

                        getElementInteractor().disable();
                        m_canvas.setRedraw(false);
                        m_blockedOverlay.setInvisible();
                        if (m_nodeAndConnectionFigureProvider != null)
                        {
                            // The search handler refers to the old provider, so it is dropped
                            // before the provider is cleared.
                            m_textSearchHandler = null;
                            m_nodeAndConnectionFigureProvider.clear();
                            m_nodeAndConnectionFigureProvider = null;
                        }
                        m_nodeAndConnectionFigureProvider = new GraphViewNodeAndConnectionFigureProvider(getViewId(), getSecondaryId(),
                                m_canvas, softwareSystem.getExtension(IGraphViewProvider.class), m_colorManager,
                                getSelectionProviderAdapter(), getElementInteractor(), CycleView.this);

                        m_nodeAndConnectionFigureProvider.createGraphView(null, m_owner
                                .getUniqueExistingChild(GraphViewRepresentation.class));

                        m_textSearchHandler = new GraphViewTextSearchHandler(m_nodeAndConnectionFigureProvider, "Cycle View");

                        m_content.requestLayout();
                        m_canvas.setRedraw(true);
                        getElementInteractor().enable();
                        break;

                    // Applies a restored model state, passing on the modification's reveal
                    // information, and then refreshes the search data.
                    case RESTORE_STATE:

                        m_nodeAndConnectionFigureProvider.stateRestored(event.getModification().getReveal(),
                                m_owner.getUniqueExistingChild(GraphViewRepresentation.class));
                        m_textSearchHandler.requestNewFindInfo();
                        break;

                    default:
                        assert false : "Unhandled modification: " + event.getModification();
                        break;
                    }
                    // A change applied while the canvas is hidden may leave the layout stale, so
                    // the flag makes paintControl lay out on the next paint of the content area.
                    m_needsRedraw = !m_canvas.isVisible();
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<GraphViewUnloadedEvent>(GraphViewUnloadedEvent.class, this)
        {
            @Override
            public void handleEvent(GraphViewUnloadedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if (!canHandleEvent(event))
                {
                    return;
                }

                // When this view's graph is unloaded elsewhere, the view returns to its default
                // part name and closes.
                if (event.getOwner() == m_owner)
                {
                    resetPartName();
                    hideView();
                }
            }
        });

        // With the platform's primary modifier held (Ctrl, or Command on macOS), each wheel event
        // is one zoom step: a negative count zooms out, a positive count zooms in, and zero does
        // nothing. Each step is first checked against the canvas limits.
        m_canvas.addMouseWheelListener(new MouseWheelListener()
        {
            @Override
            public void mouseScrolled(MouseEvent event)
            {
                assert event != null : "Parameter 'event' of method 'mouseScrolled' must not be null";

                if ((event.stateMask & SWT.MOD1) != 0)
                {
                    if (event.count < 0)
                    {
                        if (zoomOutPossible())
                        {
                            zoomOut(null);
                        }
                    }
                    else if (event.count > 0 && zoomInPossible())
                    {
                        zoomIn(null);
                    }
                }
            }
        });

    }

    /**
     * Handlers are detached first so no event reaches the canvas after it is disposed. The
     * provider is then cleared, the owner's graph is unloaded if the graph view provider still has
     * it loaded, and the preference node is saved.
     */
    @Override
    protected void destroyViewContent()
    {
        super.destroyViewContent();

        EventManager.getInstance().detach(GraphViewLoadedEvent.class, this);
        EventManager.getInstance().detach(GraphViewModifiedEvent.class, this);
        EventManager.getInstance().detach(GraphViewUnloadedEvent.class, this);

        if (m_canvas != null)
        {
            if (!m_canvas.isDisposed())
            {
                m_canvas.removeControlListener(this);
                m_canvas.dispose();
            }
            m_canvas = null;
        }

        if (m_nodeAndConnectionFigureProvider != null)
        {
            m_textSearchHandler = null;
            m_nodeAndConnectionFigureProvider.clear();
            m_nodeAndConnectionFigureProvider = null;
        }

        final SoftwareSystem softwareSystem = getSoftwareSystem();
        if (softwareSystem != null && m_owner != null)
        {
            final IGraphViewProvider provider = softwareSystem.getExtension(IGraphViewProvider.class);
            if (provider.hasBeenLoaded(m_owner))
            {
                provider.unload(m_owner);
            }
        }

        // Persists the layout and coloring values that setLayout and enableColoring stored in
        // memory.
        PreferencesUtility.save(PreferencesUtility.getPreferences("com.landavex.sonargraph.ui.swt", CYCLE_VIEW_KEY));

        m_owner = null;
    }

    /**
     * Export is offered only once an owner is bound and the canvas and provider both exist.
     */
    @Override
    public boolean supportsImageExport()
    {
        if (m_owner != null && m_canvas != null && m_nodeAndConnectionFigureProvider != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public String getExportImageSourceInfo()
    {
        return "Cycle View [" + m_owner.getId() + "]";
    }

    @Override
    public String getInitialExportImageName()
    {
        return "Cycle";
    }

    /**
     * Writes the current canvas content to the given file and returns the exporter's result.
     */
    @Override
    public OperationResult exportToImage(TFile targetFile)
    {
        assert targetFile != null : "Parameter 'targetFile' of method 'exportImage' must not be null";
        return CanvasImageExporter.exportToImage(m_canvas, targetFile);
    }

    /**
     * Runs the relayout postponed by the modified handler; the flag is cleared so later paints
     * cost nothing.
     */
    @Override
    public void paintControl(PaintEvent event)
    {
        if (m_needsRedraw)
        {
            m_canvas.setRedraw(false);
            m_content.requestLayout();
            m_canvas.setRedraw(true);
            m_needsRedraw = false;
        }
    }

    @Override
    public void controlMoved(ControlEvent event)
    {
    }

    /**
     * A size that differs from the home baseline changes what mayRequestHome reports, so the
     * workbench is asked to re-query its UI elements.
     */
    @Override
    public void controlResized(ControlEvent event)
    {
        if (m_canvas != null && !m_canvas.isDisposed())
        {
            final Rectangle newSize = m_canvas.getClientArea();
            Dimension newDimension = new Dimension(newSize.width, newSize.height);
            if (!m_homeSize.equals(newDimension))
            {
                WorkbenchRegistry.getInstance().refreshUIElements();
            }
        }
    }

    /**
     * Lets the provider add the topmost visible node and the representation to the state; after
     * the first call, states are no longer marked initial.
     */
    @Override
    protected void completeViewNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'completeViewNavigationState' must not be null";

        final GraphViewRepresentation representation = getGraphViewRepresentation();
        if (representation != null)
        {
            m_nodeAndConnectionFigureProvider.completeState(state, m_canvas.getTopMostVisibleNode(), representation, m_isInitialNavigationState);
            m_isInitialNavigationState = false;
        }
    }

    /**
     * Does nothing until a graph is shown; after restoring, UI elements are refreshed because zoom
     * and home availability may have changed.
     */
    @Override
    protected void performRestoreNavigationState(NavigationState state, boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'restoreNavigationState' must not be null";

        final GraphViewRepresentation representation = getGraphViewRepresentation();
        if (representation != null)
        {
            m_nodeAndConnectionFigureProvider.restoreState(state, representation);

            WorkbenchRegistry.getInstance().refreshUIElements();
        }
    }

    /**
     * True when either the scale or the client size differs from the baseline. Example: baseline
     * scale 1.0 at 800x600; after a zoom-in the scale differs, so home is offered although the
     * size is unchanged.
     */
    @Override
    public boolean mayRequestHome()
    {
        if (getGraphViewRepresentation() != null)
        {
            if (m_homeScale != m_canvas.getScale())
            {
                return true;
            }
            final Rectangle currentSize = m_canvas.getClientArea();
            Dimension newDimension = new Dimension(currentSize.width, currentSize.height);
            if (!m_homeSize.equals(newDimension))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * If the size has changed, the graph is fitted to the current area by briefly enabling
     * auto-resize; otherwise only the stored scale is restored. Example: baseline 1.0 at 800x600,
     * now 1000x700 zoomed in: the graph is refitted to 1000x700 and the zoom is not restored. In
     * both cases the resulting scale and size become the new baseline, so a second call right
     * after it finds nothing to change.
     */
    @Override
    public void requestHome()
    {
        final GraphViewRepresentation representation = getGraphViewRepresentation();
        if (representation == null)
        {
            return;
        }

        m_canvas.setRedraw(false);

        final Rectangle currentSize = m_canvas.getClientArea();
        Dimension newDimension = new Dimension(currentSize.width, currentSize.height);
        if (!m_homeSize.equals(newDimension))
        {
            m_canvas.getCanvasLayout().setAutoResize(true);
            m_canvas.forceUpdate();
            m_canvas.getCanvasLayout().setAutoResize(false);
        }
        else
        {
            if (m_homeScale != m_canvas.getScale())
            {
                m_canvas.setScale(m_homeScale);
            }
        }
        m_homeScale = m_canvas.getScale();
        m_homeSize = newDimension;

        // The provider then moves the graph to its home position; the redraw stays suspended until
        // this is done.
        m_nodeAndConnectionFigureProvider.home(representation);

        m_canvas.setRedraw(true);

        WorkbenchRegistry.getInstance().refreshUIElements();
    }

    /**
     * Reports no generic wheel zoom; the modifier-and-wheel listener in createViewContent zooms
     * this canvas.
     */
    @Override
    public boolean supportMouseWheelZoom()
    {
        return false;
    }

    @Override
    public boolean zoomInPossible()
    {
        return m_canvas.zoomInPossible();
    }

    /**
     * The location is ignored; the canvas zooms one step and the workbench refreshes because zoom
     * and home availability depend on the scale.
     */
    @Override
    public void zoomIn(Point location)
    {
        m_canvas.zoomIn();
        WorkbenchRegistry.getInstance().refreshUIElements();
    }

    @Override
    public boolean zoomOutPossible()
    {
        return m_canvas.zoomOutPossible();
    }

    @Override
    public void zoomOut(Point location)
    {
        m_canvas.zoomOut();
        WorkbenchRegistry.getInstance().refreshUIElements();
    }

    /**
     * Package-level accessors for the other classes of this package.
     */
    Control getMainControl()
    {
        return m_canvas;
    }

    GraphViewColorManager getColorManager()
    {
        assert m_colorManager != null : "Parameter 'm_colorManager' of method 'getColorManager' must not be null";
        return m_colorManager;
    }

    GraphViewLayout.CycleLayout getLayout()
    {
        return m_canvas.getCanvasLayout().getLayout();
    }

    /**
     * Acts only when the canvas reports that the layout actually changed. The graph is then
     * rebuilt like in the RECREATED case, with auto-resize on while it is created so the new
     * layout fits the area. The new scale and size become the home baseline and the choice is
     * stored under the layout key. UI elements are refreshed in either case.
     */
    void setLayout(GraphViewLayout.CycleLayout layout)
    {
        assert layout != null : "Parameter 'layout' of method 'setLayout' must not be null";
        if (m_canvas.getCanvasLayout().setLayout(layout))
        {
            getElementInteractor().disable();
            if (m_nodeAndConnectionFigureProvider != null)
            {
                m_textSearchHandler = null;
                m_nodeAndConnectionFigureProvider.clear();
                m_nodeAndConnectionFigureProvider = null;
            }
            m_nodeAndConnectionFigureProvider = new GraphViewNodeAndConnectionFigureProvider(getViewId(), getSecondaryId(), m_canvas,
                    getSoftwareSystem().getExtension(IGraphViewProvider.class), m_colorManager, getSelectionProviderAdapter(),
                    getElementInteractor(), this);
            m_canvas.getCanvasLayout().setAutoResize(true);
            m_nodeAndConnectionFigureProvider.createGraphView(null,
                    m_owner.getUniqueExistingChild(GraphViewRepresentation.class));
            m_textSearchHandler = new GraphViewTextSearchHandler(m_nodeAndConnectionFigureProvider, "Cycle View");

            m_homeScale = m_canvas.getScale();
            final Rectangle size = m_canvas.getClientArea();
            m_homeSize = new Dimension(size.width, size.height);

            m_canvas.getCanvasLayout().setAutoResize(false);

            getElementInteractor().enable();

            PreferencesUtility.getPreferences("com.landavex.sonargraph.ui.swt", CYCLE_VIEW_KEY).put(CYCLE_LAYOUT_KEY, layout.getStandardName());
        }
        WorkbenchRegistry.getInstance().refreshUIElements();
    }

    @Override
    public boolean isColoringEnabled()
    {
        return m_colorManager.isColoringEnabled();
    }

    /**
     * Returns false without storing anything when the color manager rejects the change; otherwise
     * recolors the shown graph, if there is one, and remembers the choice.
     */
    @Override
    public boolean enableColoring(boolean enable)
    {
        final boolean result = m_colorManager.enableColoring(this, enable);
        if (result)
        {
            if (m_owner != null && m_nodeAndConnectionFigureProvider != null)
            {
                m_nodeAndConnectionFigureProvider.updateColors(m_owner
                        .getUniqueExistingChild(GraphViewRepresentation.class));
            }
            PreferencesUtility.getPreferences("com.landavex.sonargraph.ui.swt", CYCLE_VIEW_KEY).putBoolean(ELEMENT_COLORING_KEY, enable);
            return true;
        }
        return false;
    }

    /**
     * Called by the color manager; recolors only once an owner and a provider exist.
     */
    @Override
    public void colorsUpdated()
    {
        LOGGER.debug("Colors updated");
        if (m_owner != null && m_nodeAndConnectionFigureProvider != null)
        {
            m_nodeAndConnectionFigureProvider.updateColors(m_owner.getUniqueExistingChild(GraphViewRepresentation.class));
        }
    }

    /**
     * On a view with no owner yet, binds it to the single GraphViewOnDemand passed in and starts
     * loading it; the graph appears later through the loaded event. A call on a view that already
     * has an owner resets its name and closes it instead.
     */
    @Override
    public void finishShowInView(IViewId sourceViewId, List<Element> elements, List<IStandardEnumeration> options)
    {
        if (m_owner == null)
        {
            assert elements != null && elements.size() == 1 : "Exactly 1 element expected";
            assert elements.get(0) instanceof GraphViewOnDemand : "Unexpected class in method 'showInView': " + elements.get(0);
            assert options.size() == 1 : "Exactly 1 option expected";
            assert options.get(0) instanceof GraphViewShowInViewRequest : "Unexpected class in method 'showInView': " + options.get(0);

            // Interaction stays off until the loaded handler has built the provider.
            getElementInteractor().disable();

            final GraphViewShowInViewRequest showInViewRequest = (GraphViewShowInViewRequest) options.get(0);
            assert showInViewRequest.getType() == GraphViewShowInViewRequest.Type.ON_DEMAND_CYCLE : " 'showInViewRequest.getType()' of method 'finishShowInView' unexpected: "
                    + showInViewRequest.getType();

            m_owner = (GraphViewOnDemand) elements.get(0);
            final AnalyzerCycleGroup cycleGroup = showInViewRequest.getCycleGroup();
            assert cycleGroup != null : "'cycleGroup' of method 'finishShowInView' must not be null";

            final List<CyclePartitioning> partitionings = showInViewRequest.getPartitionings();
            final NamedElement drillDownPartition = showInViewRequest.getDrillDownPartition();
            // The part name is the cycle group name plus, in brackets, the drill-down partition if
            // there is one, or otherwise the names of the partitionings. Example: group "Core"
            // drilled into partition P gives "Core [P]", and with no partitionings it gives just
            // "Core".
            if (drillDownPartition != null)
            {
                setPartName(cycleGroup.getName() + " [" + drillDownPartition.getPresentationName(false) + "]");
            }
            else if (!partitionings.isEmpty())
            {
                setPartName(cycleGroup.getName() + " [" + CyclePartitioning.getPresentationName(partitionings) + "]");
            }
            else
            {
                setPartName(cycleGroup.getName());
            }
            // Tells the loaded handler that this load came from here, so it selects the view and
            // records the home baseline.
            m_fromFinishShowInView = true;

            if (m_nodeAndConnectionFigureProvider != null)
            {
                m_textSearchHandler = null;
                m_nodeAndConnectionFigureProvider.clear();
                m_nodeAndConnectionFigureProvider = null;
            }

            // The command asks collect for its input and reports back through the two process
            // callbacks. The drill-down partition goes into the data only together with a
            // non-empty list of partitionings.
            final LoadGraphViewCommand command = new LoadGraphViewCommand(getSoftwareSystemProvider(), new LoadGraphViewCommand.IInteraction()
            {
                @Override
                public boolean collect(LoadGraphViewCommand.Data data)
                {
                    assert data != null : "Parameter 'data' of method 'collect' must not be null";
                    if (!partitionings.isEmpty())
                    {
                        data.setData(m_owner, showInViewRequest.getNamedElements(), Collections.singleton(cycleGroup), true, partitionings,
                                drillDownPartition);
                    }
                    else
                    {
                        data.setData(m_owner, showInViewRequest.getNamedElements(), Collections.singleton(cycleGroup), true);
                    }
                    return true;
                }

                @Override
                public void processLoadOnDemandResult(OperationResult result)
                {
                    assert result != null : "Parameter 'result' of method 'processLoadOnDemandResult' must not be null";
                    UserInterfaceAdapter.getInstance().process(result);

                    // On failure the view closes, and the close is run through displayUiElement.
                    if (result.isFailure())
                    {
                        UserInterfaceAdapter.getInstance().displayUiElement(() -> {
                            LOGGER.debug("Failure - no model created");
                            hideView();
                        });
                    }
                }

                // A cancelled load closes the view in the same way as a failed one.
                @Override
                public void processCancelled()
                {
                    UserInterfaceAdapter.getInstance().displayUiElement(() -> {
                        LOGGER.debug("Cancelled - no model created");
                        hideView();
                    });
                }
            });
            UserInterfaceAdapter.getInstance().run(command);
        }
        else
        {
            resetPartName();
            hideView();
        }
    }

    /**
     * A cleared workspace closes the view. An architecture change closes it if any displayed
     * partitioning is based on an architecture file; otherwise, when coloring is on and the graph
     * is not blocked, only the colors are refreshed. The base class is notified last in every
     * case.
     */
    @Override
    protected void softwareSystemModified(EnumSet<Modification> modification, boolean restoredFromHistory)
    {
        assert modification != null : "Parameter 'modification' of method 'softwareSystemModified' must not be null";

        if (modification.contains(Modification.WORKSPACE_CLEARED))
        {
            hideView();
        }

        final GraphViewRepresentation representation = getGraphViewRepresentation();

        if (modification.contains(Modification.ARCHITECTURE_MODIFIED) && representation != null
                && representation.getPartitionings().stream().anyMatch(p -> p.getArchitectureFile() != null))
        {
            hideView();
        }
        else if (modification.contains(Modification.ARCHITECTURE_MODIFIED) && representation != null && !representation.isBlocked()
                && m_colorManager.isColoringEnabled())
        {
            m_nodeAndConnectionFigureProvider.updateColors(m_owner.getUniqueExistingChild(GraphViewRepresentation.class));
            WorkbenchRegistry.getInstance().refreshUIElements();
        }
        super.softwareSystemModified(modification, restoredFromHistory);
    }

    /**
     * Hiding the software system always closes this view as well, after the base class has handled
     * it.
     */
    @Override
    protected void softwareSystemHide(WorkbenchView.HideMode mode)
    {
        super.softwareSystemHide(mode);
        hideView();
    }

    /**
     * Only graph nodes link to a model element, their underlying object; every other element
     * yields null.
     */
    @Override
    public NamedElement getLinkNamedElement(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getLinkNamedElement' must not be null";
        return (element instanceof GraphViewNode) ? ((GraphViewNode) element).getUnderlyingObject() : null;
    }

    /**
     * While blocked, the figures may not match the model, so an empty selection is reported.
     */
    @Override
    public List<Element> getSelectedElements()
    {
        final GraphViewRepresentation representation = getGraphViewRepresentation();
        if (representation == null || representation.isBlocked())
        {
            return Collections.emptyList();
        }
        return m_nodeAndConnectionFigureProvider.getSelectedElements();
    }

    /**
     * A cycle group node consumes the double click without doing anything. In partition mode, a
     * partition node with more than one child opens a new cycle view drilled into that partition,
     * using the first partitioned cycle group that shares any member with it. In all other cases
     * false is returned, so the caller goes on with its own handling.
     */
    @Override
    public boolean doubleClicked(Element element)
    {
        if (element instanceof GraphViewCycleGroupNode)
        {
            return true;
        }

        final GraphViewRepresentation representation = getGraphViewRepresentation();

        if (element instanceof GraphViewNode && representation != null && !representation.isBlocked() && representation.getStructureMode().isPartition())
        {
            final NamedElement partition = ((GraphViewNode) element).getUnderlyingObject();

            if (partition != null && representation.getPartitionChildren(partition).size() > 1)
            {
                final Set<NamedElement> members = representation.getPartitionMembers(partition);
                for (final AnalyzerCycleGroup nextCycleGroup : representation.getPartitionedCycleGroups())
                {
                    if (!Collections.disjoint(nextCycleGroup.getCyclicNamedElements(), members))
                    {
                        showInCycleView(nextCycleGroup, representation.getDisplayedPartitionings(), partition);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scans the cycle group nodes in order and returns the first group found, taking a node's
     * basedOn before its partitionedFrom; returns null when no node has either.
     */
    private static AnalyzerCycleGroup getCycleGroup(GraphViewRepresentation representation)
    {
        for (final GraphViewCycleGroupNode next : representation.getChildren(GraphViewCycleGroupNode.class))
        {
            if (next.getBasedOn() != null)
            {
                return next.getBasedOn();
            }

            if (next.getPartitionedFrom() != null)
            {
                return next.getPartitionedFrom();
            }
        }
        return null;
    }

    /**
     * Gathers the underlying objects of the nodes in all cycle group nodes, skipping nodes without
     * one; duplicates are kept.
     */
    private static List<NamedElement> getCyclicNodeElements(GraphViewRepresentation representation)
    {
        final List<NamedElement> elements = new ArrayList<>();
        for (final GraphViewCycleGroupNode nextCycleGroupNode : representation.getChildren(GraphViewCycleGroupNode.class))
        {
            for (final GraphViewNode nextNode : nextCycleGroupNode.getChildren(GraphViewNode.class))
            {
                if (nextNode.getUnderlyingObject() != null)
                {
                    elements.add(nextNode.getUnderlyingObject());
                }
            }
        }
        return elements;
    }

    /**
     * Condensing helps only if there is more than one partition but fewer partitions than
     * elements. With coloring on, the counts come from the color table: a keyed entry is one
     * partition, while a null key counts each of its elements as its own partition. Example: A→3,
     * B→2, null→1 gives 6 elements and 3 partitions, so true. Without coloring, partitions are the
     * distinct parents of the elements.
     */
    private boolean isCondensedByColoring(List<NamedElement> elements)
    {
        int numberOfElements = 0;
        int numberOfPartitions = 0;

        if (m_colorManager.isColoringEnabled())
        {
            for (final Map.Entry<NamedElement, StrictPair<Color, Integer>> nextEntry : m_colorManager.getColorTableInfo().entrySet())
            {
                final int nextCount = nextEntry.getValue().getSecond();
                numberOfElements += nextCount;
                numberOfPartitions += nextEntry.getKey() != null ? 1 : nextCount;
            }
        }
        else
        {
            numberOfElements = elements.size();
            numberOfPartitions = (int) elements.stream().map(NamedElement::getParent).distinct().count();
        }

        if (numberOfPartitions > 1 && numberOfPartitions < numberOfElements)
        {
            return true;
        }
        return false;
    }

    /**
     * A depth of zero or less means no further structural condensing, reported as null.
     */
    private static CyclePartitioning getNextDepthPartitioning(List<NamedElement> elements)
    {
        final int depth = StructuralPath.getNextCondensingDepth(elements);
        return depth > 0 ? CyclePartitioning.structuralDepth(depth) : null;
    }

    /**
     * Returns the displayed partitionings with one more step appended, or null when no step is
     * possible. Only unblocked, partition-capable representations that are not a drill-down and
     * have a cycle group qualify. For the first step, a coloring without an architecture file
     * above element level leads to the next structural depth; otherwise the coloring partitioning
     * is used if it condenses. After an architecture-file step nothing more is offered, and after
     * a depth step the next depth is tried.
     */
    private List<CyclePartitioning> getNextPartitionings()
    {
        CyclePartitioning next = null;

        final GraphViewRepresentation representation = getGraphViewRepresentation();
        if (representation != null && !representation.isBlocked() && representation.getDrillDownPartitionFqName() == null
                && representation.getStructureMode().getPartitionMode() != null && getCycleGroup(representation) != null)
        {
            final List<NamedElement> elements = getCyclicNodeElements(representation);

            final List<CyclePartitioning> current = representation.getDisplayedPartitionings();
            if (current.isEmpty())
            {
                final CyclePartitioning coloring = m_colorManager.getCurrentPartitioning();
                if (coloring.getArchitectureFile() == null && !representation.getStructureMode().isElementLevel())
                {
                    next = getNextDepthPartitioning(elements);
                }
                else
                {
                    next = isCondensedByColoring(elements) ? coloring : null;
                }
            }
            else
            {
                if (current.get(current.size() - 1).getArchitectureFile() != null)
                {
                    next = null;
                }
                else
                {
                    next = getNextDepthPartitioning(elements);
                }
            }

            if (next == null)
            {
                return null;
            }

            final List<CyclePartitioning> partitionings = new ArrayList<>(current);
            partitionings.add(next);
            return partitionings;
        }
        return null;
    }

    /**
     * Computes the full next list on each call, so it reflects the current representation and
     * coloring.
     */
    boolean canPartition()
    {
        if (getNextPartitionings() != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Callers must check canPartition first; the extended list goes to a new cycle view, and this
     * view stays unchanged.
     */
    void partition()
    {
        final List<CyclePartitioning> partitionings = getNextPartitionings();
        assert partitionings != null : "Partitioning not possible";
        showInCycleView(getCycleGroup(getGraphViewRepresentation()), partitionings, null);
    }

    /**
     * Each call creates a fresh on-demand owner and opens it in a cycle view whose secondary id is
     * that owner's id with ':' replaced by '_'; for example "a:b" becomes "a_b". The cycle group's
     * cyclic elements make up the request.
     */
    private void showInCycleView(AnalyzerCycleGroup cycleGroup, List<CyclePartitioning> partitionings, NamedElement drillDownPartition)
    {
        assert cycleGroup != null : "Parameter 'cycleGroup' of method 'showInCycleView' must not be null";
        assert partitionings != null && !partitionings.isEmpty() : "Parameter 'partitionings' of method 'showInCycleView' must not be empty";

        final GraphViewOnDemand onDemand = new GraphViewOnDemand();
        final GraphViewShowInViewRequest request = new GraphViewShowInViewRequest(GraphViewShowInViewRequest.Type.ON_DEMAND_CYCLE, onDemand,
                cycleGroup.getCyclicNamedElements(), cycleGroup, true, partitionings, drillDownPartition);

        ShowInViewSelectionAdapter.showInView(this, ViewId.CYCLE_VIEW, onDemand.getId().replace(':', '_'), Collections.singletonList(request),
                Collections.singletonList(onDemand), false);
    }

    /**
     * Only reacts to a selection from a cycle break-up view connected to this view, and only once
     * a graph is built; dependencies are selected in the graph, and any other element type is
     * logged and skipped.
     */
    @Override
    protected void performViewSelectionChanged(IWorkbenchView view, List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'selectionChanged' must not be null";

        if (view == null)
        {
            return;
        }

        if (!(view instanceof WorkbenchAuxiliaryView))
        {
            return;
        }

        if (elements.isEmpty() || m_nodeAndConnectionFigureProvider == null)
        {
            return;
        }

        final WorkbenchAuxiliaryView workbenchAuxiliaryView = (WorkbenchAuxiliaryView) view;
        final IViewId viewId = workbenchAuxiliaryView.getViewId();
        if (viewId == ViewId.CYCLE_BREAK_UP_VIEW && workbenchAuxiliaryView.getConnectedView() == this)
        {
            final Set<GraphViewNode.GraphViewDependency> dependencies = new THashSet<>(elements.size());
            for (final Element next : elements)
            {
                if (next instanceof GraphViewNode.GraphViewDependency)
                {
                    dependencies.add((GraphViewNode.GraphViewDependency) next);
                }
                else
                {
                    LOGGER.warn("Unhandled element: " + next.getClass().getName());
                }
            }
            m_nodeAndConnectionFigureProvider.select(dependencies);
        }
    }

    /**
     * Text search is offered only while a search handler exists, which is from the first graph
     * build until teardown or a rebuild.
     */
    @Override
    public final Search supportsSearch()
    {
        return m_textSearchHandler != null ? Search.FIND_TEXT : Search.NONE;
    }

    @Override
    final protected ITextSearchHandler getTextSearchHandler()
    {
        return m_textSearchHandler;
    }
}
