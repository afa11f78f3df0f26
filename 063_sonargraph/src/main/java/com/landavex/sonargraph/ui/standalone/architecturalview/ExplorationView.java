/*
 * Shows one architectural or exploration view representation as a zoomable node-and-dependency
 * drawing, bound to a single representation owner that is either a modifiable file or an on-demand
 * view. finishShowInView binds the owner and, if needed, runs a load command. The resulting loaded
 * event builds the figure provider through createRepresentation. Later modification, split and
 * unload events rebuild, update, rebind or hide the drawing. User actions such as search,
 * double-click focus, sort mode and presentation mode are wrapped in commands run through the user
 * interface adapter, and their visible effect comes back through those events. The owner, canvas,
 * figure provider and presentation mode fields are shared by all of these paths, and most methods
 * check the figure provider for null because it exists only after a load.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.system.architecturalview.ApplyFocusOperationCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.ApplyFocusOperationCommand.FocusOperationtData;
import com.landavex.sonargraph.core.command.system.architecturalview.ApplyFocusOperationCommand.IApplyFocusOperationInteraction;
import com.landavex.sonargraph.core.command.system.architecturalview.LoadArchitecturalViewCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.LoadArchitecturalViewCommand.ILoadArchitecturalViewInteraction;
import com.landavex.sonargraph.core.command.system.architecturalview.LoadArchitecturalViewCommand.LoadArchitecturalViewData;
import com.landavex.sonargraph.core.command.system.architecturalview.LoadArchitecturalViewOnDemandCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.LoadArchitecturalViewOnDemandCommand.ILoadArchitecturalViewOnDemandInteraction;
import com.landavex.sonargraph.core.command.system.architecturalview.LoadArchitecturalViewOnDemandCommand.LoadArchitecturalViewOnDemandData;
import com.landavex.sonargraph.core.command.system.architecturalview.RevealCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.RevealCommand.IRevealInteraction;
import com.landavex.sonargraph.core.command.system.architecturalview.RevealCommand.RevealData;
import com.landavex.sonargraph.core.command.system.architecturalview.SetPresentationModeCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.SetPresentationModeCommand.ISetPresentationModeInteraction;
import com.landavex.sonargraph.core.command.system.architecturalview.SetPresentationModeCommand.SetPresentationModeData;
import com.landavex.sonargraph.core.command.system.architecturalview.SetSortModeCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.SetSortModeCommand.ISetLevelizationModeInteraction;
import com.landavex.sonargraph.core.command.system.architecturalview.SetSortModeCommand.SetLevelizationModeData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewLoadedEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent.ArchitecturalViewModification;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewSplitEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewUnloadedEvent;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.explorationview.BookmarkState;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties.FocusType;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusRequest;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOnDemand;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOperationMode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewSortMode;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewBaseProvider;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.explorationview.IExplorationViewRepresentationOwner;
import com.landavex.sonargraph.core.model.explorationview.RevealRequest;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.export.IExportProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.standalone.documentation.ui.help.HelpRegistry;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeAndConnectionFigureCanvas;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithHome;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithZoom;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.workbench.CanvasImageExporter;
import com.landavex.sonargraph.ui.swt.base.workbench.ExplorationViewShowInViewRequest;
import com.landavex.sonargraph.ui.swt.base.workbench.ExplorationViewShowInViewRequest.Type;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchSlaveView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Workbench slave view tied to one owner for its lifetime, apart from a split rebind. The canvas
 * exists from createViewContent until destroyViewContent. The figure provider exists only between
 * the first loaded event and destruction.
 */
@SuppressWarnings("nls")
public final class ExplorationView extends WorkbenchSlaveView implements IViewWithZoom, IViewWithHome, IArchitecturalViewSettingsProvider
{
    /**
     * Callback for a sort mode control. It receives the representation's operation mode, the sort
     * modes it supports and the current sort mode. It fires after each representation build, after
     * a home request, and at registration when a representation already exists.
     */
    public interface ISortModeListener
    {
        void modified(ExplorationViewOperationMode operationMode, EnumSet<ExplorationViewSortMode> supportedSortModes, ExplorationViewSortMode sortMode);
    }

    /**
     * Created in createViewContent and disposed and nulled in destroyViewContent. The figure
     * provider draws into it, and the zoom methods dereference it without a null check.
     */
    private DrawNodeAndConnectionFigureCanvas<ArchitecturalViewNode, ArchitecturalViewDependency, ExplorationViewLayout> m_canvas;
    /**
     * Null until the first loaded event for the owner. It is replaced by a new instance on every
     * structural modification or split, so references to it must not be kept across events.
     */
    private ArchitecturalViewFigureProvider m_figureProvider;
    /**
     * Changed only through setOwner, so the help registration follows the owner. finishShowInView
     * sets it once, a split event replaces it and destroyViewContent clears it.
     */
    private IExplorationViewRepresentationOwner m_owner;
    /**
     * Stays true until the first navigation state is completed. At that point no figure provider
     * exists yet, so the first state is built from defaults.
     */
    private boolean m_isInitialNavigationState = true;
    /**
     * Kept so that each newly built figure provider gets the same auto-expand setting. It changes
     * only when a provider accepts the new value.
     */
    private boolean m_autoExpand = true;
    /**
     * Starts as MIXED. A show-in-view request can override it, and it is passed into the load
     * commands. After each build, restore or home it is read back from the representation.
     */
    private PresentationMode m_presentationMode = PresentationMode.MIXED;
    /**
     * Holds a single listener, and registering another replaces it. It may be null, so every
     * notification checks it first.
     */
    private ISortModeListener m_sortModeListener;

    @Override
    public IViewId getViewId()
    {
        return ViewId.EXPLORATION_VIEW;
    }

    /**
     * Returns every category. The view instead reacts to its own architectural view events,
     * attached in createViewContent and keyed to this view.
     */
    @Override
    protected EnumSet<WorkbenchView.EventCategory> getDisabledEventCategories()
    {
        return EnumSet.allOf(WorkbenchView.EventCategory.class);
    }

    @Override
    protected boolean supportsSleep()
    {
        return false;
    }

    /**
     * Search is offered only after a representation exists, a software system is present and the
     * search command is licensed. Otherwise it returns NONE, so searchElementsRequested's
     * preconditions hold whenever search was offered.
     */
    @Override
    public Search supportsSearch()
    {
        if (m_figureProvider == null)
        {
            return Search.NONE;
        }

        return getSoftwareSystemProvider().hasSoftwareSystem()
                && CommandRegistry.getInstance().isCommandLicensed(CoreCommandId.SEARCH_IN_EXPLORATION_VIEW) ? Search.FIND_ELEMENTS : Search.NONE;
    }

    /**
     * The selection is only checked for null, so the context menu entry is shown for every
     * selection, including an empty one.
     */
    @Override
    public boolean showSearchInContextMenu(final List<Element> selection)
    {
        assert selection != null : "Parameter 'selection' of method 'showSearchInContextMenu' must not be null";
        return true;
    }

    IExplorationViewRepresentationOwner getOwner()
    {
        return m_owner;
    }

    /**
     * For an owner in architecture modelling mode with id "A" this yields "Architectural View
     * [A]". Any other mode yields "Exploration View [A]". Before an owner is bound, the plain
     * default name is returned.
     */
    @Override
    public String getPresentationName()
    {
        if (m_owner == null)
        {
            return "Exploration View";
        }
        return ((m_owner.getOperationMode().isArchitectureModelling() ? "Architectural" : "Exploration") + " View [" + m_owner.getId() + "]");
    }

    /**
     * Opens the search dialog, seeded with nodes derived from the current selection, over the
     * shown representation. If the user confirms a non-empty choice, it asks the provider for a
     * reveal request and runs a RevealCommand. Requires a bound owner, a figure provider and a
     * loaded system, which supportsSearch guarantees.
     */
    @Override
    protected void searchElementsRequested()
    {
        assert m_owner != null : "'m_file' of method 'searchElementsRequested' must not be null";
        assert m_figureProvider != null : "Parameter 'm_figureProvider' of method 'searchElementsRequested' must not be null";

        final ISoftwareSystemProvider softwareSystemProvider = getSoftwareSystemProvider();
        assert softwareSystemProvider.hasSoftwareSystem() : "No system available";
        final IArchitecturalViewProvider architecturalViewProvider = softwareSystemProvider.getSoftwareSystem().getExtension(
                IArchitecturalViewProvider.class);
        // The provider turns the selected elements into the nodes the search is limited to. An
        // empty selection is still passed on unchanged.
        final List<ArchitecturalViewNode> nodes = architecturalViewProvider.getSearchInNodes(getSelectedElements());

        final String title = Search.FIND_ELEMENTS.getLabel() + " In "
                + (m_owner.getOperationMode().isArchitectureModelling() ? "Architectural" : "Exploration") + " View [" + m_owner.getId() + "]";
        final SearchInArchitecturalViewDialog dialog = new SearchInArchitecturalViewDialog(
                WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), title, softwareSystemProvider, architecturalViewProvider, nodes,
                m_figureProvider.getRepresentation());

        // Cancelling the dialog, confirming with nothing chosen, or a null reveal request all end
        // the method without running any command.
        if (dialog.open() == Window.OK)
        {
            final List<ArchitecturalViewNode> selected = dialog.getSelected();
            if (!selected.isEmpty())
            {
                // The dialog's force-focus choice is passed through, so the provider can build a
                // request that changes the focus instead of only revealing.
                final RevealRequest request = architecturalViewProvider.getRevealRequest(selected, dialog.forceFocus());
                if (request != null)
                {
                    // The interaction supplies the reveal request built above. It is asked for
                    // focus properties only if the command needs them.
                    final RevealCommand command = new RevealCommand(softwareSystemProvider, new IRevealInteraction()
                    {
                        @Override
                        public boolean collect(final RevealData data)
                        {
                            assert data != null : "Parameter 'data' of method 'collect' must not be null";
                            data.setRequest(request);
                            return true;
                        }

                        // Shows a FocusDialog through displayUiElementWithResult so it runs on the
                        // UI thread. It returns TRUE when the user confirms and FALSE on cancel,
                        // and the command decides what a FALSE means.
                        @Override
                        public boolean collect(final ExplorationViewFocusProperties properties)
                        {
                            assert properties != null : "Parameter 'properties' of method 'collect' must not be null";
                            final RunnableWithResult<Boolean> runnable = new RunnableWithResult<Boolean>()
                            {
                                @Override
                                public void run()
                                {
                                    final FocusDialog dialog = new FocusDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), properties);
                                    if (dialog.open() == Window.OK)
                                    {
                                        setResult(Boolean.TRUE);
                                    }
                                    else
                                    {
                                        setResult(Boolean.FALSE);
                                    }
                                }
                            };
                            UserInterfaceAdapter.getInstance().displayUiElementWithResult(runnable);
                            return runnable.getResult();
                        }
                    });

                    // This check runs only with assertions enabled. Without them a disabled
                    // command is still passed to run.
                    assert command.isEnabled().isSuccess() : "Not enabled: " + command;
                    UserInterfaceAdapter.getInstance().run(command);
                }
            }
        }
    }

    /**
     * All three must be set. The other export methods dereference the owner and the canvas without
     * their own checks.
     */
    @Override
    public boolean supportsImageExport()
    {
        if ((m_owner != null) && (m_canvas != null) && (m_figureProvider != null))
        {
            return true;
        }
        return false;
    }

    /**
     * Reads m_owner without a null check, so it must only be called after supportsImageExport
     * returned true. It uses the same naming rule as getPresentationName.
     */
    @Override
    public String getExportImageSourceInfo()
    {
        return (m_owner.getOperationMode().isArchitectureModelling() ? "Architectural" : "Exploration") + " View [" + m_owner.getId() + "]";
    }

    /**
     * The name is the system name, an underscore, and the provider's proposal for this owner. For
     * a system named "S" with proposal "P" it gives "S_P".
     */
    @Override
    public String getInitialExportImageName()
    {
        assert m_owner != null : "Parameter 'm_file' of method 'getInitialExportImageName' must not be null";

        final SoftwareSystem softwareSystem = getSoftwareSystem();
        assert softwareSystem != null : "'softwareSystem' of method 'getInitialExportImageName' must not be null";
        return softwareSystem.getName() + "_"
                + softwareSystem.getExtension(IArchitecturalViewProvider.class).getExportNameProposal(m_owner);
    }

    /**
     * Delegates to the canvas exporter and returns its result unchanged. It needs a live canvas,
     * which supportsImageExport checks.
     */
    @Override
    public OperationResult exportToImage(final TFile targetFile)
    {
        assert targetFile != null : "Parameter 'targetFile' of method 'exportImage' must not be null";
        return CanvasImageExporter.exportToImage(m_canvas, targetFile);
    }

    /**
     * View elements link to their first underlying model element. Every other element type yields
     * null, meaning no link.
     */
    @Override
    public NamedElement getLinkNamedElement(final Element element)
    {
        return (element instanceof ArchitecturalViewElement) ? ((ArchitecturalViewElement) element).getFirstUnderlyingElement() : null;
    }

    /**
     * Only the canvas takes interaction, and it must already exist, so this is valid between
     * createViewContent and destroyViewContent.
     */
    @Override
    public List<Control> getControlsForInteraction()
    {
        assert m_canvas != null : "'m_figureWidget' of method 'getControlsForInteraction' must not be null";
        return Collections.singletonList((Control) m_canvas);
    }

    /**
     * Only file owners can be modified. On-demand owners and an unbound view return null.
     */
    @Override
    public ArchitecturalViewFile getModifiableFile()
    {
        return (m_owner instanceof ArchitecturalViewFile) ? (ArchitecturalViewFile) m_owner : null;
    }

    /**
     * Returns a fresh list, so callers can change it without touching the provider's selection.
     * Before a representation exists the list is empty.
     */
    @Override
    public List<Element> getSelectedElements()
    {
        return (m_figureProvider == null) ? Collections.<Element> emptyList() : new ArrayList<Element>(m_figureProvider.getSelectedElements());
    }

    /**
     * Builds the canvas and attaches four event handlers keyed to this view, which
     * destroyViewContent later detaches by event class. Each handler ignores events whose owner is
     * not this view's owner, compared by identity.
     */
    @Override
    protected void createViewContent(final Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        m_canvas = new DrawNodeAndConnectionFigureCanvas<>(viewContentArea, new ExplorationViewLayout());

        // A finished load builds the drawing. For an on-demand owner the node it names is
        // revealed, and file owners reveal nothing.
        EventManager.getInstance().attach(new EventHandler<ArchitecturalViewLoadedEvent>(ArchitecturalViewLoadedEvent.class, this)
        {
            @Override
            public void handleEvent(final ArchitecturalViewLoadedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if (canHandleEvent(event) && (event.getOwner() == m_owner))
                {
                    if (m_owner instanceof ExplorationViewOnDemand)
                    {
                        createRepresentation(null, ((ExplorationViewOnDemand) m_owner).getNodeToBeRevealed());
                    }
                    else
                    {
                        createRepresentation(null, null);
                    }
                }
            }
        });

        // Modifications before the first build are ignored because there is no provider yet.
        // Otherwise the part name is refreshed for the file's modified state, then the drawing is
        // rebuilt or updated.
        EventManager.getInstance().attach(new EventHandler<ArchitecturalViewModifiedEvent>(ArchitecturalViewModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(final ArchitecturalViewModifiedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if (canHandleEvent(event) && (event.getOwner() == m_owner) && (m_figureProvider != null))
                {
                    WorkbenchRegistry.getInstance().updatePartNameForModifiableFileState(getPart(), m_owner.getId());
                    representationModified(event.getModification());
                }
            }
        });

        // When the owner is unloaded elsewhere, the view drops its custom part name and hides
        // itself.
        EventManager.getInstance().attach(new EventHandler<ArchitecturalViewUnloadedEvent>(ArchitecturalViewUnloadedEvent.class, this)
        {
            @Override
            public void handleEvent(final ArchitecturalViewUnloadedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if (canHandleEvent(event) && (event.getOwner() == m_owner))
                {
                    resetPartName();
                    hideView();
                }
            }
        });

        // A split moves this view to the newly created file. The old secondary id must be read
        // before setSecondaryId overwrites it, because the navigation manager re-keys this view's
        // navigation history from the old id to the new file's id.
        EventManager.getInstance().attach(new EventHandler<ArchitecturalViewSplitEvent>(ArchitecturalViewSplitEvent.class, this)
        {
            @Override
            public void handleEvent(final ArchitecturalViewSplitEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if (canHandleEvent(event) && (event.getOwner() == m_owner))
                {
                    setOwner(event.getCreatedFile());
                    final String identifyingPath = m_owner.getId();

                    final String secondaryId = getSecondaryId();
                    assert secondaryId != null && secondaryId.length() > 0 : "'secondaryId' of method 'handleEvent' must not be empty";
                    ViewNavigationManager.getInstance().changeSecondaryId(getViewId(), secondaryId, identifyingPath);

                    setSecondaryId(identifyingPath);
                    setTitleTooltip(identifyingPath);

                    WorkbenchRegistry.getInstance().updatePartNameForModifiableFileState(getPart(), m_owner.getId());
                    // The old drawing belongs to the previous owner, so it is rebuilt from the new
                    // file without a trigger or a node to reveal.
                    createRepresentation(null, null);

                    // The figure provider was just replaced. If this view is the selected one, its
                    // new selection is pushed to the selection listeners so they do not hold
                    // elements of the old drawing.
                    if (WorkbenchRegistry.getInstance().getCurrentlySelectedView() == ExplorationView.this)
                    {
                        getSelectionProviderAdapter().handleSelectionChanged(getSelectedElements());
                    }
                }
            }
        });

        // Wheel zoom works only while the primary modifier (SWT.MOD1) is held. A negative count
        // zooms out, a positive count zooms in and zero does nothing, and each direction first
        // checks that a further step is possible.
        m_canvas.addMouseWheelListener(new MouseWheelListener()
        {
            @Override
            public void mouseScrolled(final MouseEvent event)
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
                    else if ((event.count > 0) && zoomInPossible())
                    {
                        zoomIn(null);
                    }
                }
            }
        });
    }

    /**
     * The handlers are detached first, so the unload below, and any event it raises, no longer
     * reaches this view while it is being torn down.
     */
    @Override
    protected void destroyViewContent()
    {
        EventManager.getInstance().detach(ArchitecturalViewLoadedEvent.class, this);
        EventManager.getInstance().detach(ArchitecturalViewModifiedEvent.class, this);
        EventManager.getInstance().detach(ArchitecturalViewUnloadedEvent.class, this);
        EventManager.getInstance().detach(ArchitecturalViewSplitEvent.class, this);

        // The owner is unloaded only if a system is still present and the provider reports it as
        // loaded, so a view closed before its load finished does not unload anything.
        final SoftwareSystem softwareSystem = getSoftwareSystem();
        if (softwareSystem != null && m_owner != null)
        {
            final IArchitecturalViewBaseProvider provider = softwareSystem.getExtension(IArchitecturalViewBaseProvider.class);
            if (provider.hasBeenLoaded(m_owner))
            {
                provider.unload(m_owner);
            }
        }

        // Clearing the owner through setOwner also unregisters the help context. The provider and
        // canvas are then released and nulled so that later calls see the unbound state.
        setOwner(null);
        if (m_figureProvider != null)
        {
            m_figureProvider.delete();
            m_figureProvider = null;
        }

        if (m_canvas != null)
        {
            m_canvas.dispose();
            m_canvas = null;
        }

        // The view's preferences are saved before the base class finishes destruction.
        final IEclipsePreferences settings = getPreferences();
        PreferencesUtility.save(settings);

        super.destroyViewContent();
    }

    /**
     * Returns the provider's context for a valid representation. Without a system, a provider or a
     * valid representation it falls back to the base context.
     */
    @Override
    public IContext getContext()
    {
        final SoftwareSystem softwareSystem = getSoftwareSystem();
        if (softwareSystem != null && m_figureProvider != null)
        {
            final ExplorationViewRepresentation representation = m_figureProvider.getRepresentation();
            if (representation != null && representation.isValid())
            {
                return softwareSystem.getExtension(IArchitecturalViewBaseProvider.class).getContext(representation);
            }
        }
        return super.getContext();
    }

    /**
     * Builds the focus request used by a double-click. A node yields all of its incoming and then
     * outgoing dependencies, while a node with none yields null. A dependency yields itself alone,
     * and any other element yields null. The node list is always empty.
     */
    private ExplorationViewFocusRequest getFocusRequest(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'getFocusRequest' must not be null";
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        assert provider.hasSoftwareSystem() : "No system available";

        if (element instanceof ArchitecturalViewNode)
        {
            // For a node with 2 incoming and 3 outgoing dependencies, the list holds those 5 in
            // that order, and the representation is computed from them.
            final List<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies = new ArrayList<>(((ArchitecturalViewNode) element)
                    .getIncomingDependencies());
            dependencies.addAll(((ArchitecturalViewNode) element).getOutgoingDependencies());
            if (!dependencies.isEmpty())
            {
                return new ExplorationViewFocusRequest(provider.getSoftwareSystem().getExtension(IArchitecturalViewBaseProvider.class)
                        .getArchitecturalViewRepresentation(dependencies), Collections.<ArchitecturalViewNode> emptyList(), dependencies);
            }
        }
        else if (element instanceof ArchitecturalViewDependency)
        {
            return new ExplorationViewFocusRequest(provider.getSoftwareSystem().getExtension(IArchitecturalViewBaseProvider.class)
                    .getArchitecturalViewRepresentation(Collections.singletonList((ArchitecturalViewDependency) element)), Collections
                    .<ArchitecturalViewNode> emptyList(), Collections.singletonList((ArchitecturalViewDependency) element));
        }

        return null;
    }

    /**
     * Runs an ApplyFocusOperationCommand that sets the focus on the request built from the
     * element, with expansion to the assignable-to-artifact level. The command result goes to the
     * user interface adapter. It returns true even when no request was built.
     */
    @Override
    public boolean doubleClicked(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'doubleClicked' must not be null";
        final ExplorationViewFocusRequest request = getFocusRequest(element);
        if (request != null)
        {
            final ApplyFocusOperationCommand command = new ApplyFocusOperationCommand(WorkbenchRegistry.getInstance().getProvider(),
                    new IApplyFocusOperationInteraction()
                    {
                        @Override
                        public boolean collect(final FocusOperationtData data)
                        {
                            assert data != null : "Parameter 'data' of method 'collect' must not be null";
                            data.set(FocusType.SET_FOCUS, request);
                            return true;
                        }

                        @Override
                        public boolean collect(final ExplorationViewFocusProperties properties)
                        {
                            assert properties != null : "Parameter 'properties' of method 'collect' must not be null";
                            properties.setExpandToAssignableToArtifactLevel(true);
                            return true;
                        }

                        @Override
                        public void processApplyResult(final OperationResult result)
                        {
                            assert result != null : "Parameter 'result' of method 'processApplyResult' must not be null";
                            UserInterfaceAdapter.getInstance().process(result);
                        }
                    });
            UserInterfaceAdapter.getInstance().run(command);
        }
        return true;
    }

    /**
     * Returns false. Wheel zoom is handled by the listener attached in createViewContent, which
     * requires the modifier key.
     */
    @Override
    public boolean supportMouseWheelZoom()
    {
        return false;
    }

    /**
     * Asks the canvas directly, so it must only be called while the canvas exists.
     */
    @Override
    public boolean zoomInPossible()
    {
        return m_canvas.zoomInPossible();
    }

    /**
     * The location is ignored, so zooming does not centre on the pointer. Workbench UI elements
     * are refreshed afterwards so that state derived from the zoom limits is re-evaluated.
     */
    @Override
    public void zoomIn(final Point location)
    {
        m_canvas.zoomIn();
        WorkbenchRegistry.getInstance().refreshUIElements();
    }

    @Override
    public boolean zoomOutPossible()
    {
        return m_canvas.zoomOutPossible();
    }

    /**
     * Mirrors zoomIn, ignoring the location and refreshing workbench UI elements after the canvas
     * step.
     */
    @Override
    public void zoomOut(final Point location)
    {
        m_canvas.zoomOut();
        WorkbenchRegistry.getInstance().refreshUIElements();
    }

    /**
     * Rebuilds the drawing from scratch for the bound owner. It discards any previous figure
     * provider and creates one over the owner's single representation child, optionally revealing
     * a node. It then copies the representation's presentation mode and notifies the sort mode
     * listener. The trigger is null for loads and splits.
     */
    private void createRepresentation(final Trigger trigger, final ArchitecturalViewNode reveal)
    {
        assert m_canvas != null : "Parameter 'm_figureWidget' of method 'createRepresentation' must not be null";
        assert m_owner != null : "Parameter 'm_file' of method 'createRepresentation' must not be null";

        // Redraw stays off while the canvas is cleared and the new provider populates it, so no
        // half-built drawing is painted.
        m_canvas.setRedraw(false);
        m_canvas.clear();

        // A build counts as initial only when no provider existed before. That decides below
        // whether the view is selected and is passed on to the provider.
        boolean initialCreation = true;
        if (m_figureProvider != null)
        {
            m_figureProvider.delete();
            m_figureProvider = null;
            initialCreation = false;
        }

        // The owner's named element is expected to have exactly one representation child, and the
        // code below dereferences it without a null check.
        final ExplorationViewRepresentation representation = m_owner.getNamedElement().getUniqueExistingChild(
                ExplorationViewRepresentation.class);
        m_figureProvider = new ArchitecturalViewFigureProvider(getViewId(), getSecondaryId(), getElementInteractor(), getSelectionProviderAdapter(),
                getSoftwareSystemProvider(), m_canvas, representation, reveal);
        // The remembered auto-expand setting is applied to each new provider, so a rebuild keeps
        // the user's choice.
        m_figureProvider.enableAutoExpand(m_autoExpand);
        m_canvas.setRedraw(true);

        // Only the first build brings the view to the front. Later rebuilds leave the current
        // workbench selection alone.
        if (initialCreation)
        {
            WorkbenchRegistry.getInstance().selectView(this);
        }
        m_figureProvider.handleModification(trigger, initialCreation);
        // The representation is authoritative after a build, so the local mode follows it even if
        // a show-in-view request set another value.
        m_presentationMode = representation.getPresentationMode();

        if (m_sortModeListener != null)
        {
            m_sortModeListener.modified(representation.getOperationMode(), representation.getSupportedSortModes(), representation.getSortMode());
        }

        WorkbenchRegistry.getInstance().refreshUIElements();
    }

    /**
     * A trigger that modified the structure rebuilds the whole drawing, passing the node to
     * reveal. Any other trigger lets the existing provider update in place, which keeps its
     * instance and state.
     */
    private void representationModified(final ArchitecturalViewModification modification)
    {
        assert modification != null : "Parameter 'modification' of method 'representationModified' must not be null";
        assert m_figureProvider != null : "'m_figureProvider' of method 'representationModified' must not be null";

        final Trigger trigger = modification.getTrigger();
        if (trigger.structureModified())
        {
            createRepresentation(trigger, modification.getReveal());
        }
        else
        {
            m_figureProvider.update(trigger);
        }
    }

    /**
     * Replacing the owner keeps the help registration in step: the old owner's registration is
     * removed and one for the new owner is added. Setting the same owner again does nothing.
     */
    private void setOwner(final IExplorationViewRepresentationOwner owner)
    {
        if (m_owner != owner)
        {
            if (m_owner != null)
            {
                HelpRegistry.getInstance().unregister(this);
            }

            m_owner = owner;

            if (m_owner != null)
            {
                // m_owner is assigned before this call, so the help id reflects the new owner's
                // operation mode.
                HelpRegistry.getInstance().register(this, getHelpContextId());
            }
        }
    }

    /**
     * Architecture modelling owners map to the architectural help id. Other owners, and an unbound
     * view, map to the exploration id.
     */
    @Override
    public String getHelpContextId()
    {
        if (m_owner == null)
        {
            return "EXPLORATION_VIEW";
        }

        return m_owner.getOperationMode().isArchitectureModelling() ? "ARCHITECTURAL_VIEW" : "EXPLORATION_VIEW";
    }

    /**
     * Binds the view the first time it is shown. Later calls with a bound owner are ignored. It
     * expects exactly one element, the owner, and one option, the show-in-view request. It sets
     * the icon, presentation mode and part name, and runs a load command if the owner is not yet
     * loaded. The loaded event then builds the drawing.
     */
    @Override
    public void finishShowInView(final IViewId sourceViewId, final List<Element> elements, final List<IStandardEnumeration> options)
    {
        if (m_owner == null)
        {
            assert elements != null && elements.size() == 1 : "Exactly 1 element expected";
            assert elements.get(0) instanceof IExplorationViewRepresentationOwner : "Unexpected class in method 'showInView': "
                    + String.valueOf(elements.get(0));
            assert options.size() == 1 : "Exactly 1 option expected";
            assert options.get(0) instanceof ExplorationViewShowInViewRequest : "Unexpected class in method 'showInView': "
                    + String.valueOf(options.get(0));
            final ExplorationViewShowInViewRequest showInViewRequest = (ExplorationViewShowInViewRequest) options.get(0);

            setOwner((IExplorationViewRepresentationOwner) elements.get(0));
            // The part icon is chosen from the owner's image resource name, so files and on-demand
            // views can show different icons.
            getPart()
                    .setIconURI("platform:/plugin/com.landavex.sonargraph.standalone/images/" + m_owner.getViewImageResourceName() + ".gif");

            // The request's presentation mode overrides the current one only when it is given.
            // Otherwise the default MIXED or an earlier choice stays.
            if (showInViewRequest.getPresentationMode() != null)
            {
                m_presentationMode = showInViewRequest.getPresentationMode();
            }

            WorkbenchRegistry.getInstance().updatePartNameForModifiableFileState(getPart(), m_owner.getId());

            // An owner that is already loaded gets no load command, and nothing further happens
            // here.
            if (!getSoftwareSystem().getExtension(IArchitecturalViewBaseProvider.class).hasBeenLoaded(m_owner))
            {
                final Command command;
                // File owners load with the file itself and the current presentation mode.
                if (m_owner instanceof ArchitecturalViewFile)
                {
                    command = new LoadArchitecturalViewCommand(getSoftwareSystemProvider(), new ILoadArchitecturalViewInteraction()
                    {
                        @Override
                        public boolean collect(final LoadArchitecturalViewData data)
                        {
                            assert data != null : "Parameter 'data' of method 'collect' must not be null";
                            data.setFile((ArchitecturalViewFile) m_owner);
                            data.setPresentationMode(m_presentationMode);
                            return true;
                        }

                        // Cancellation and a failed load both hide the view and drop its name.
                        // Both go through displayUiElement so the work happens on the UI thread.
                        @Override
                        public void processCancelled()
                        {
                            UserInterfaceAdapter.getInstance().displayUiElement(() -> {
                                resetPartName();
                                hideView();
                            });
                        }

                        @Override
                        public void processLoadResult(final OperationResult result)
                        {
                            assert result != null : "Parameter 'result' of method 'processLoadResult' must not be null";
                            UserInterfaceAdapter.getInstance().process(result);
                            if (result.isFailure())
                            {
                                UserInterfaceAdapter.getInstance().displayUiElement(() -> {
                                    resetPartName();
                                    hideView();
                                });
                            }
                        }
                    });
                }
                else
                {
                    // Any owner that is not a file must be on demand. The local variable keeps the
                    // original on-demand owner for the non-advanced path.
                    assert m_owner instanceof ExplorationViewOnDemand : "Unexpected class in method 'finishShowInView': " + m_owner;
                    final ExplorationViewOnDemand onDemand = (ExplorationViewOnDemand) m_owner;
                    command = new LoadArchitecturalViewOnDemandCommand(getSoftwareSystemProvider(), new ILoadArchitecturalViewOnDemandInteraction()
                    {
                        @Override
                        public boolean collect(final LoadArchitecturalViewOnDemandData data)
                        {
                            assert data != null : "Parameter 'data' of method 'collect' must not be null";
                            // The advanced path asks the user in a dialog, on the UI thread, which
                            // on-demand view to open and whether to apply the request's focus
                            // properties. Choosing a different view rebinds the owner before the
                            // load data is filled, so the data names the chosen view. Cancel hides
                            // the view and returns false.
                            if (showInViewRequest.getType() == Type.ON_DEMAND_ADVANCED)
                            {
                                final RunnableWithResult<Boolean> runnable = new RunnableWithResult<Boolean>()
                                {
                                    @Override
                                    public void run()
                                    {
                                        final OpenOnDemandAdvancedDialog dialog = new OpenOnDemandAdvancedDialog(WorkbenchRegistry.getInstance()
                                                .getMainApplicationWindowShell(), showInViewRequest.getFocusProperties(), showInViewRequest.getOnDemand());
                                        if (dialog.open() == Window.OK)
                                        {
                                            setResult(Boolean.TRUE);
                                            if (dialog.getSelectedOnDemand() != m_owner)
                                            {
                                                setOwner(dialog.getSelectedOnDemand());
                                            }
                                            // m_owner is read here rather than the local onDemand,
                                            // because setOwner may just have switched to the view
                                            // chosen in the dialog. Without focus the properties
                                            // are passed as null.
                                            data.setData((ExplorationViewOnDemand) m_owner, m_presentationMode, dialog.useFocus() ? showInViewRequest
                                                    .getFocusProperties() : null);
                                        }
                                        else
                                        {
                                            setResult(Boolean.FALSE);
                                            resetPartName();
                                            hideView();
                                        }
                                    }
                                };
                                UserInterfaceAdapter.getInstance().displayUiElementWithResult(runnable);
                                return runnable.getResult();
                            }

                            // The plain on-demand path loads the original owner with the request's
                            // focus properties as given.
                            data.setData(onDemand, m_presentationMode, showInViewRequest.getFocusProperties());
                            return true;
                        }

                        @Override
                        public void processCancelled()
                        {
                            UserInterfaceAdapter.getInstance().displayUiElement(() -> {
                                resetPartName();
                                hideView();
                            });
                        }

                        // Results are always shown to the user through the adapter. Only a failure
                        // also hides the view, on the UI thread.
                        @Override
                        public void processLoadOnDemandResult(final OperationResult result)
                        {
                            assert result != null : "Parameter 'result' of method 'processLoadOnDemandResult' must not be null";
                            UserInterfaceAdapter.getInstance().process(result);
                            if (result.isFailure())
                            {
                                UserInterfaceAdapter.getInstance().displayUiElement(() -> {
                                    resetPartName();
                                    hideView();
                                });
                            }
                        }
                    });
                }
                // The same run call serves both load commands. Success is handled later by the
                // loaded event handler, not here.
                UserInterfaceAdapter.getInstance().run(command);
            }
        }
    }

    boolean isAutoExpandEnabled()
    {
        return m_autoExpand;
    }

    /**
     * The request is passed on only when a provider exists, and the flag is stored only if the
     * provider accepts it. With no provider the call is dropped and the remembered value stays
     * unchanged.
     */
    void enableAutoExpand(final boolean enable)
    {
        if (m_figureProvider != null && (m_figureProvider.enableAutoExpand(enable)))
        {
            m_autoExpand = enable;
        }
    }

    PresentationMode getPresentationMode()
    {
        return m_presentationMode;
    }

    /**
     * Runs a SetSortModeCommand only when a representation exists and the mode differs from its
     * current sort mode. Nothing is stored here, because the mode is read back from the
     * representation whenever listeners are notified.
     */
    void setLevelizationMode(final ExplorationViewSortMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'setLevelizationMode' must not be null";
        if (m_figureProvider != null && mode != m_figureProvider.getRepresentation().getSortMode())
        {
            final SetSortModeCommand command = new SetSortModeCommand(getSoftwareSystemProvider(), new ISetLevelizationModeInteraction()
            {
                @Override
                public String getOwnerInfo()
                {
                    return getPresentationName();
                }

                @Override
                public boolean collect(final SetLevelizationModeData data)
                {
                    assert data != null : "Parameter 'data' of method 'collect' must not be null";
                    data.setRepresentation(m_figureProvider.getRepresentation());
                    data.setMode(mode);
                    return true;
                }

                @Override
                public void processSetModeResult(final OperationResult result)
                {
                    assert result != null : "Parameter 'result' of method 'processSetPresentationModeResult' must not be null";
                    UserInterfaceAdapter.getInstance().process(result);
                }
            });
            UserInterfaceAdapter.getInstance().run(command);
        }
    }

    /**
     * Registering replaces any earlier listener. If a representation already exists, the new
     * listener is notified at once with its current operation mode, supported modes and sort mode.
     */
    void setLevelizationModeListener(final ISortModeListener listener)
    {
        assert listener != null : "Parameter 'listener' of method 'setLevelizationModeListener' must not be null";
        m_sortModeListener = listener;

        if (m_figureProvider != null)
        {
            final ExplorationViewRepresentation representation = m_figureProvider.getRepresentation();
            m_sortModeListener.modified(representation.getOperationMode(), representation.getSupportedSortModes(), representation.getSortMode());
        }
    }

    /**
     * The field is updated even without a representation, so a load that has not started yet will
     * use the new mode. The command runs only once a provider exists, and an unchanged mode does
     * nothing.
     */
    void setPresentationMode(final PresentationMode presentationMode)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationMode' must not be null";
        if (m_presentationMode != presentationMode)
        {
            m_presentationMode = presentationMode;
            if (m_figureProvider != null)
            {
                final SetPresentationModeCommand command = new SetPresentationModeCommand(getSoftwareSystemProvider(), new ISetPresentationModeInteraction()
                {
                    @Override
                    public String getOwnerInfo()
                    {
                        return getPresentationName();
                    }

                    @Override
                    public boolean collect(final SetPresentationModeData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";
                        // The representation is read when the command collects its data, not when
                        // it is created, so a rebuild between the two uses the current
                        // representation.
                        data.setRepresentation(m_figureProvider.getRepresentation());
                        data.setPresentationMode(presentationMode);
                        return true;
                    }

                    @Override
                    public void processSetPresentationModeResult(final OperationResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'processSetPresentationModeResult' must not be null";
                        UserInterfaceAdapter.getInstance().process(result);
                    }
                });
                UserInterfaceAdapter.getInstance().run(command);
            }
        }
    }

    /**
     * The first call records a default state from the current presentation mode and the default
     * sort mode, since no provider exists yet, and then clears the flag. Later calls let the
     * provider describe its state. Without a provider the state is left as given.
     */
    @Override
    protected void completeViewNavigationState(final NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'completeViewNavigationState' must not be null";
        if (m_isInitialNavigationState)
        {
            ArchitecturalViewFigureProvider.completeInitialState(state, m_presentationMode, ExplorationViewSortMode.getDefault());
            m_isInitialNavigationState = false;
        }
        else if (m_figureProvider != null)
        {
            m_figureProvider.completeState(state);
        }
    }

    /**
     * The provider restores the saved state, after which the local presentation mode is re-read
     * from the representation. Without a provider the state is ignored.
     */
    @Override
    protected void performRestoreNavigationState(final NavigationState state, final boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'restoreNavigationState' must not be null";
        if (m_figureProvider != null)
        {
            m_figureProvider.restoreState(state);
            m_presentationMode = m_figureProvider.getRepresentation().getPresentationMode();
            WorkbenchRegistry.getInstance().refreshUIElements();
        }
    }

    /**
     * Home is offered only when a provider exists and reports that going home is possible.
     */
    @Override
    public boolean mayRequestHome()
    {
        if (m_figureProvider != null && m_figureProvider.isHomePossible())
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the drawing to its home state, then re-reads the presentation mode and notifies the
     * sort listener, since home can change both.
     */
    @Override
    public void requestHome()
    {
        if (m_figureProvider != null)
        {
            m_figureProvider.home();

            final ExplorationViewRepresentation representation = m_figureProvider.getRepresentation();
            m_presentationMode = representation.getPresentationMode();
            WorkbenchRegistry.getInstance().refreshUIElements();

            if (m_sortModeListener != null)
            {
                m_sortModeListener.modified(representation.getOperationMode(), representation.getSupportedSortModes(), representation.getSortMode());
            }
        }
    }

    /**
     * Both must be set, because the Excel methods below dereference the owner and the provider
     * without checks.
     */
    @Override
    public boolean supportsExcelExport()
    {
        if ((m_owner != null) && (m_figureProvider != null))
        {
            return true;
        }
        return false;
    }

    @Override
    public String getExcelExportContentName()
    {
        return "Dependencies";
    }

    /**
     * Gives "ArchitecturalViewDependencies" for architecture modelling owners and
     * "ExplorationViewDependencies" otherwise. It must only be called after supportsExcelExport
     * returned true.
     */
    @Override
    public String getExcelExportBaseFileName()
    {
        return (m_owner.getOperationMode().isArchitectureModelling() ? "Architectural" : "Exploration") + "ViewDependencies";
    }

    /**
     * The export provider is taken from the installation and given the shown representation. The
     * worker context lets the export run as a background activity.
     */
    @Override
    public List<ExportData> getExportData(final IWorkerContext workerContext)
    {
        return getSoftwareSystemProvider().getInstallation().getExtension(IExportProvider.class)
                .getExplorationViewInfo(m_figureProvider.getRepresentation(), workerContext);
    }

    /**
     * Returns null while no owner is bound or nothing has been drawn yet. Otherwise the provider
     * captures its current state.
     */
    BookmarkState createBookmarkState()
    {
        return (m_owner != null && m_figureProvider != null) ? m_figureProvider.createBookmarkState() : null;
    }
}
