/*
 * Shows one architectural view file as a figure diagram in a workbench view, and routes search,
 * reveal, focus, load and presentation-mode changes through commands run by the user interface
 * adapter. showInView stores the file and sets the title. finishShowInView then either issues a
 * load command or builds the representation at once. The load, modify, unload and split handlers
 * registered in createViewContent keep the figures in step with later model changes. The file, the
 * figure widget and the figure provider are shared state: createRepresentation replaces the
 * provider, while disposeContent detaches the handlers, unloads the file if it is loaded and
 * releases provider and widget. Zoom, focus and navigation-state calls delegate to the widget or
 * the provider once content exists.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.foundation.event.EventHandler;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandManager;
import com.landavex.sonargraph.core.command.system.architecturalview.FocusCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.LoadArchitecturalViewCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.RevealCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.SetPresentationModeCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFocusProperties;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFocusRequest;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.IArchitecturalViewBaseProvider;
import com.landavex.sonargraph.core.model.architecturalview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.architecturalview.RevealRequest;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewLoadedEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent.RepresentationModification;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewSplitEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewUnloadedEvent;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.draw.FigureWidget;
import com.landavex.sonargraph.ui.swt.base.view.NavigableView;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.workbench.ExportableView;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchImageExporter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchSlaveView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewArguments;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;
import com.landavex.sonargraph.ui.swt.foundation.common.ResultRunnable;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Holds at most one view file at a time; most methods expect showInView and a completed
 * representation build to have run, and check this either with assertions or with null checks on
 * the provider.
 */
public final class ArchitecturalView extends WorkbenchSlaveView implements SearchableView, NavigableView, ExportableView
{
    /**
     * Created once in createViewContent and reused across every representation rebuild; it is set
     * back to null only in disposeContent.
     */
    private FigureWidget<ArchitecturalViewNode, ArchitecturalViewNode.ArchitecturalViewDependency, ArchitecturalViewFigureModel> figureWidget;
    /**
     * Null until the first createRepresentation call and replaced as a whole on each structural
     * rebuild; many methods treat null as "no content yet" and then do nothing or report nothing.
     */
    private FigureProvider figureProvider;
    /**
     * Set by showInView, swapped for the new file by the split handler, and cleared in
     * disposeContent; event handlers compare against it by identity.
     */
    private ArchitecturalViewFile file;
    /**
     * True until the first completeViewNavigationState call, which must build a fresh state from
     * presentationMode because no provider may exist yet.
     */
    private boolean firstNavigation;
    /**
     * Handed to every new provider in createRepresentation; it changes only when a provider
     * accepts the new value.
     */
    private boolean showDependencies;

    /**
     * The requested mode, MIXED by default; it is sent with the load command and is overwritten
     * from the representation after each rebuild, navigation restore and focus reset.
     */
    private PresentationMode presentationMode;

    public ArchitecturalView()
    {
        firstNavigation = true;
        showDependencies = true;
        presentationMode = PresentationMode.MIXED;
    }

    @Override
    public IViewId getViewId()
    {
        return ViewId.ARCHITECTURAL_VIEW;
    }

    @Override
    protected EnumSet<EventCategory> getEventCategories()
    {
        // The view subscribes to every event category rather than to a chosen subset.
        return EnumSet.allOf(EventCategory.class);
    }

    @Override
    protected boolean isMultiSelectable()
    {
        // Selection is limited to one element at a time.
        return false;
    }

    @Override
    public Search getSearch()
    {
        // Without a provider there is no representation to search, so search stays off; otherwise
        // it also needs a loaded system and an enabled search command.
        if (figureProvider == null)
        {
            return Search.NONE;
        }
        return getSoftwareSystemProvider().hasSoftwareSystem() && CommandManager.getInstance().isEnabled(CoreCommandId.SEARCH_IN_ARCHITECTURAL_VIEW)
                ? Search.FIND_ELEMENTS : Search.NONE;
    }

    @Override
    public String getAdditionalSearchInfo()
    {
        // Used as the search context label, so showInView must have set the file first.
        assert file != null : "'m_file' of method 'additionalSearchInfo' must not be null";
        return file.getIdentifyingPath();
    }

    @Override
    public boolean isShowSearchInContextMenu(List<Element> selection)
    {
        assert selection != null : "Parameter 'selection' of method 'showSearchInContextMenu' must not be null";
        // Search is offered in the context menu for any selection, including an empty one.
        return true;
    }

    /**
     * Opens FindElementsDialog on the current representation and, when the user confirms with at
     * least one node, turns the choice into a RevealRequest run by a RevealCommand; a cancel, an
     * empty choice or a null request each end the method with no command run.
     */
    @Override
    protected void findElements()
    {
        assert file != null : "'m_file' of method 'findElementsRequested' must not be null";
        assert figureProvider != null : "Parameter 'm_figureProvider' of method 'findElementsRequested' must not be null";

        // The assertions require a shown file, a built provider and a loaded system, which
        // getSearch checks before enabling this action.
        ISoftwareSystemProvider softwareSystemProvider = getSoftwareSystemProvider();
        assert softwareSystemProvider.hasSoftwareSystem() : "No system available";
        IArchitecturalViewProvider architecturalViewProvider = softwareSystemProvider.getSoftwareSystem().getExtension(IArchitecturalViewProvider.class);

        final String title = Search.FIND_ELEMENTS.getLabel() + " In Architectural View [" + file.getIdentifyingPath() + "]";
        FindElementsDialog dialog = new FindElementsDialog(WorkbenchRegistry.getInstance().getShell(), title, softwareSystemProvider,
                architecturalViewProvider, figureProvider.getRepresentation());
        // Any dialog return code other than 0 is treated as a cancel.
        if (dialog.open() != 0)
        {
            return;
        }
        List<ArchitecturalViewNode> selected = dialog.getSelectedNodes();
        if (selected.isEmpty())
        {
            return;
        }

        // The provider may return null for a selection it cannot reveal, and then nothing is run.
        RevealRequest request = architecturalViewProvider.getRevealRequest(selected, dialog.getRevealMode());
        if (request == null)
        {
            return;
        }

        // The first collect passes the prepared request to the command; the second lets the user
        // edit the focus properties the reveal will use.
        RevealCommand command = new RevealCommand(softwareSystemProvider, new RevealCommand.RevealCommandListener()
        {
            @Override
            public boolean collect(RevealCommand.RevealCommandData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                data.setRevealRequest(request);
                return true;
            }

            @Override
            public boolean collect(final ArchitecturalViewFocusProperties properties)
            {
                assert properties != null : "Parameter 'properties' of method 'collect' must not be null";
                // The dialog is wrapped in a ResultRunnable so that its outcome can be returned as
                // this collect result: TRUE only when the dialog closes with code 0, FALSE
                // otherwise.
                ResultRunnable<Boolean> runnable = new ResultRunnable<Boolean>()
                {
                    @Override
                    public void run()
                    {
                        FocusPropertiesDialog dialog = new FocusPropertiesDialog(WorkbenchRegistry.getInstance().getShell(), properties);
                        if (dialog.open() == 0)
                        {
                            setResult(Boolean.TRUE);
                        }
                        else
                        {
                            setResult(Boolean.FALSE);
                        }
                    }
                };
                // Blocks until the dialog has been closed
                UserInterfaceAdapter.getInstance().runSynchronously(runnable);

                return runnable.getResult();
            }
        });
        // The check exists only as an assertion; with assertions disabled the command is run
        // without it.
        assert command.checkEnabled().isSuccess() : "Not enabled: " + command;
        UserInterfaceAdapter.getInstance().run(command);
    }

    @Override
    public boolean hasContent()
    {
        // Content exists only after createViewContent built the widget, showInView set the file
        // and createRepresentation built the provider.
        if (file == null || figureWidget == null || figureProvider == null)
        {
            return false;
        }
        return true;
    }

    @Override
    public String getInitialExportImageName()
    {
        assert file != null : "Parameter 'm_file' of method 'getInitialExportImageName' must not be null";
        // Suggests the view file's own name, without its extension, as the default name for an
        // exported image.
        return FileUtility.removeExtension(file.getFile().getName());
    }

    @Override
    public final OperationResult exportImage(TFile target_file)
    {
        assert target_file != null : "Parameter 'targetFile' of method 'exportImage' must not be null";
        // Exports whatever the widget currently draws, so the view must have content.
        return WorkbenchImageExporter.exportImage(figureWidget, target_file);
    }

    @Override
    public NamedElement getUnderlyingElement(Element selectedElement)
    {
        // Only ArchitecturalViewElement selections map to an underlying element; any other
        // element, and null, yields null.
        return selectedElement instanceof ArchitecturalViewElement ? ((ArchitecturalViewElement) selectedElement).getFirstUnderlyingElement() : null;
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        assert figureWidget != null : "'m_figureWidget' of method 'getControlsForInteraction' must not be null";
        // The figure widget is the only control that takes interaction.
        return Collections.<Control> singletonList(figureWidget);
    }

    @Override
    public ArchitecturalViewFile getFile()
    {
        return file;
    }

    @Override
    protected void applyFocus()
    {
        assert figureWidget != null : "'m_figureWidget' of method 'applyFocus' must not be null";
        figureWidget.setFocus();
    }

    @Override
    public List<Element> getSelectedElements()
    {
        // The provider's selection is copied into a new list; with no provider an empty list is
        // returned.
        return figureProvider == null ? Collections.<Element> emptyList() : new ArrayList<Element>(figureProvider.getSelectedElements());
    }

    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";
        // The widget is built once per view content; each representation build only repopulates
        // it.
        figureWidget = new FigureWidget<>(viewContentArea, new ArchitecturalViewFigureModel());

        // Each handler is attached with this view as owner, so disposeContent can detach all four
        // by event class and owner.
        EventManager.getInstance().attach(new EventHandler<ArchitecturalViewLoadedEvent>(ArchitecturalViewLoadedEvent.class, this)
        {
            @Override
            public void handleEvent(ArchitecturalViewLoadedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                // Events pass the relevance filter first, then must name exactly this file object;
                // events for other files are ignored.
                if (isEventRelevant(event))
                {
                    if (event.getFile() == file)
                    {
                        // Builds the figures once a load issued by finishShowInView has completed.
                        createRepresentation(null, null);
                    }
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<ArchitecturalViewModifiedEvent>(ArchitecturalViewModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(ArchitecturalViewModifiedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if (isEventRelevant(event))
                {
                    // Modifications that arrive before the first representation exists are
                    // ignored, because updateRepresentation requires a provider.
                    if (event.getFile() == file && figureProvider != null)
                    {
                        // The title is refreshed on every modification of this file, even when no
                        // representation change is attached.
                        WorkbenchRegistry.getInstance().updateViewTitle(getWorkbenchPart(), file.getShortName());

                        ArchitecturalViewModifiedEvent.RepresentationModification modification = event.getRepresentationModification();
                        // A null modification leaves the figures as they are, so only the title
                        // changes.
                        if (modification != null)
                        {
                            updateRepresentation(modification);
                        }
                    }
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<ArchitecturalViewUnloadedEvent>(ArchitecturalViewUnloadedEvent.class, this)
        {
            @Override
            public void handleEvent(ArchitecturalViewUnloadedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if (isEventRelevant(event))
                {
                    if (event.getFile() == file)
                    {
                        // The view is prepared for closing before it is closed.
                        prepareForClose();
                        closeView();
                    }
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<ArchitecturalViewSplitEvent>(ArchitecturalViewSplitEvent.class, this)
        {
            @Override
            public void handleEvent(ArchitecturalViewSplitEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if (isEventRelevant(event))
                {
                    if (event.getFile() == file)
                    {
                        // The split replaces the shown file with the created one. The navigation
                        // identifier, display path, tooltip and title are moved to its path before
                        // the rebuild, so that later events are matched against the new file
                        // object.
                        file = event.getCreatedFile();
                        final String identifyingPath = file.getIdentifyingPath();
                        final String secondaryId = getSecondaryId();
                        // The secondary id keys this view in the navigation manager and must not
                        // be empty.
                        assert secondaryId != null && secondaryId.length() > 0 : "'secondaryId' of method 'handleEvent' must not be empty";
                        ViewNavigationManager.getInstance().updateViewIdentifier(getViewId(), secondaryId, identifyingPath);

                        setDisplayPath(identifyingPath);
                        updateTitleToolTip(identifyingPath);

                        WorkbenchRegistry.getInstance().updateViewTitle(getWorkbenchPart(), file.getShortName());

                        // Builds a new provider for the new file's representation; with null
                        // trigger and reveal it is handled like a first build of this file.
                        createRepresentation(null, null);

                        // The global selection is refreshed from the new provider only when this
                        // view is the active one.
                        if (WorkbenchRegistry.getInstance().getActiveView() == ArchitecturalView.this)
                        {
                            getSelectionHandler().setSelectedElements(getSelectedElements());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void disposeContent()
    {
        // Handlers are detached first, so that no handler of this view runs during the rest of
        // disposal.
        EventManager.getInstance().detach(ArchitecturalViewLoadedEvent.class, this);
        EventManager.getInstance().detach(ArchitecturalViewModifiedEvent.class, this);
        EventManager.getInstance().detach(ArchitecturalViewUnloadedEvent.class, this);
        EventManager.getInstance().detach(ArchitecturalViewSplitEvent.class, this);

        SoftwareSystem softwareSystem = getSoftwareSystem();
        if (softwareSystem != null && file != null)
        {
            IArchitecturalViewBaseProvider provider = softwareSystem.getExtension(IArchitecturalViewBaseProvider.class);
            // The file is unloaded only if the provider still reports it as loaded, and only while
            // a system exists.
            if (provider.hasBeenLoaded(file))
            {
                provider.unload(file);
            }
        }
        file = null;

        if (figureProvider != null)
        {
            figureProvider.dispose();
            figureProvider = null;
        }

        if (figureWidget != null)
        {
            // Figures are removed from the widget before it is disposed.
            figureWidget.removeFigures();
            figureWidget.dispose();
            figureWidget = null;
        }

        // View settings are saved before the superclass finishes disposal.
        final IEclipsePreferences settings = getSettings();
        PreferencesUtility.save(settings);

        super.disposeContent();
    }

    @Override
    public IContext getContext2()
    {
        // With a system and a valid representation the context comes from the representation; in
        // every other case the superclass context is used.
        SoftwareSystem softwareSystem = getSoftwareSystem();
        if (softwareSystem != null && figureProvider != null)
        {
            ArchitecturalViewRepresentation representation = figureProvider.getRepresentation();
            if (representation != null && representation.isValid())
            {
                return softwareSystem.getExtension(IArchitecturalViewBaseProvider.class).getContext(representation);
            }
        }
        return super.getContext2();
    }

    /**
     * For a node, collects its violating incoming and outgoing dependencies; for a dependency,
     * takes just that dependency if it has a violation. Any other element, a node with no
     * violations, or a dependency without a violation yields null. Example: a node with three
     * incoming dependencies of which one violates and two outgoing of which one violates gives a
     * request for those two dependencies.
     */
    private ArchitecturalViewFocusRequest getFocusRequest(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getFocusRequest' must not be null";

        if (element instanceof ArchitecturalViewNode)
        {
            ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getSoftwareSystemProvider();
            assert provider.hasSoftwareSystem() : "No system available";

            // Violating incoming dependencies are collected first, then violating outgoing ones,
            // in the provider's iteration order.
            List<ArchitecturalViewNode.ArchitecturalViewDependency> violatingDependencies = new ArrayList<ArchitecturalViewNode.ArchitecturalViewDependency>();

            for (ArchitecturalViewNode.ArchitecturalViewDependency nextIn : ((ArchitecturalViewNode) element).getIncomingDependencies())
            {
                if (nextIn.hasViolation())
                {
                    violatingDependencies.add(nextIn);
                }
            }

            for (ArchitecturalViewNode.ArchitecturalViewDependency nextOut : ((ArchitecturalViewNode) element).getOutgoingDependencies())
            {
                if (nextOut.hasViolation())
                {
                    violatingDependencies.add(nextOut);
                }
            }

            if (violatingDependencies.isEmpty())
            {
                return null;
            }

            // The request holds a representation built from the violating dependencies, an empty
            // node list and the same dependency list.
            final ArchitecturalViewFocusRequest focusRequest = new ArchitecturalViewFocusRequest(provider.getSoftwareSystem()
                    .getExtension(IArchitecturalViewBaseProvider.class).getArchitecturalViewRepresentation(violatingDependencies),
                    Collections.<ArchitecturalViewNode> emptyList(), violatingDependencies);
            return focusRequest;
        }

        if (element instanceof ArchitecturalViewNode.ArchitecturalViewDependency)
        {
            ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getSoftwareSystemProvider();
            assert provider.hasSoftwareSystem() : "No system available";

            if (((ArchitecturalViewNode.ArchitecturalViewDependency) element).hasViolation())
            {
                // Same shape as the node case, with a single-element dependency list used both for
                // the representation and for the request.
                final ArchitecturalViewFocusRequest focusRequest = new ArchitecturalViewFocusRequest(provider.getSoftwareSystem()
                        .getExtension(IArchitecturalViewBaseProvider.class)
                        .getArchitecturalViewRepresentation(Collections.<ArchitecturalViewNode.ArchitecturalViewDependency> singletonList(
                                (ArchitecturalViewNode.ArchitecturalViewDependency) element)), Collections.<ArchitecturalViewNode> emptyList(),
                        Collections.<ArchitecturalViewNode.ArchitecturalViewDependency> singletonList(
                                (ArchitecturalViewNode.ArchitecturalViewDependency) element));
                return focusRequest;
            }

            return null;
        }

        return null;
    }

    /**
     * Double-clicking a violating node or dependency runs a FocusCommand on its violations; any
     * other element gets no command.
     */
    @Override
    public boolean doubleClicked(Element element)
    {
        assert element != null : "Parameter 'element' of method 'doubleClicked' must not be null";

        final ArchitecturalViewFocusRequest focusRequest = getFocusRequest(element);
        if (focusRequest != null)
        {
            final FocusCommand command = new FocusCommand(WorkbenchRegistry.getInstance().getSoftwareSystemProvider(),
                    new FocusCommand.FocusCommandListener()
            {
                @Override
                public boolean collect(FocusCommand.FocusCommandData data)
                {
                    assert data != null : "Parameter 'data' of method 'collect' must not be null";
                    // The collected request is applied as a new focus.
                    data.setFocusRequest(ArchitecturalViewFocusProperties.FocusType.SET_FOCUS, focusRequest);
                    return true;
                }

                @Override
                public boolean collect(ArchitecturalViewFocusProperties properties)
                {
                    assert properties != null : "Parameter 'properties' of method 'collect' must not be null";
                    // The focus shows only violating dependencies and expands down to the
                    // assignable-to-artifact level.
                    properties.setDependencyInclusionMode(ArchitecturalViewFocusProperties.DependencyInclusionMode.VIOLATING_ONLY);
                    properties.setExpandToAssignableToArtifactLevel(true);
                    return true;
                }

                @Override
                public void processApplyResult(OperationResult operation_result)
                {
                    assert operation_result != null : "Parameter 'result' of method 'processApplyResult' must not be null";
                    // The apply result is handed to the adapter for the user.
                    UserInterfaceAdapter.getInstance().process(operation_result);
                }
            });

            UserInterfaceAdapter.getInstance().run(command);
        }
        // The double click is always reported as handled, even when no command ran.
        return true;
    }

    @Override
    public boolean canZoomIn()
    {
        // The zoom methods dereference figureWidget unchecked, so they need createViewContent to
        // have run.
        return figureWidget.canZoomIn();
    }

    @Override
    public void zoomIn(Point center)
    {
        // The center point is not used; after zooming, action states are refreshed so the zoom
        // actions reflect the widget's new limits.
        figureWidget.zoomIn();
        WorkbenchRegistry.getInstance().updateActionStates();
    }

    @Override
    public boolean canZoomOut()
    {
        return figureWidget.canZoomOut();
    }

    @Override
    public void zoomOut(Point center)
    {
        figureWidget.zoomOut();
        WorkbenchRegistry.getInstance().updateActionStates();
    }

    /**
     * Rebuilds the provider from the file's single representation child. The first build tells the
     * registry that view content exists; a rebuild instead passes the trigger to the new provider,
     * and that trigger is null when the load or split handlers call this.
     */
    private void createRepresentation(RepresentationModification.Trigger trigger, ArchitecturalViewNode reveal)
    {
        assert figureWidget != null : "Parameter 'm_figureWidget' of method 'createRepresentation' must not be null";
        assert file != null : "Parameter 'm_file' of method 'createRepresentation' must not be null";

        // Painting is suspended while the old figures are removed and the new provider fills the
        // widget, and is resumed only afterwards.
        figureWidget.setRedraw(false);
        figureWidget.removeFigures();

        // A provider left over from an earlier build marks this call as a rebuild.
        boolean initialCreation = true;
        if (figureProvider != null)
        {
            figureProvider.dispose();
            figureProvider = null;
            initialCreation = false;
        }

        // The file must hold exactly one existing representation child; the cast assumes its type.
        final ArchitecturalViewRepresentation representation = (ArchitecturalViewRepresentation) file
                .getUniqueExistingChild(ArchitecturalViewRepresentation.class);

        figureProvider = new FigureProvider(getViewId(), getSecondaryId(), getInteractionHandler(), getSelectionHandler(), getSoftwareSystemProvider(),
                figureWidget, representation, reveal);
        // The new provider starts with the view's current dependency visibility.
        figureProvider.setShowDependencies(showDependencies);

        figureWidget.setRedraw(true);

        if (initialCreation)
        {
            WorkbenchRegistry.getInstance().viewContentCreated(this);
        }
        else
        {
            figureProvider.representationRecreated(trigger);
        }
        // The requested mode is replaced by the mode the representation actually has.
        presentationMode = representation.getPresentationMode();

        WorkbenchRegistry.getInstance().updateActionStates();
    }

    /**
     * Structural changes replace the whole provider and may reveal a node; any other change lets
     * the existing provider update in place.
     */
    private void updateRepresentation(RepresentationModification modification)
    {
        assert modification != null : "Parameter 'modification' of method 'representationModified' must not be null";
        assert figureProvider != null : "'m_figureProvider' of method 'updateRepresentation' must not be null";

        RepresentationModification.Trigger trigger = modification.getTrigger();
        if (trigger.structureModified())
        {
            createRepresentation(trigger, modification.getReveal());
        }
        else
        {
            figureProvider.representationModified(trigger);
        }
    }

    @Override
    public void showInView(IContext context, List<Element> elements, List<IStandardEnumeration> commandOptions, ViewArguments additionalArguments,
            boolean secondaryIdReused)
    {
        assert elements != null : "Parameter 'elements' of method 'showInView' must not be null";
        assert elements.size() == 1 : "Exactly 1 element expected";
        assert elements.get(0) instanceof ArchitecturalViewFile : "Unexpected class in method 'showInView': " + elements.get(0);

        // Exactly one ArchitecturalViewFile is accepted; only title and tooltip are set here, and
        // the figures are built by finishShowInView.
        file = (ArchitecturalViewFile) elements.get(0);
        assert file != null : "'m_file' of method 'showInView' must not be null";

        updateTitleToolTip(file.getIdentifyingPath());

        WorkbenchRegistry.getInstance().updateViewTitle(getWorkbenchPart(), file.getShortName());
    }

    @Override
    public void finishShowInView(IViewId sourceId, List<Element> elements)
    {
        assert file != null : "'m_file' of method 'finishShowInView' must not be null";
        // A load command is issued only when the provider does not yet report the file as loaded.
        // For a file not yet loaded, the representation is built later by the
        // ArchitecturalViewLoadedEvent handler. A loaded file is built right away.
        boolean shouldLoad = !getSoftwareSystem().getExtension(IArchitecturalViewBaseProvider.class).hasBeenLoaded(file);

        if (shouldLoad)
        {
            // The command's listener supplies the file and the currently requested presentation
            // mode.
            final LoadArchitecturalViewCommand command = new LoadArchitecturalViewCommand(getSoftwareSystemProvider(),
                    new LoadArchitecturalViewCommand.LoadCommandListener()
                    {
                        @Override
                        public boolean collect(LoadArchitecturalViewCommand.LoadCommandData data)
                        {
                            assert data != null : "Parameter 'data' of method 'collect' must not be null";
                            data.setFile(file);
                            data.setPresentationMode(presentationMode);
                            return true;
                        }

                        @Override
                        public void processLoadResult(OperationResult operation_result)
                        {
                            assert operation_result != null : "Parameter 'result' of method 'processLoadResult' must not be null";
                            // The load result is handed to the adapter for the user.
                            UserInterfaceAdapter.getInstance().process(operation_result);
                        }
                    });

            UserInterfaceAdapter.getInstance().run(command);
        }
        else
        {
            createRepresentation(null, null);
        }
    }

    public boolean getShowDependencies()
    {
        return showDependencies;
    }

    /**
     * With no provider the call is ignored; if the provider refuses the value by returning false,
     * the field stays unchanged.
     */
    public void setShowDependencies(boolean enable)
    {
        if (figureProvider != null)
        {
            if (figureProvider.setShowDependencies(enable))
            {
                showDependencies = enable;
            }
        }
    }

    public PresentationMode getPresentationMode2()
    {
        return presentationMode;
    }

    /**
     * An unchanged mode does nothing. A new mode is stored first; with no provider it is only
     * remembered for the next load, otherwise a command applies it to the provider's
     * representation.
     */
    public void setPresentationMode(final PresentationMode presentationMode)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationMode' must not be null";
        if (this.presentationMode != presentationMode)
        {
            this.presentationMode = presentationMode;
            if (figureProvider != null)
            {
                final SetPresentationModeCommand command = new SetPresentationModeCommand(getSoftwareSystemProvider(),
                        new SetPresentationModeCommand.SetPresentationModeListener()
                        {
                            @Override
                            public boolean collect(SetPresentationModeCommand.SetPresentationModeData data)
                            {
                                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                                // The provider is read when the command collects its data, not
                                // when the command is created.
                                data.setRepresentation(figureProvider.getRepresentation());
                                data.setPresentationMode(presentationMode);
                                return true;
                            }

                            @Override
                            public void processSetPresentationModeResult(OperationResult operation_result)
                            {
                                assert operation_result != null : "Parameter 'result' of method 'processSetPresentationModeResult' must not be null";
                                UserInterfaceAdapter.getInstance().process(operation_result);
                            }
                        });

                UserInterfaceAdapter.getInstance().run(command);
            }
        }
    }

    @Override
    public void refresh()
    {
        // Refreshing without a provider does nothing.
        if (figureProvider != null)
        {
            figureProvider.refresh();
        }
    }

    @Override
    protected void completeViewNavigationState(NavigationState viewState)
    {
        assert viewState != null : "Parameter 'state' of method 'completeViewNavigationState' must not be null";
        // Later calls go to the provider unchecked, so a representation must have been built by
        // the second call.
        if (firstNavigation)
        {
            FigureProvider.initializeNavigationState(viewState, presentationMode);
            firstNavigation = false;
        }
        else
        {
            figureProvider.completeNavigationState(viewState);
        }
    }

    @Override
    protected void restoreNavigationState(NavigationState viewsState, boolean isExistingView)
    {
        assert viewsState != null : "Parameter 'state' of method 'restoreNavigationState' must not be null";
        // Restoring is skipped without a provider; otherwise the mode is synced from the restored
        // representation and the actions are updated.
        if (figureProvider != null)
        {
            figureProvider.restoreNavigationState(viewsState);
            presentationMode = figureProvider.getRepresentation().getPresentationMode();
            WorkbenchRegistry.getInstance().updateActionStates();
        }
    }

    @Override
    public boolean hasActiveFocus()
    {
        // True only when a provider exists and reports an active focus.
        if (figureProvider != null && figureProvider.hasActiveFocus())
        {
            return true;
        }
        return false;
    }

    @Override
    public void resetFocus()
    {
        if (figureProvider != null)
        {
            // After the focus reset, the mode is resynced from the representation and the action
            // states are refreshed.
            figureProvider.resetFocus();
            presentationMode = figureProvider.getRepresentation().getPresentationMode();
            WorkbenchRegistry.getInstance().updateActionStates();
        }
    }

    @Override
    public IModifiableFile getModifiableFile()
    {
        // The shown view file also serves as the modifiable file and is null when no file is
        // shown.
        return getFile();
    }
}
