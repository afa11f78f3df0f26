/*
 * Shows graph representations of software elements in a GraphWidget and keeps the widget,
 * selection provider, navigation history and action states in step with it. Showing input, going
 * home, focusing and rebuilding from navigation each build a graph command, check its status, and
 * run it through UserInterfaceAdapter. The command's callback either shows the resulting
 * GraphRepresentation with redraw suspended and then refreshes selection, highlight and
 * representation options, or rolls the result back and updates the view state. The graphWidget
 * field is the state all of these share: it is created in createDrawableWidget and nulled on
 * dispose, so callbacks test it before use. Selection events push a CONTENT_SELECTED navigation
 * state, and drag gestures move a single node.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import com.landavex.foundation.utilities.CollectionUtility;
import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.command.common.CommandCallback;
import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.system.CreateRepresentationCommand;
import com.landavex.sonargraph.core.command.system.ExtendFocusCommand;
import com.landavex.sonargraph.core.command.system.ExtendFocusCommandBase;
import com.landavex.sonargraph.core.command.system.FocusCommand;
import com.landavex.sonargraph.core.command.system.GraphCommandWithResult;
import com.landavex.sonargraph.core.command.system.GraphRefreshCommand;
import com.landavex.sonargraph.core.command.system.PresentationModeCommand;
import com.landavex.sonargraph.core.command.system.RemoveFromFocusCommand;
import com.landavex.sonargraph.core.command.system.RemoveFromFocusCommandBase;
import com.landavex.sonargraph.core.command.system.ShowInViewCommand;
import com.landavex.sonargraph.core.model.analysis.OnDemandCycleGroup;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementGroup;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graph.GraphMode;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.representation.CreateRepresentationMode;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation.RepresentationProperty;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.draw2d.AutozoomMode;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableItem;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableNodeItem;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableNodeItem.DrawableConnectionItem;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableWidget;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableWidget.ShowOption;
import com.landavex.sonargraph.ui.swt.base.view.Gesture;
import com.landavex.sonargraph.ui.swt.base.view.ViewContent;
import com.landavex.sonargraph.ui.swt.base.workbench.DrawableSlaveView;
import com.landavex.sonargraph.ui.swt.base.workbench.InternalNavigationState;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.NavigationState.Type;
import com.landavex.sonargraph.ui.swt.common.ViewArguments;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class GraphView extends DrawableSlaveView
{
    /**
     * Identifiers of the view's menu and tool items; the private ones reach the base view only
     * through the getters at the end of the class, and setActionChecked uses the highlight id here
     * directly.
     */
    static final String HIGHLIGHT_INPUT_ID = "com.landavex.sonargraph.standalone.handledmenuitem.highlightInputGraphView";
    static final String PRESENTATION_COMMAND_ID = "com.landavex.sonargraph.standalone.command.graphViewPresentation";
    private static final String ANTIALIASING_ID = "com.landavex.sonargraph.standalone.handledmenuitem.useAntialiasingGraphView";
    private static final String SHOW_ONLY_DEPENDENCIES_ID = "com.landavex.sonargraph.standalone.handledmenuitem.showOnlyDependenciesOfSelectedNodesGraphView";
    private static final String SHOW_ONLY_VIOLATIONS_ID = "com.landavex.sonargraph.standalone.handledmenuitem.showOnlyViolationsGraphView";
    private static final String HIDE_SELF_ARCS_ID = "com.landavex.sonargraph.standalone.handledmenuitem.hideSelfArcsGraphView";
    private static final String ONLY_VISIBLE_ID = "com.landavex.sonargraph.standalone.handledtoolitem.onlyVisible";

    /**
     * Implements IElementGroup with one constant, so UNBALANCED_ELEMENTS can be passed wherever an
     * IElementGroup is expected.
     */
    public enum UnbalancedElementGroup implements IElementGroup
    {
        UNBALANCED_ELEMENTS
    }

    /**
     * Private and emptied both in clearRepresentation and at the start of showInView, so its
     * contents never outlive the representation being replaced.
     */
    private final List<RepresentationNode> representationNodes = new ArrayList<>();
    /**
     * Null until createDrawableWidget runs and again after disposeView; every command callback
     * checks it for null and disposal before touching it.
     */
    private GraphWidget graphWidget;

    @Override
    public IViewId getViewId()
    {
        return ViewId.GRAPH_VIEW;
    }

    @Override
    public final List<Control> getControls()
    {
        // Before createDrawableWidget has run, this list holds a single null element.
        return Collections.singletonList(graphWidget);
    }

    /**
     * Factory hook for the widget; subclasses can override it to supply a differently configured
     * GraphWidget, while the default uses fresh options and no automatic zoom.
     */
    protected GraphWidget createGraphWidget(final Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createGraphWidget' must not be null";
        return new GraphWidget(viewContentArea, getSelectionProvider(), new GraphWidgetOptions(), AutozoomMode.NONE);
    }

    @Override
    protected final void createDrawableWidget(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'createDrawableWidget' must not be null";
        // The widget is stored before it is linked back to this view; focusRepresentationInView
        // makes the same setView call again after each focus.
        graphWidget = createGraphWidget(composite);
        graphWidget.setView(this);
    }

    /**
     * Returns null when no widget exists; a widget whose representation is not a
     * GraphRepresentation makes the cast fail.
     */
    protected final GraphRepresentation getGraphRepresentation()
    {
        if (graphWidget != null)
        {
            return (GraphRepresentation) graphWidget.getRepresentation();
        }
        return null;
    }

    /**
     * Safe to call after disposal, because the widget step is skipped when the field is null and
     * only the node list is emptied.
     */
    protected final void clearRepresentation()
    {
        representationNodes.clear();
        if (graphWidget != null)
        {
            graphWidget.clearContent();
        }
    }

    @Override
    protected void disposeView()
    {
        // The base class is disposed first; the selection is cleared before the widget is
        // disposed, and the field is nulled so later callbacks see the widget as gone.
        super.disposeView();
        if (graphWidget != null)
        {
            graphWidget.clearSelection();
            graphWidget.dispose();
            graphWidget = null;
        }
        // graphWidget is already null here, so this only empties representationNodes.
        clearRepresentation();
    }

    /**
     * Hook for subclasses; returning false keeps onHide from calling updateViewState after the
     * content is cleared.
     */
    protected boolean shouldRefreshOnHide()
    {
        return true;
    }

    @Override
    protected void onHide(final WorkbenchView.HideMode mode)
    {
        super.onHide(mode);
        // Hiding drops the shown graph; the view state is only recomputed when the hook allows it.
        clearRepresentation();
        if (shouldRefreshOnHide())
        {
            updateViewState();
        }
    }

    /**
     * Shows the result of a command that has already run. Redraw is switched off around show and
     * the follow-up updates and switched back on at the end. Unlike showInView, this path does not
     * ask the widget to reveal the input, and it makes the given ViewContent the active view. When
     * the widget is missing or disposed, the result is rolled back instead.
     */
    protected void showRepresentation(final GraphCommandWithResult<GraphRepresentation> command, final ViewContent view)
    {
        if (getGraphWidget() != null && !getGraphWidget().isDisposed())
        {
            getGraphWidget().clearSelection();
            getGraphWidget().setRedraw(false);
            final GraphRepresentation representation = command.getResult();
            // SCROLL_TO_TOP is always requested; FIT_TO_VIEW is added only when shouldFitToView
            // allows it.
            final EnumSet<ShowOption> showOptions = EnumSet.of(ShowOption.SCROLL_TO_TOP);
            if (shouldFitToView())
            {
                showOptions.add(ShowOption.FIT_TO_VIEW);
            }
            getGraphWidget().show(command.getResult(), showOptions);

            getSelectionProvider().refresh();
            resetViewport();
            // The highlight action is only touched when a highlight action id is defined.
            if (getHighlightInputActionId() != null)
            {
                setActionChecked(getHighlightInputActionId(), getInputHighlightState());
            }
            updateActionStates();
            updateRepresentationOptions(representation.getParserDependencyTypesForEdges(), representation.getFocusMode(),
                    representation.getRepresentationProperties());
            getGraphWidget().setRedraw(true);
            notifyContentChanged();
            // setBusy(false) comes before a command is started and setBusy(true) after its result
            // has been shown, in this method and in the callbacks below.
            setBusy(true);
            WorkbenchRegistry.getInstance().setActiveView(view);
        }
        else
        {
            // The widget is gone, so the computed representation is discarded rather than shown.
            rollbackRepresentation(command.getResult(), false, false);
            updateViewState();
        }
    }

    /**
     * Translates the options into the command's modes, properties and dependency types, turns the
     * elements into a set of named elements, and starts a ShowInViewCommand whose result replaces
     * the current graph.
     */
    @Override
    public void showInView(final IContext context, final List<Element> elements, final List<IStandardEnumeration> options,
            final ViewArguments additionalArguments, final boolean secondaryIdReused)
    {
        assert elements != null : "Parameter 'elements' of method 'showInView' must not be null";
        assert options != null : "Parameter 'option' of method 'showInView' must not be null";

        // Navigation history for this view and key starts over with each new input.
        ViewNavigationManager.getInstance().clearState(getViewId(), getNavigationKey());
        representationNodes.clear();
        FocusMode focusMode = null;
        PresentationMode presentationMode = null;
        GraphMode graphMode = null;
        final Set<CoreParserDependencyType> dependencyTypes = new HashSet<>();
        final EnumSet<RepresentationProperty> properties = EnumSet.noneOf(RepresentationProperty.class);
        // Options are sorted by class. For FocusMode, PresentationMode and GraphMode a later
        // option overwrites an earlier one, and any of them not given stays null. Properties and
        // dependency types accumulate. An unknown class only trips the assertion and is otherwise
        // ignored.
        for (final IStandardEnumeration option : options)
        {
            if (option instanceof FocusMode)
            {
                focusMode = (FocusMode) option;
            }
            else if (option instanceof PresentationMode)
            {
                presentationMode = (PresentationMode) option;
            }
            else if (option instanceof GraphMode)
            {
                graphMode = (GraphMode) option;
            }
            else if (option instanceof RepresentationProperty)
            {
                properties.add((RepresentationProperty) option);
            }
            else if (option instanceof CoreParserDependencyType)
            {
                dependencyTypes.add((CoreParserDependencyType) option);
            }
            else
            {
                assert false : "Unexpected class '" + option.getClass() + "' in 'showInView'";
            }
        }

        // No dependency type among the options means every type. For example, options holding only
        // a PresentationMode leave focusMode and graphMode null and select all
        // CoreParserDependencyType values.
        if (dependencyTypes.isEmpty())
        {
            dependencyTypes.addAll(CollectionUtility.asSet(CoreParserDependencyType.values()));
        }

        // The set collapses duplicate elements. With assertions disabled, an element that is not a
        // NamedElement fails at the cast instead.
        final Set<NamedElement> namedElements = new HashSet<>();
        for (final Element nextElement : elements)
        {
            assert nextElement instanceof NamedElement : "Not a named element: " + nextElement;
            namedElements.add((NamedElement) nextElement);
        }

        // -1 is passed when the secondary id is new; when it is reused, the id of the
        // representation now shown becomes the suffix, so the widget must already hold one.
        int nameSuffix = -1;
        if (secondaryIdReused)
        {
            assert graphWidget != null : "'m_graphWidget' of method 'showInView' must not be null";
            final NodeAndEdgeRepresentation currentRepresentation = graphWidget.getRepresentation();
            assert currentRepresentation != null : "'currentRepresentation' of method 'showInView' must not be null";
            nameSuffix = currentRepresentation.getId();
        }
        final ShowInViewCommand command = new ShowInViewCommand(getSoftwareSystemProvider(), namedElements, focusMode, presentationMode, properties,
                dependencyTypes, getEndpointType(), graphMode, nameSuffix, shouldApplyFilter());
        setBusy(false);
        if (command.getStatus().isSuccess())
        {
            // The callback reports completion through handleException after the base handling; a
            // null exception is treated as success, and any exception leads to rollback.
            final CommandCallback callback = new CommandCallback()
            {
                @Override
                public void handleException(final CommandException exception)
                {
                    super.handleException(exception);
                    // The widget is checked again because the view may have been disposed while
                    // the command was running.
                    if (exception == null && (GraphView.this.graphWidget != null) && (!GraphView.this.graphWidget.isDisposed()))
                    {
                        GraphView.this.graphWidget.clearSelection();
                        GraphView.this.graphWidget.setRedraw(false);
                        final GraphRepresentation representation = (GraphRepresentation) command.getResult();
                        // Unlike the other paths, a new input is both revealed and scrolled to the
                        // top.
                        final EnumSet<ShowOption> showOptions = EnumSet.of(ShowOption.REVEAL_INPUT, ShowOption.SCROLL_TO_TOP);
                        if (shouldFitToView())
                        {
                            showOptions.add(ShowOption.FIT_TO_VIEW);
                        }
                        GraphView.this.graphWidget.show(representation, showOptions);

                        getSelectionProvider().refresh();
                        resetViewport();

                        setActionChecked(getHighlightInputActionId(), getInputHighlightState());
                        updateRepresentationOptions(representation.getParserDependencyTypesForEdges(), representation.getFocusMode(),
                                representation.getRepresentationProperties());
                        highlightOriginalNodes(representation.getOriginalNodes());
                        updateActionStates();
                        GraphView.this.graphWidget.setRedraw(true);
                        // Lets the view react to whether the secondary id was reused, after the
                        // graph is drawn.
                        updateForSecondaryId(secondaryIdReused);
                        setBusy(true);
                    }
                    else
                    {
                        rollbackRepresentation(command.getResult(), false, false);
                        updateViewState();
                        setBusy(true);
                    }
                }
            };
            UserInterfaceAdapter.getInstance().execute(command, callback);
        }
    }

    /**
     * Rebuilds the graph from the navigation state stored for this view and key, which must exist.
     * The state is cleared before the GraphRefreshCommand runs and is put back only in the success
     * branch, so a further home request can find it again.
     */
    @Override
    public void requestHome()
    {
        final NavigationState initialViewState = ViewNavigationManager.getInstance().getState(getViewId(), getNavigationKey());
        assert initialViewState != null : "Parameter 'initialViewState' of method 'requestHome' must not be null";
        ViewNavigationManager.getInstance().clearState(getViewId(), getNavigationKey());

        final InternalNavigationState internalNavigationState = new InternalNavigationState(initialViewState, getCurrentNavigationContext());
        GraphMode graphMode = null;
        Set<CoreParserDependencyType> dependencyTypes = internalNavigationState.getDependencyTypesForEdges();
        EnumSet<RepresentationProperty> properties = internalNavigationState.getProperties();
        // The graph mode comes from the stored properties. TYPE_BASED_GRAPH together with
        // DONT_COLLECT_TYPES_RECURSIVELY gives TYPE_BASED_EXCLUDING_NESTED_TYPES, TYPE_BASED_GRAPH
        // alone gives TYPE_BASED_INCLUDING_NESTED_TYPES, and without TYPE_BASED_GRAPH the mode
        // stays null.
        if (properties.contains(RepresentationProperty.TYPE_BASED_GRAPH))
        {
            if (properties.contains(RepresentationProperty.DONT_COLLECT_TYPES_RECURSIVELY))
            {
                graphMode = GraphMode.TYPE_BASED_EXCLUDING_NESTED_TYPES;
            }
            else
            {
                graphMode = GraphMode.TYPE_BASED_INCLUDING_NESTED_TYPES;
            }
        }
        // The main nodes are copied into a new set, and the graph currently in the widget is
        // handed over as the representation to refresh.
        final GraphRefreshCommand cmd = new GraphRefreshCommand(getSoftwareSystemProvider(), (GraphRepresentation) graphWidget.getRepresentation(),
                new HashSet<>(internalNavigationState.getMainNodes()), internalNavigationState.getFocusMode(), internalNavigationState.getPresentationMode(), properties, dependencyTypes, getEndpointType(), graphMode, shouldApplyFilter());
        setBusy(false);
        if (cmd.getStatus().isSuccess())
        {
            final CommandCallback callback = new CommandCallback()
            {
                @Override
                public void handleException(final CommandException exception)
                {
                    super.handleException(exception);
                    if (exception == null && (GraphView.this.graphWidget != null) && (!GraphView.this.graphWidget.isDisposed()))
                    {
                        GraphView.this.graphWidget.clearSelection();
                        GraphView.this.graphWidget.setRedraw(false);
                        final GraphRepresentation representation = (GraphRepresentation) cmd.getResult();
                        // The home graph is shown with every ShowOption at once.
                        graphWidget.show(representation, EnumSet.allOf(ShowOption.class));
                        getSelectionProvider().refresh();
                        getDrawableWidget().resetView();
                        setActionChecked(getHighlightInputActionId(), getInputHighlightState());
                        updateRepresentationOptions(representation.getParserDependencyTypesForEdges(), representation.getFocusMode(),
                                representation.getRepresentationProperties());
                        // Connections are updated explicitly only on this path, after the
                        // representation options are applied.
                        GraphView.this.graphWidget.updateConnections();
                        highlightOriginalNodes(representation.getOriginalNodes());
                        updateActionStates();
                        GraphView.this.graphWidget.setRedraw(true);
                        notifyContentChanged();
                        setBusy(true);
                        // Restores the initial state that was cleared before the refresh.
                        ViewNavigationManager.getInstance().setState(initialViewState);
                    }
                    else
                    {
                        rollbackRepresentation(cmd.getResult(), false, false);
                        updateViewState();
                        setBusy(true);
                    }
                }
            };
            UserInterfaceAdapter.getInstance().execute(cmd, callback);
        }
    }

    /**
     * Runs a FocusCommand on the current graph. A type-based graph stays type-based:
     * TYPE_BASED_GRAPH and, with it, DONT_COLLECT_TYPES_RECURSIVELY are copied from the current
     * representation into the caller's properties set, which is modified in place.
     */
    @Override
    protected final void focusRepresentationInView(final Collection<RepresentationNode> elementsToFocus,
            final Set<CoreParserDependencyType> dependencyTypes, final FocusMode focusMode, final EnumSet<RepresentationProperty> properties)
    {
        assert elementsToFocus != null : "Parameter 'elementsToFocus' of method 'focusRepresentationInView' must not be null";
        assert dependencyTypes != null : "Parameter 'dependencyTypes' of method 'focusRepresentationInView' must not be null";
        assert focusMode != null : "Parameter 'focusMode' of method 'focusRepresentationInView' must not be null";
        assert properties != null : "Parameter 'properties' of method 'focusRepresentationInView' must not be null";
        assert graphWidget != null : " 'm_graphWidget' of method 'focusRepresentationInView' must not be null";
        final NodeAndEdgeRepresentation underlyingRepresentation = graphWidget.getRepresentation();
        assert underlyingRepresentation != null : "'underlyingRepresentation' of method 'focusRepresentationInView' must not be null";
        final EnumSet<RepresentationProperty> representationProperties = underlyingRepresentation.getRepresentationProperties();

        // DONT_COLLECT_TYPES_RECURSIVELY is copied only inside this branch. For example, if the
        // current graph has both properties and the caller passes an empty set, both are added; if
        // the current graph is not type-based, neither is copied.
        if (representationProperties.contains(RepresentationProperty.TYPE_BASED_GRAPH))
        {
            properties.add(RepresentationProperty.TYPE_BASED_GRAPH);
            if (underlyingRepresentation.getRepresentationProperties().contains(RepresentationProperty.DONT_COLLECT_TYPES_RECURSIVELY))
            {
                properties.add(RepresentationProperty.DONT_COLLECT_TYPES_RECURSIVELY);
            }
        }

        FocusCommand cmd = new FocusCommand(getSoftwareSystemProvider(), getGraphRepresentation(), elementsToFocus, dependencyTypes, focusMode,
                properties);
        if (cmd.getStatus().isSuccess())
        {
            final CommandCallback callback = new CommandCallback()
            {
                @Override
                public void handleException(final CommandException exception)
                {
                    super.handleException(exception);
                    if (exception == null && (GraphView.this.graphWidget != null) && (!GraphView.this.graphWidget.isDisposed()))
                    {
                        GraphView.this.graphWidget.clearSelection();
                        GraphView.this.graphWidget.setRedraw(false);
                        // A focus reveals the input but does not scroll to the top.
                        final EnumSet<ShowOption> showOptions = EnumSet.of(ShowOption.REVEAL_INPUT);
                        if (shouldFitToView())
                        {
                            showOptions.add(ShowOption.FIT_TO_VIEW);
                        }
                        final GraphRepresentation representation = (GraphRepresentation) cmd.getResult();
                        graphWidget.show(representation, showOptions);
                        getDrawableWidget().resetView();

                        highlightOriginalNodes(representation.getOriginalNodes());

                        // The state is pushed after the focused graph is shown, so the stored
                        // navigation state describes the new content.
                        pushNavigationState(graphWidget, Type.CONTENT_FOCUSED);
                        setActionChecked(getHighlightInputActionId(), getInputHighlightState());
                        updateRepresentationOptions(representation.getParserDependencyTypesForEdges(), representation.getFocusMode(),
                                representation.getRepresentationProperties());
                        updateEdgeFilters();
                        GraphView.this.graphWidget.setRedraw(true);
                        // The widget is linked to this view again after each focus.
                        GraphView.this.graphWidget.setView(GraphView.this);
                        updateActionStates();
                    }
                    else
                    {
                        rollbackRepresentation(cmd.getResult(), false, false);
                        updateViewState();
                    }
                }
            };
            UserInterfaceAdapter.getInstance().execute(cmd, callback);
        }
    }

    /**
     * Empty while the view is inactive or has no widget, even if the widget still has selected
     * items.
     */
    @Override
    public List<Element> getSelectedElements()
    {
        if (isActive() && graphWidget != null)
        {
            return graphWidget.getSelectedElements();
        }
        return Collections.emptyList();
    }

    /**
     * Hook whose value is passed to ShowInViewCommand and GraphRefreshCommand; subclasses can
     * return false to build the graph unfiltered.
     */
    protected boolean shouldApplyFilter()
    {
        return true;
    }

    /**
     * A graph needs to be rebuilt when the main or additional nodes of the state differ from the
     * ones shown, or when the presentation mode differs. On-demand cycle groups in the shown graph
     * are expanded first, so a state listing A and B matches a shown main node that is a cycle
     * group of A and B. A missing widget mode also counts as a change.
     */
    @Override
    protected boolean needsRepresentationCreation(final InternalNavigationState internalState)
    {
        assert internalState != null : "Parameter 'internalState' of method 'needsRepresentationCreation' must not be null";

        Collection<NamedElement> currentMainPathElements;
        Collection<NamedElement> currentAdditionals;
        // The widget is used without a null check, so this needs createDrawableWidget to have run.
        if (graphWidget.getRepresentation() != null)
        {
            currentMainPathElements = removeOnDemandCycles(graphWidget.getRepresentation().getMainNodes());
            currentAdditionals = removeOnDemandCycles(graphWidget.getRepresentation().getAdditionalNodes());
        }
        else
        {
            currentMainPathElements = Collections.emptySet();
            currentAdditionals = Collections.emptySet();
        }
        final boolean elementsChanged = !CollectionUtility.collectionsContainSameElements(internalState.getMainNodes(), currentMainPathElements)
                || !CollectionUtility.collectionsContainSameElements(internalState.getAdditionalElements(), currentAdditionals);
        final PresentationMode presentationMode = getDrawableWidget() != null ? getDrawableWidget().getPresentationMode() : null;
        final boolean shouldChangePresentationMode = presentationMode == null ? true : presentationMode != internalState.getPresentationMode();

        // Equivalent to returning elementsChanged || shouldChangePresentationMode.
        if (!elementsChanged && !shouldChangePresentationMode)
        {
            return false;
        }

        return true;
    }

    /**
     * Rebuilds the graph for a navigation state, which must not be an undo or redo state, by
     * running a CreateRepresentationCommand on the current GraphRepresentation. The state's
     * navigation id is passed along so the result can be matched to that state later.
     */
    @Override
    protected final void finishCreateRepresentation(final InternalNavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'finishCreateRepresentation' must not be null";
        assert !state.getNavigationState().isUndoRedo() : "Undo/Redo related states not supported in navigation, state id: "
                + state.getNavigationState().getId();
        final NodeAndEdgeRepresentation currentRepresentation = getDrawableWidget().getRepresentation();
        assert currentRepresentation != null && currentRepresentation instanceof GraphRepresentation : "Unexpected class in method 'finishCreateRepresentation': "
                + currentRepresentation;

        final CreateRepresentationCommand cmd = new CreateRepresentationCommand(getSoftwareSystemProvider(),
                (GraphRepresentation) currentRepresentation, state.getOriginalInput(), new HashSet<>(state.getMainNodes()), state.getAdditionalElements(),
                state.getDependencyTypesForEdges(), state.getFocusMode(), state.getPresentationMode(), state.getProperties(), state.getNavigationState()
                        .getId());

        if (cmd.getStatus().isSuccess())
        {
            // The pending state is cleared only once the command is known to be runnable and
            // before it starts.
            clearPendingState();
            UserInterfaceAdapter.getInstance().execute(cmd, new CommandCallback()
            {
                @Override
                public void handleException(final CommandException exception)
                {
                    super.handleException(exception);
                    if (exception == null && (GraphView.this.graphWidget != null) && (!GraphView.this.graphWidget.isDisposed()))
                    {
                        final EnumSet<ShowOption> showOptions = EnumSet.noneOf(ShowOption.class);
                        // Fitting needs both auto-fit and the fit hook; revealing the input needs
                        // at least one original node in the result.
                        if (isAutoFitEnabled() && shouldFitToView())
                        {
                            showOptions.add(ShowOption.FIT_TO_VIEW);
                        }

                        if (!cmd.getResult().getOriginalNodes().isEmpty())
                        {
                            showOptions.add(ShowOption.REVEAL_INPUT);
                        }
                        graphWidget.show(cmd.getResult(), showOptions);
                        // The zoom stored in the state is applied only when the graph was not
                        // fitted. For example, with auto-fit off, showOptions lacks FIT_TO_VIEW
                        // and the state's zoom level is restored.
                        applyNavigationState(state, !showOptions.contains(ShowOption.FIT_TO_VIEW), CreateRepresentationMode.NAVIGATION);
                        updateSelectionState(cmd.getResult(), state);
                        notifyContentChanged();
                    }
                    else
                    {
                        rollbackRepresentation(cmd.getResult(), false, false);
                        updateViewState();
                    }
                }
            });
        }
    }

    /**
     * Replaces each OnDemandCycleGroup with its cyclic elements and keeps every other element. The
     * result is a set, so [group(A, B), A, C] gives {A, B, C}. Expansion is one level only:
     * elements returned by a group are added as they are.
     */
    public Set<NamedElement> removeOnDemandCycles(final Collection<NamedElement> input)
    {
        assert input != null : "Parameter 'input' of method 'removeOnDemandCyclesFromCollection' must not be null";
        final Set<NamedElement> withoutCycles = new HashSet<>();
        for (final NamedElement namedElement : input)
        {
            if (namedElement instanceof OnDemandCycleGroup)
            {
                withoutCycles.addAll(((OnDemandCycleGroup) namedElement).getCyclicNamedElements());
            }
            else
            {
                withoutCycles.add(namedElement);
            }
        }
        return withoutCycles;
    }

    /**
     * Restores the selection, zoom and element collection state of a navigation state on the graph
     * already shown. Stored elements and endpoint pairs are mapped to widget items, and any that
     * are not in the current graph are skipped.
     */
    @Override
    protected void applyNavigationState(final InternalNavigationState state, final boolean applyZoomFromState,
            final CreateRepresentationMode createRepresentationMode)
    {
        assert state != null : "Parameter 'state' of method 'applyNavigationState' must not be null";

        final Collection<NamedElement> selected = state.getSelection();
        final Collection<Pair<NamedElement, NamedElement>> selectedConnections = state.getEndPointSelection();

        // Sized for every stored entry, though skipped entries leave it shorter.
        final Collection<DrawableItem> items = new ArrayList<>(selected.size() + selectedConnections.size());
        for (final NamedElement element : selected)
        {
            final DrawableNodeItem node = graphWidget.getNodeItem(element);
            if (node != null)
            {
                items.add(node);
            }
        }
        for (final Pair<NamedElement, NamedElement> dependency : selectedConnections)
        {
            final DrawableConnectionItem<? extends DrawableNodeItem> connection = graphWidget.getConnectionItem(dependency);
            if (connection != null)
            {
                items.add(connection);
            }
        }

        graphWidget.select(items, true);
        if (shouldResetView())
        {
            graphWidget.resetView();
        }
        if (applyZoomFromState)
        {
            // Only done when the caller did not fit the graph; the zoom is set after any view
            // reset.
            graphWidget.setZoomLevel(state.getZoomLevel());
        }

        // The selection provider gets the items the widget actually selected, not the requested
        // list.
        final IStructuredSelection selection = new StructuredSelection(graphWidget.getSelectedItems().toArray());
        getSelectionProvider().setSelection(selection);
        // Element collection state keyed by the navigation id is applied only when the graph is
        // rebuilt for navigation.
        if (createRepresentationMode == CreateRepresentationMode.NAVIGATION)
        {
            final NodeAndEdgeRepresentation representation = getDrawableWidget().getRepresentation();
            assert representation != null : "'representation' of method 'applyNavigationState' must not be null";
            representation.applyProgrammingElementCollectionsState(state.getNavigationState().getId());
        }
        updateActionStates();
        updateEdgeFilters();
        setActionChecked(getHighlightInputActionId(), getInputHighlightState());
    }

    @Override
    public final DrawableWidget getDrawableWidget()
    {
        // The same widget as getGraphWidget, typed as its base class; null before creation and
        // after disposal.
        return graphWidget;
    }

    //---- Gesture interface implementation

    @Override
    public boolean startElementsMoveInteraction(final Gesture gesture, final List<Element> selectedElements)
    {
        // Only a simple move of exactly one RepresentationNode is allowed. A composite move,
        // several elements, or a non-node element are all refused. An unhandled gesture falls
        // through to false when assertions are off.
        assert gesture != null : "Parameter 'gesture' of method 'startElementsMoveInteraction' must not be null";
        assert selectedElements != null : "Parameter 'selectedElements' of method 'startElementsMoveInteraction' must not be null";

        if (selectedElements.size() == 1 && selectedElements.get(0) instanceof RepresentationNode)
        {
            switch (gesture)
            {
            case MOVE_ELEMENT_SIMPLE:
                return true;
            case MOVE_ELEMENT_COMPOSITE:
                return false;
            default:
                assert false : "Unhandled gesture: " + gesture;
            }
        }
        return false;
    }

    /**
     * Centres the node horizontally on the target and clamps both coordinates at zero. For
     * example, a width of 51 at target x 100 gives 100 - round(25.5) = 74. With y dragging
     * allowed, a height of 30 at target y 10 gives 10 - 15 = -5, which is clamped to 0. Without
     * it, the node keeps its current y.
     */
    protected void setNodeLocation(final GraphNodeFigure node, final Point targetLocation, final boolean allowYAxisDragging)
    {
        assert node != null : "Parameter 'node' of method 'setLocation' must not be null";
        assert targetLocation != null : "Parameter 'targetLocation' of method 'setLocation' must not be null";

        int xLocation = targetLocation.x - Math.round((float) node.getSize().width / 2.0f);
        int yLocation = 0;
        if (allowYAxisDragging)
        {
            yLocation = targetLocation.y - node.getSize().height / 2;
        }
        else
        {
            yLocation = node.getLocation().y;
        }
        xLocation = Math.max(xLocation, 0);
        yLocation = Math.max(yLocation, 0);
        node.setLocation(new Point(xLocation, yLocation));
    }

    @Override
    public void inElementsMoveInteraction(final Gesture gesture, final List<Element> selectedElements, final Point sourceLocation,
            final Point targetLocation)
    {
        assert gesture != null : "Parameter 'gesture' of method 'inElementsMoveInteraction' must not be null";
        assert selectedElements != null : "Parameter 'selectedElements' of method 'inElementsMoveInteraction' must not be null";
        assert sourceLocation != null : "Parameter 'sourceLocation' of method 'inElementsMoveInteraction' must not be null";
        assert targetLocation != null : "Parameter 'targetLocation' of method 'inElementsMoveInteraction' must not be null";

        switch (gesture)
        {
        case MOVE_ELEMENT_SIMPLE:
            assert selectedElements.size() == 1 : "Exactly on element expected";
            Element element = selectedElements.get(0);
            assert element != null && element instanceof RepresentationNode : "Unexpected class in method 'inElementsMoveInteraction': " + element;
            // The widget is looked up by the node's underlying object, and the item found is
            // expected to be a GraphNodeFigure.
            GraphNodeFigure node = (GraphNodeFigure) graphWidget.getNodeItem(((RepresentationNode) element).getUnderlyingObject());
            setNodeLocation(node, targetLocation, allowYAxisDragging());
            break;
        case MOVE_ELEMENT_COMPOSITE:
            assert false : "Not supported";
            break;
        default:
            assert false : "Unhandled gesture: " + gesture;
        }
    }

    @Override
    public void finishElementsMoveInteraction(final Gesture gesture, final List<Element> selectedElements, final Point sourceLocation,
            final Point targetLocation)
    {
        assert gesture != null : "Parameter 'gesture' of method 'finishElementsMoveInnteraction' must not be null";
        assert sourceLocation != null : "Parameter 'sourceLocation' of method 'finishElementsMoveInnteraction' must not be null";
        assert targetLocation != null : "Parameter 'targetLocation' of method 'finishElementsMoveInnteraction' must not be null";

        switch (gesture)
        {
        case MOVE_ELEMENT_SIMPLE:
            // Completes the move in the widget; composite moves never get here because
            // startElementsMoveInteraction refuses them.
            graphWidget.finishMove(true);
            break;
        case MOVE_ELEMENT_COMPOSITE:
            assert false : "Not supported";
            break;
        default:
            assert false : "Unhandled gesture: " + gesture;
        }
    }

    /**
     * Hook; the default restricts node dragging to the x axis.
     */
    protected boolean allowYAxisDragging()
    {
        return false;
    }

    protected final GraphWidget getGraphWidget()
    {
        return graphWidget;
    }

    @Override
    protected final IFigure getFigureForImageExport()
    {
        assert graphWidget != null : "'m_graphWidget' of method 'getFigureForImageExport' must not be null";

        // Image export uses the whole contents figure of the canvas, not only the visible part.
        return graphWidget.getCanvas().getContents();
    }

    /**
     * Passed to ShowInViewCommand and GraphRefreshCommand; subclasses can override it to build
     * graphs from another endpoint type.
     */
    public EndpointType getEndpointType()
    {
        return EndpointType.PARSER_DEPENDENCY;
    }

    /**
     * Hook used by showRepresentation and the showInView callback; requestHome and
     * focusRepresentationInView call resetView directly and bypass it.
     */
    protected void resetViewport()
    {
        getDrawableWidget().resetView();
    }

    /**
     * The node parameter is only checked for null: the whole current selection is published, and
     * only while the view is active. The three methods below follow the same pattern.
     */
    @Override
    public final void nodeSelected(final RepresentationNode node)
    {
        assert node != null : "Parameter 'node' of method 'nodeSelected' must not be null";
        if (isActive())
        {
            pushNavigationState(graphWidget, Type.CONTENT_SELECTED);
            getSelectionProvider().setSelectedElements(getSelectedElements());
        }
    }

    @Override
    public final void nodeDeselected(final RepresentationNode node)
    {
        assert node != null : "Parameter 'node' of method 'nodeDeselected' must not be null";
        if (isActive())
        {
            pushNavigationState(graphWidget, Type.CONTENT_SELECTED);
            getSelectionProvider().setSelectedElements(getSelectedElements());
        }
    }

    @Override
    public final void edgeSelected(final RepresentationEdge<RepresentationNode> edge)
    {
        assert edge != null : "Parameter 'edge' of method 'edgeSelected' must not be null";
        if (isActive())
        {
            pushNavigationState(graphWidget, Type.CONTENT_SELECTED);
            getSelectionProvider().setSelectedElements(getSelectedElements());
        }
    }

    @Override
    public final void edgeDeselected(final RepresentationEdge<RepresentationNode> edge)
    {
        assert edge != null : "Parameter 'edge' of method 'edgeDeselected' must not be null";
        if (isActive())
        {
            pushNavigationState(graphWidget, Type.CONTENT_SELECTED);
            getSelectionProvider().setSelectedElements(getSelectedElements());
        }
    }

    /**
     * Only a GraphRepresentation is accepted; the command changes its presentation mode.
     */
    @Override
    protected GraphCommandWithResult<GraphRepresentation> getCommandForPresentationModification(final NodeAndEdgeRepresentation representation,
            final PresentationMode presentationMode)
    {
        assert representation != null && representation instanceof GraphRepresentation : "Unexpected class in method 'getCommandForPresentationModification': "
                + representation;
        return new PresentationModeCommand(getSoftwareSystemProvider(), (GraphRepresentation) representation, presentationMode);
    }

    @Override
    public void updateSelection()
    {
        // Same handling as the node and edge events, for a selection change that has no single
        // node or edge.
        if (isActive())
        {
            pushNavigationState(graphWidget, Type.CONTENT_SELECTED);
            getSelectionProvider().setSelectedElements(getSelectedElements());
        }
    }

    /**
     * Holds the presentation mode a show-in-view request should keep: HIERARCHICAL while nothing
     * is shown, otherwise the mode of the current graph, which must be set.
     */
    @Override
    public List<IStandardEnumeration> getAdditionalShowInViewOptions()
    {
        final List<IStandardEnumeration> options = new ArrayList<>(1);
        if (getDrawableWidget().getRepresentation() == null)
        {
            options.add(PresentationMode.HIERARCHICAL);
        }
        else
        {
            final PresentationMode presentationMode = getDrawableWidget().getPresentationMode();
            assert presentationMode != null : "'presentationMode' of method 'getAdditionalShowInViewOptions' must not be null";
            options.add(presentationMode);
        }
        return options;
    }

    @Override
    protected ExtendFocusCommandBase<? extends NodeAndEdgeRepresentation> getExtendFocusCommand(final ISoftwareSystemProvider provider,
            final NodeAndEdgeRepresentation currentRepresentation, final List<Element> selection, final boolean onlyVisible)
    {
        assert provider != null : "Parameter 'provider' of method 'getExtendFocusCommand' must not be null";
        assert currentRepresentation != null : "Parameter 'currentRepresentation' of method 'getExtendFocusCommand' must not be null";
        assert selection != null : "Parameter 'elementsToFocus' of method 'getExtendFocusCommand' must not be null";
        // The current representation is cast, so it must be a GraphRepresentation.
        return new ExtendFocusCommand(provider, (GraphRepresentation) currentRepresentation, selection, onlyVisible);
    }

    @Override
    protected RemoveFromFocusCommandBase<? extends NodeAndEdgeRepresentation> getRemoveFromFocusCommand(final ISoftwareSystemProvider provider,
            final NodeAndEdgeRepresentation currentRepresentation, final List<Element> selection)
    {
        assert provider != null : "Parameter 'provider' of method 'getRemoveFromFocusCommand' must not be null";
        assert currentRepresentation != null : "Parameter 'currentRepresentation' of method 'getRemoveFromFocusCommand' must not be null";
        assert selection != null : "Parameter 'elementsToRemoveFromFocus' of method 'getRemoveFromFocusCommand' must not be null";
        // The same cast as for extending the focus applies here.
        return new RemoveFromFocusCommand(provider, (GraphRepresentation) currentRepresentation, selection);
    }

    /**
     * The action id getters below return the identifier constants from the top of the class.
     */
    @Override
    protected String getHighlightInputActionId()
    {
        return HIGHLIGHT_INPUT_ID;
    }

    @Override
    protected String getShowOnlyDependenciesActionId()
    {
        return SHOW_ONLY_DEPENDENCIES_ID;
    }

    @Override
    protected String getShowOnlyViolationsActionId()
    {
        return SHOW_ONLY_VIOLATIONS_ID;
    }

    @Override
    protected String getAntialiasingActionId()
    {
        return ANTIALIASING_ID;
    }

    @Override
    protected String getHideSelfArcsActionId()
    {
        return HIDE_SELF_ARCS_ID;
    }

    @Override
    protected String getOnlyVisibleActionId()
    {
        return ONLY_VISIBLE_ID;
    }
}
