/*
 * Builds and shows levelized node-and-edge graphs of model elements and keeps them in step with
 * navigation, focus changes and selection. Each way of producing a new GraphRepresentation
 * (showInView, requestHome, focusRepresentationInView and finishCreateRepresentationForNavigation)
 * builds a command, checks isEnabled and runs it through UserInterfaceAdapter. A
 * CommandResultConsumer callback then puts the result into the single GraphWidget field with
 * redraw switched off and updates selection, menu item state and the status widget. If the command
 * failed or the widget is null or disposed by then, the callback discards the new representation
 * and hides the view instead. The node, edge and canvas handlers record a CONTENT_SELECTED
 * navigation state and publish the selection, but only while the view reports ready.
 */
package com.landavex.sonargraph.ui.swt.graph;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.CreateGraphForPresentationModeChangeCommand;
import com.landavex.sonargraph.core.command.system.CreateGraphRepresentationForHomeRequestedCommand;
import com.landavex.sonargraph.core.command.system.CreateGraphRepresentationForNavigationCommand;
import com.landavex.sonargraph.core.command.system.CreateGraphRepresentationFromSelectionCommand;
import com.landavex.sonargraph.core.command.system.CreateRepresentationCommand;
import com.landavex.sonargraph.core.command.system.ExtendFocusCommand;
import com.landavex.sonargraph.core.command.system.ExtendGraphFocusCommand;
import com.landavex.sonargraph.core.command.system.FocusGraphRepresentationCommand;
import com.landavex.sonargraph.core.command.system.RemoveFromFocusCommand;
import com.landavex.sonargraph.core.command.system.RemoveFromGraphFocusCommand;
import com.landavex.sonargraph.core.model.analysis.OnDemandCycleGroup;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementGroup;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graph.GraphContext;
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
import com.landavex.sonargraph.foundation.utilities.CollectionUtility;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.ui.swt.base.draw2d.AutozoomMode;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableWidget;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableWidget.ShowOption;
import com.landavex.sonargraph.ui.swt.base.draw2d.IDrawableFigure;
import com.landavex.sonargraph.ui.swt.base.draw2d.IDrawableNode;
import com.landavex.sonargraph.ui.swt.base.view.Gesture;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.DrawableSlaveView;
import com.landavex.sonargraph.ui.swt.base.workbench.DrawableViewNavigationStateWrapper;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.NavigationState.Type;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Subclasses can change the widget and its behaviour through protected hooks such as
 * createGraphWidget, hideOnSoftwareSystemClosed, applyCycleAnalysis, allowYAxisDragging,
 * getEndpointType and finishGraphCreation. The creation, navigation and interaction logic stays
 * here.
 */
public class GraphView extends DrawableSlaveView
{
    /**
     * Handled menu and tool item ids, each returned by one of the get...HandledItemId overrides at
     * the end of the class. The highlight id is passed to updateHandledMenuItemState after a graph
     * is shown or a navigation state is applied.
     */
    private static final String HIGHLIGHT_ORIGINAL_INPUT_TOOLITEM_ID = "com.landavex.sonargraph.standalone.handledmenuitem.highlightInputGraphView";
    private static final String SHOW_ONLY_DEPENDENCIES_OF_SELECTED_NODES_MENU_ID = "com.landavex.sonargraph.standalone.handledmenuitem.showOnlyDependenciesOfSelectedNodesGraphView";
    private static final String SHOW_ONLY_VIOLATIONS = "com.landavex.sonargraph.standalone.handledmenuitem.showOnlyViolationsGraphView";
    private static final String HIDE_SELF_ARCS = "com.landavex.sonargraph.standalone.handledmenuitem.hideSelfArcsGraphView";
    private static final String SHOW_ONLY_VISIBLE_TOOLITEM_ID = "com.landavex.sonargraph.standalone.handledtoolitem.onlyVisible";

    /**
     * Cleared in clear() and at the start of showInView, so no nodes from an earlier graph are
     * kept.
     */
    private final List<RepresentationNode> m_currentlySelectedNodes = new ArrayList<>();
    /**
     * Created in createDrawableWidget and disposed and set to null in destroyViewContent. The
     * command callbacks test it for null or disposal before touching it.
     */
    private GraphWidget m_graphWidget;

    // Abstract implementations
    @Override
    public IViewId getViewId()
    {
        return ViewId.GRAPH_VIEW;
    }

    @Override
    public final List<Control> getControlsForInteraction()
    {
        // The graph widget is the only control offered for interaction; the cast gives the
        // singleton list the element type Control.
        return Collections.singletonList((Control) m_graphWidget);
    }

    @Override
    public final IContext getContext()
    {
        // A GraphContext carrying the flag true and the current representation is returned only
        // when a graph is shown and the widget filters to violations. In every other case,
        // including no widget or no representation, the base context is returned unchanged.
        final GraphRepresentation representation = getCurrentGraphRepresentation();
        if (representation != null && m_graphWidget != null)
        {
            if (m_graphWidget.showOnlyViolations())
            {
                return new GraphContext(super.getContext(), true, representation);
            }
        }
        return super.getContext();
    }

    protected GraphWidget createGraphWidget(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createGraphWidget' must not be null";
        // The default widget uses a LevelizedLayout and AutozoomMode.NONE and receives the view's
        // selection provider adapter. A subclass overrides this method to supply a differently
        // configured widget.
        return new GraphWidget(viewContentArea, getSelectionProviderAdapter(), new LevelizedLayout(), AutozoomMode.NONE);
    }

    @Override
    protected final void createDrawableWidget(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'createDrawableWidget' must not be null";

        // createGraphWidget is an overridable hook, so the widget may come from a subclass; it
        // must not return null, because addListeners is called on it directly.
        m_graphWidget = createGraphWidget(composite);

        // Registers this view as the widget's listener right after creation.
        m_graphWidget.addListeners(this);
    }

    /**
     * Shows the result of a representation command and then activates the given workbench view.
     * Unlike the other callbacks it does not inspect a command exception. It passes only
     * SCROLL_TO_TOP and, optionally, FIT_TO_VIEW, without REVEAL_INPUT.
     */
    protected void consumeRepresentationCommand(CreateRepresentationCommand<GraphRepresentation> command, IWorkbenchView view)
    {
        //there is a corner case in which the view is already disposed but the command is still executed
        //to prevent NPEs here, the command result is ignored in this case
        if (getGraphWidget() == null || getGraphWidget().isDisposed())
        {
            // With no live widget the representation built by the command is removed from the
            // model, because nothing can display it, and the view is hidden.
            removeRepresentationFromModel(command.getRepresentation(), false, false);
            hideView();
            return;
        }

        // Listeners are removed and redraw is switched off before the new graph is put in, so
        // filling the widget does not reach the selection handlers. The canvas is then painted
        // once at setRedraw(true) instead of after every step.
        getGraphWidget().removeListeners();
        getGraphWidget().setRedraw(false);

        GraphRepresentation representation = command.getRepresentation();

        // Each path uses its own option set: this one and showInView scroll to the top, showInView
        // and focusing add REVEAL_INPUT, and requestHome passes all options.
        EnumSet<ShowOption> showOptions = EnumSet.of(ShowOption.SCROLL_TO_TOP);
        if (fitToView())
        {
            showOptions.add(ShowOption.FIT_TO_VIEW);
        }

        getGraphWidget().show(command.getRepresentation(), showOptions);

        // Selection listeners are notified after the old graph has been replaced, because its
        // selection no longer applies.
        getSelectionProviderAdapter().handleSelectionChanged();

        finishGraphCreation();

        // The id is a non-null constant in this class, but a subclass override may return null, so
        // the menu item update is skipped in that case.
        if (getHighlightOriginalSelectionHandledItemId() != null)
        {
            updateHandledMenuItemState(getHighlightOriginalSelectionHandledItemId(), isOriginalSelectionHighlighted());
        }
        refreshUIElements();
        // The status widget reflects the edge dependency types, the focus mode and the properties
        // of the new representation.
        updateStatusWidget(representation.getParserDependencyTypesForEdges(), representation.getFocusMode(), representation.getRepresentationProperties());
        getGraphWidget().setRedraw(true);
        // The view is enabled and marked ready only after painting is back on. Until then,
        // selection events guarded by isReady are ignored.
        enableView();
        setViewReady(true);

        // The workbench view passed in, not necessarily this one, is the one brought to front.
        WorkbenchRegistry.getInstance().selectView(view);
    }

    @Override
    protected void destroyViewContent()
    {
        // The base content goes first. Listeners are removed before dispose, and the field is then
        // set to null, which the command callbacks check so they ignore results that arrive after
        // disposal.
        super.destroyViewContent();

        if (m_graphWidget != null)
        {
            m_graphWidget.removeListeners();
            m_graphWidget.dispose();
            m_graphWidget = null;
        }
        // Runs after the widget has been set to null, so clear only empties the node list here.
        clear();
    }

    protected final GraphRepresentation getCurrentGraphRepresentation()
    {
        // Returns null when there is no widget. The cast relies on every creation command in this
        // view producing a GraphRepresentation.
        return m_graphWidget != null ? (GraphRepresentation) m_graphWidget.getUnderlyingRepresentation() : null;
    }

    protected final void clear()
    {
        // Empties the node list and the widget's content but keeps the widget itself. It is called
        // on software system hide and after disposal in destroyViewContent.
        m_currentlySelectedNodes.clear();
        if (m_graphWidget != null)
        {
            m_graphWidget.clear();
        }
    }

    /**
     * Returns 'true', if view should be hidden, once model is closed. Default is 'true'.
     * @return boolean
     */
    protected boolean hideOnSoftwareSystemClosed()
    {
        // Default is true; subclasses that keep the view open after the system closes return
        // false.
        return true;
    }

    @Override
    protected void softwareSystemHide(HideMode mode)
    {
        super.softwareSystemHide(mode);
        // Content is cleared even when the view stays open. A subclass returning false therefore
        // keeps an empty view rather than one still drawing elements of the hidden system.
        clear();

        if (hideOnSoftwareSystemClosed())
        {
            hideView();
        }
    }

    // DrawableSlaveView interface
    /**
     * Creates a new graph representation and reveals a programming element in the graph.
     */
    @Override
    public void showInView(IContext context, List<Element> elements, List<IStandardEnumeration> options, boolean secondaryIdReused)
    {
        assert elements != null : "Parameter 'elements' of method 'showInView' must not be null";
        assert options != null : "Parameter 'option' of method 'showInView' must not be null";

        // The navigation history of this view and secondary id is reset, because the new graph
        // starts a fresh history.
        ViewNavigationManager.getInstance().clear(getViewId(), getSecondaryId());

        // Local node selection from a previous graph is dropped before the new one is built.
        m_currentlySelectedNodes.clear();

        FocusMode focusMode = null;
        PresentationMode presentationMode = null;
        GraphMode graphMode = null;
        Set<CoreParserDependencyType> dependencyTypes = new HashSet<>();
        EnumSet<RepresentationProperty> properties = EnumSet.noneOf(RepresentationProperty.class);

        // Options are sorted by runtime type. For focus, presentation and graph mode the last one
        // of each kind wins, while properties and dependency types accumulate. For example,
        // FocusMode X, then PresentationMode P, then FocusMode Y leaves focusMode Y and
        // presentationMode P. Any other type trips the assertion and is otherwise ignored, and
        // modes that never appear stay null.
        for (IStandardEnumeration option : options)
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

        // An empty dependency type set means all types: every CoreParserDependencyType value is
        // used for edges.
        if (dependencyTypes.isEmpty())
        {
            dependencyTypes.addAll(CollectionUtility.asSet(CoreParserDependencyType.values()));
        }
        // Elements are collected into a set, so duplicates collapse. Only the assertion checks
        // that each is a NamedElement; with assertions disabled, any other element makes the cast
        // throw ClassCastException.
        Set<NamedElement> namedElements = new HashSet<>();
        for (Element element : elements)
        {
            assert element instanceof NamedElement : "Not a named element: " + element;
            namedElements.add((NamedElement) element);
        }

        // -1 is the suffix for a fresh secondary id. When the id is reused, a widget with a
        // representation must already exist, and that representation's id is passed as the name
        // suffix.
        int nameSuffix = -1;
        if (secondaryIdReused)
        {
            assert m_graphWidget != null : "'m_graphWidget' of method 'showInView' must not be null";
            final NodeAndEdgeRepresentation currentRepresentation = m_graphWidget.getUnderlyingRepresentation();
            assert currentRepresentation != null : "'currentRepresentation' of method 'showInView' must not be null";
            nameSuffix = currentRepresentation.getId();
        }
        final CreateGraphRepresentationFromSelectionCommand command = new CreateGraphRepresentationFromSelectionCommand(
                getSoftwareSystemProvider(), namedElements, focusMode, presentationMode, properties, dependencyTypes, getEndpointType(),
                graphMode, nameSuffix, applyCycleAnalysis());
        // The view is marked not ready before the command runs, so node and canvas events during
        // creation are not saved as navigation states.
        setViewReady(false);

        // If the command reports that it is not enabled, nothing is run and no callback follows.
        if (command.isEnabled().isSuccess())
        {
            UserInterfaceAdapter.getInstance().run(command, new CommandResultConsumer()
            {
                @Override
                public void consume(CommandException exception)
                {
                    // Base consumer handling runs first, before the result is inspected.
                    super.consume(exception);

                    //there is a corner case in which the view is already disposed but the command is still executed
                    //to prevent NPEs here, the command result is ignored in this case
                    if (exception != null || m_graphWidget == null || m_graphWidget.isDisposed())
                    {
                        removeRepresentationFromModel(command.getRepresentation(), false, false);
                        hideView();
                        return;
                    }

                    m_graphWidget.removeListeners();
                    m_graphWidget.setRedraw(false);

                    GraphRepresentation representation = command.getRepresentation();

                    // Unlike consumeRepresentationCommand, this path also passes REVEAL_INPUT.
                    EnumSet<ShowOption> showOptions = EnumSet.of(ShowOption.REVEAL_INPUT, ShowOption.SCROLL_TO_TOP);
                    if (fitToView())
                    {
                        showOptions.add(ShowOption.FIT_TO_VIEW);
                    }

                    m_graphWidget.show(representation, showOptions);

                    getSelectionProviderAdapter().handleSelectionChanged();

                    // Subclass hook; the default highlights the original input.
                    finishGraphCreation();

                    updateHandledMenuItemState(getHighlightOriginalSelectionHandledItemId(), isOriginalSelectionHighlighted());
                    updateStatusWidget(representation.getParserDependencyTypesForEdges(), representation.getFocusMode(),
                            representation.getRepresentationProperties());

                    // Selection is set to the representation's original nodes, so the elements the
                    // caller passed in start out selected.
                    setSelection(representation.getOriginalNodes());

                    refreshUIElements();

                    m_graphWidget.setRedraw(true);

                    // The reuse flag is handed on to the base class, which completes showing the
                    // view.
                    performFinishShowInView(secondaryIdReused);
                }
            });
        }
    }

    @Override
    public void requestHome()
    {
        // Home rebuilds the graph from the first navigation state recorded for this view and
        // secondary id. The assertion requires that such a state exists.
        final NavigationState initialViewState = ViewNavigationManager.getInstance().getInitialViewNavigationState(getViewId(), getSecondaryId());
        assert initialViewState != null : "Parameter 'initialViewState' of method 'requestHome' must not be null";

        // History is cleared here, and the callback adds the initial state back as its first entry
        // after a successful rebuild.
        ViewNavigationManager.getInstance().clear(getViewId(), getSecondaryId());

        final DrawableViewNavigationStateWrapper internalNavigationState = new DrawableViewNavigationStateWrapper(initialViewState,
                getElementResolver());

        GraphMode graphMode = null;

        final Set<CoreParserDependencyType> dependencyTypes = internalNavigationState.getDependencyTypesForEdges();
        final EnumSet<RepresentationProperty> properties = internalNavigationState.getProperties();
        // The graph mode is recovered from the stored properties. TYPE_BASED_GRAPH with
        // DONT_COLLECT_TYPES_RECURSIVELY gives TYPE_BASED_EXCLUDING_NESTED_TYPES, and
        // TYPE_BASED_GRAPH alone gives TYPE_BASED_INCLUDING_NESTED_TYPES. Without TYPE_BASED_GRAPH
        // the mode stays null.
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

        // The command starts from the representation now shown, which requires a widget, and the
        // initial state's main nodes copied into a new HashSet, plus that state's focus mode,
        // presentation mode, properties and edge types.
        final CreateGraphRepresentationForHomeRequestedCommand cmd = new CreateGraphRepresentationForHomeRequestedCommand(
                getSoftwareSystemProvider(), (GraphRepresentation) m_graphWidget.getUnderlyingRepresentation(),
                new HashSet<>(internalNavigationState.getMainNodes()), internalNavigationState.getFocusMode(),
                internalNavigationState.getPresentationMode(), properties, dependencyTypes, getEndpointType(), graphMode,
                applyCycleAnalysis());
        // Not ready until the callback shows the home graph and calls setViewReady(true).
        setViewReady(false);

        if (cmd.isEnabled().isSuccess())
        {
            UserInterfaceAdapter.getInstance().run(cmd, new CommandResultConsumer()
            {
                @Override
                public void consume(CommandException exception)
                {
                    super.consume(exception);

                    //there is a corner case in which the view is already disposed but the command is still executed
                    //to prevent NPEs here, the command result is ignored in this case
                    if (exception != null || m_graphWidget == null || m_graphWidget.isDisposed())
                    {
                        removeRepresentationFromModel(cmd.getRepresentation(), false, false);
                        hideView();
                        return;
                    }

                    m_graphWidget.removeListeners();
                    m_graphWidget.setRedraw(false);

                    GraphRepresentation representation = cmd.getRepresentation();

                    // Home is the only path that passes every ShowOption at once.
                    m_graphWidget.show(representation, EnumSet.allOf(ShowOption.class));

                    getSelectionProviderAdapter().handleSelectionChanged();

                    // Highlighting is done directly rather than through finishGraphCreation, so a
                    // subclass override of that hook does not run on home.
                    getDrawableWidget().highlightOriginalInput();

                    updateHandledMenuItemState(getHighlightOriginalSelectionHandledItemId(), isOriginalSelectionHighlighted());
                    updateStatusWidget(representation.getParserDependencyTypesForEdges(), representation.getFocusMode(),
                            representation.getRepresentationProperties());

                    // home() is applied after show and highlighting and before the original nodes
                    // are selected.
                    m_graphWidget.home();

                    setSelection(representation.getOriginalNodes());

                    refreshUIElements();

                    m_graphWidget.setRedraw(true);
                    enableView();
                    setViewReady(true);

                    // Re-adding the initial state after the history was cleared makes it the
                    // starting entry again.
                    ViewNavigationManager.getInstance().addNavigationState(initialViewState);
                }
            });
        }
    }

    @Override
    protected final void focusRepresentationInView(java.util.Collection<RepresentationNode> elementsToFocus,
            Set<CoreParserDependencyType> dependencyTypes, FocusMode focusMode, EnumSet<RepresentationProperty> properties)
    {
        assert elementsToFocus != null : "Parameter 'elementsToFocus' of method 'focusRepresentationInView' must not be null";
        assert dependencyTypes != null : "Parameter 'dependencyTypes' of method 'focusRepresentationInView' must not be null";
        assert focusMode != null : "Parameter 'focusMode' of method 'focusRepresentationInView' must not be null";
        assert properties != null : "Parameter 'properties' of method 'focusRepresentationInView' must not be null";

        assert m_graphWidget != null : " 'm_graphWidget' of method 'focusRepresentationInView' must not be null";
        final NodeAndEdgeRepresentation underlyingRepresentation = m_graphWidget.getUnderlyingRepresentation();
        assert underlyingRepresentation != null : "'underlyingRepresentation' of method 'focusRepresentationInView' must not be null";

        // The current graph's type-based flags are copied into the caller's properties set, which
        // is changed in place, so the focused graph keeps the same type-based mode.
        // DONT_COLLECT_TYPES_RECURSIVELY is copied only together with TYPE_BASED_GRAPH.
        final EnumSet<RepresentationProperty> representationProperties = underlyingRepresentation.getRepresentationProperties();
        if (representationProperties.contains(RepresentationProperty.TYPE_BASED_GRAPH))
        {
            properties.add(RepresentationProperty.TYPE_BASED_GRAPH);

            if (underlyingRepresentation.getRepresentationProperties().contains(RepresentationProperty.DONT_COLLECT_TYPES_RECURSIVELY))
            {
                properties.add(RepresentationProperty.DONT_COLLECT_TYPES_RECURSIVELY);
            }
        }

        // The command starts from the current representation and the nodes to focus.
        final FocusGraphRepresentationCommand cmd = new FocusGraphRepresentationCommand(getSoftwareSystemProvider(),
                getCurrentGraphRepresentation(), elementsToFocus, dependencyTypes, focusMode, properties);
        // Unlike showInView and requestHome, this path does not mark the view not ready, so
        // selection events stay active while the command runs.
        if (cmd.isEnabled().isSuccess())
        {
            UserInterfaceAdapter.getInstance().run(cmd, new CommandResultConsumer()
            {
                @Override
                public void consume(CommandException exception)
                {
                    super.consume(exception);

                    //there is a corner case in which the view is already disposed but the command is still executed
                    //to prevent NPEs here, the command result is ignored in this case
                    if (exception != null || m_graphWidget == null || m_graphWidget.isDisposed())
                    {
                        removeRepresentationFromModel(cmd.getRepresentation(), false, false);
                        hideView();
                        return;
                    }

                    m_graphWidget.removeListeners();
                    m_graphWidget.setRedraw(false);

                    // No SCROLL_TO_TOP here, unlike the creation paths.
                    EnumSet<ShowOption> showOptions = EnumSet.of(ShowOption.REVEAL_INPUT);
                    if (fitToView())
                    {
                        showOptions.add(ShowOption.FIT_TO_VIEW);
                    }

                    final GraphRepresentation representation = cmd.getRepresentation();
                    m_graphWidget.show(representation, showOptions);

                    getDrawableWidget().highlightOriginalInput();
                    setSelection(representation.getOriginalNodes());
                    // The focus step is saved as a CONTENT_FOCUSED navigation state after the
                    // selection is set, so the saved state includes the newly selected original
                    // nodes.
                    saveViewState(m_graphWidget, Type.CONTENT_FOCUSED);
                    updateHandledMenuItemState(getHighlightOriginalSelectionHandledItemId(), isOriginalSelectionHighlighted());
                    updateStatusWidget(representation.getParserDependencyTypesForEdges(),
                            representation.getFocusMode(), representation.getRepresentationProperties());

                    refreshSelection();

                    m_graphWidget.setRedraw(true);
                    // Listeners come back only after redraw is on again, so selection events
                    // resume for the new graph.
                    m_graphWidget.addListeners(GraphView.this);

                    refreshUIElements();
                }
            });
        }
    }

    @Override
    public List<Element> getSelectedElements()
    {
        // Before the view is ready, or once the widget is gone, an empty list is returned, so
        // selection queries during creation see nothing.
        if (isReady() && m_graphWidget != null)
        {
            return m_graphWidget.getCurrentlySelectedElements();
        }
        else
        {
            return Collections.emptyList();
        }
    }

    protected boolean applyCycleAnalysis()
    {
        return true;
    }

    /**
     * Method decides whether the internal state forces a representation creation or not.
     * @param internalState the navigation state to compare with the current representation
     * @return true if the set of elements or the presentation mode are different.
     */
    @Override
    protected boolean needsRepresentationCreation(DrawableViewNavigationStateWrapper internalState)
    {
        assert internalState != null : "Parameter 'internalState' of method 'needsRepresentationCreation' must not be null";

        Collection<NamedElement> currentMainPathElements;
        Collection<NamedElement> currentAdditionals;
        if (m_graphWidget.getUnderlyingRepresentation() != null)
        {
            // The current graph's main and additional nodes are compared after expanding on-demand
            // cycle groups. For example, current main nodes {group of A and B, C} equal state main
            // nodes {A, B, C}. Order does not matter in the comparison.
            currentMainPathElements = removeOnDemandCyclesFromCollection(m_graphWidget.getUnderlyingRepresentation().getMainNodes());
            currentAdditionals = removeOnDemandCyclesFromCollection(m_graphWidget.getUnderlyingRepresentation().getAdditionalNodes());
        }
        else
        {
            // Without a representation both current sets are empty, so any state that has elements
            // counts as changed.
            currentMainPathElements = Collections.emptySet();
            currentAdditionals = Collections.emptySet();
        }

        boolean elementsChanged = !CollectionUtility.collectionsContainSameElements(internalState.getMainNodes(), currentMainPathElements) ||
                !CollectionUtility.collectionsContainSameElements(internalState.getAdditionalElements(), currentAdditionals);

        // With no widget or no presentation mode, presentationMode is null and a new
        // representation is always required. Otherwise one is required only when the state's mode
        // differs.
        final PresentationMode presentationMode = getDrawableWidget() != null ? getDrawableWidget().getPresentationMode() : null;
        final boolean shouldChangePresentationMode = presentationMode == null ? true : presentationMode != internalState.getPresentationMode();
        if (!elementsChanged && !shouldChangePresentationMode)
        {
            //A representation creation is not necessary. On demand cycle groups of the current representation
            //have been translated to their cyclic named elements for comparing.
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Once representation for navigation has been created, apply state.
     * @param state the navigation state to apply
     */
    @Override
    protected final void finishCreateRepresentationForNavigation(final DrawableViewNavigationStateWrapper state)
    {
        assert state != null : "Parameter 'state' of method 'finishCreateRepresentation' must not be null";
        assert !state.getNavigationState().isInvolvedInUndoRedoOperation() : "Undo/Redo related states not supported in navigation, state id: "
                + state.getNavigationState().getId();

        // The widget must already show a GraphRepresentation, which serves as the command's
        // starting point.
        NodeAndEdgeRepresentation currentRepresentation = getDrawableWidget().getUnderlyingRepresentation();
        assert currentRepresentation != null && currentRepresentation instanceof GraphRepresentation : "Unexpected class in method 'finishCreateRepresentation': "
                + currentRepresentation;

        // The command receives everything the recorded state holds: original input, main nodes
        // copied into a HashSet, additional elements, edge types, focus and presentation modes,
        // properties and the state's id.
        final CreateGraphRepresentationForNavigationCommand cmd = new CreateGraphRepresentationForNavigationCommand(
                getSoftwareSystemProvider(), (GraphRepresentation) currentRepresentation, state.getOriginalInput(),
                new HashSet<>(state.getMainNodes()), state.getAdditionalElements(), state.getDependencyTypesForEdges(),
                state.getFocusMode(), state.getPresentationMode(), state.getProperties(),
                state.getNavigationState().getId());

        if (cmd.isEnabled().isSuccess())
        {
            // The view is disabled while the command runs and is enabled again after the graph is
            // shown and the state applied.
            disableView();

            UserInterfaceAdapter.getInstance().run(cmd, new CommandResultConsumer()
            {
                @Override
                public void consume(CommandException exception)
                {
                    super.consume(exception);

                    //there is a corner case in which the view is already disposed but the command is still executed
                    //to prevent NPEs here, the command result is ignored in this case
                    if (exception != null || m_graphWidget == null || m_graphWidget.isDisposed())
                    {
                        removeRepresentationFromModel(cmd.getRepresentation(), false, false);
                        hideView();
                        return;
                    }

                    EnumSet<ShowOption> showOptions = EnumSet.noneOf(ShowOption.class);
                    // Fitting needs both autozoom and fitToView. When the graph is fitted,
                    // applyNavigationState is told not to apply the stored zoom, so the fitted
                    // zoom is kept. For example, with autozoom and fitting on, FIT_TO_VIEW is set
                    // and applyZoomFromState is false; otherwise the state's zoom level is
                    // restored.
                    if (autozoomEnabled() && fitToView())
                    {
                        showOptions.add(ShowOption.FIT_TO_VIEW);
                    }
                    // REVEAL_INPUT is added only when the rebuilt graph has original nodes to
                    // reveal.
                    if (!cmd.getRepresentation().getOriginalNodes().isEmpty())
                    {
                        showOptions.add(ShowOption.REVEAL_INPUT);
                    }
                    m_graphWidget.show(cmd.getRepresentation(), showOptions);
                    applyNavigationState(state, !showOptions.contains(ShowOption.FIT_TO_VIEW),
                            CreateRepresentationMode.NAVIGATION);

                    // The base class completes creation with the new representation and the state
                    // that produced it.
                    finishNonUndoRedoRepresentationCreation(cmd.getRepresentation(), state);

                    enableView();
                }
            });
        }
    }

    /**
     * Returns a new set and leaves the input unchanged. Each OnDemandCycleGroup is replaced by its
     * cyclic named elements, other elements are kept, and duplicates merge. For example, [group(A,
     * B), B, C] gives {A, B, C}, and empty input gives an empty set.
     */
    public Set<NamedElement> removeOnDemandCyclesFromCollection(Collection<NamedElement> input)
    {
        assert input != null : "Parameter 'input' of method 'removeOnDemandCyclesFromCollection' must not be null";
        final Set<NamedElement> withoutCycles = new HashSet<>();
        for (NamedElement namedElement : input)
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
     * Uses state to update the graph view accordingly.
     * @param state the navigation state to apply
     */
    @Override
    protected void applyNavigationState(final DrawableViewNavigationStateWrapper state, boolean applyZoomFromState, CreateRepresentationMode createRepresentationMode)
    {
        assert state != null : "Parameter 'state' of method 'applyNavigationState' must not be null";
        Collection<NamedElement> selected = state.getSelection();
        Collection<Pair<NamedElement, NamedElement>> selectedConnections = state.getEndPointSelection();
        // The capacity is sized for all selected nodes plus all selected connections, the largest
        // possible number of figures.
        final Collection<IDrawableFigure> items = new ArrayList<>(selected.size() + selectedConnections.size());
        // Stored elements are mapped to figures of the current widget. Elements without a figure,
        // because they are not in this graph, are skipped, so a partly outdated state still
        // selects what it can.
        for (NamedElement element : selected)
        {
            final IDrawableNode node = m_graphWidget.getNode(element);
            if (node != null)
            {
                items.add(node);
            }
        }

        // Stored connections are looked up by their endpoint pair, and pairs with no matching
        // connection are skipped.
        for (Pair<NamedElement, NamedElement> dependency : selectedConnections)
        {
            final IDrawableNode.IDrawableEdge<? extends IDrawableNode> connection = m_graphWidget.getConnection(dependency);
            if (connection != null)
            {
                items.add(connection);
            }
        }

        m_graphWidget.setSelection(items, true);

        // The original input is highlighted again only while the highlight menu item is checked.
        if (isHighlightInputMenuItemSelected())
        {
            m_graphWidget.highlightOriginalInput();
        }
        // The stored zoom level is used only when the caller asks for it; the navigation path
        // passes false when it has just fitted the graph.
        if (applyZoomFromState)
        {
            m_graphWidget.setZoomLevel(state.getZoomLevel());
        }
        // The event is built from the widget's actual selection rather than from the state, so
        // skipped elements are not reported.
        IStructuredSelection selection = new StructuredSelection(m_graphWidget.getSelectedElements().toArray());
        getSelectionProviderAdapter().handleSelectionChanged(selection);

        // Only in NAVIGATION mode is the representation's element-collection state applied, using
        // the state's id as key.
        if (createRepresentationMode == CreateRepresentationMode.NAVIGATION)
        {
            NodeAndEdgeRepresentation representation = getDrawableWidget().getUnderlyingRepresentation();
            assert representation != null : "'representation' of method 'applyNavigationState' must not be null";
            representation.applyProgrammingElementCollectionsState(state.getNavigationState().getId());
        }
        refreshUIElements();
        refreshSelection();
        updateHandledMenuItemState(getHighlightOriginalSelectionHandledItemId(), isOriginalSelectionHighlighted());
    }

    @Override
    public final DrawableWidget getDrawableWidget()
    {
        return m_graphWidget;
    }

    @Override
    public boolean startElementsMoveInteraction(Gesture gesture, List<Element> selectedElements)
    {
        assert gesture != null : "Parameter 'gesture' of method 'startElementsMoveInteraction' must not be null";
        assert selectedElements != null : "Parameter 'selectedElements' of method 'startElementsMoveInteraction' must not be null";

        // Dragging starts only for exactly one selected RepresentationNode with the simple
        // gesture. Composite moves and multiple selections return false.
        if (selectedElements.size() != 1 || !(selectedElements.get(0) instanceof RepresentationNode))
        {
            return false;
        }
        switch (gesture)
        {
        case MOVE_ELEMENT_SIMPLE:
            return true;
        case MOVE_ELEMENT_COMPOSITE:
            return false;
        default:
            assert false : "Unhandled gesture: " + gesture;
            break;
        }
        return false;
    }

    protected void setLocation(GraphNodeFigure node, Point targetLocation, boolean allowYAxisDragging)
    {
        assert node != null : "Parameter 'node' of method 'setLocation' must not be null";
        assert targetLocation != null : "Parameter 'targetLocation' of method 'setLocation' must not be null";

        // The target point becomes the node's centre. x is moved left by half the width, rounded,
        // and y by half the height using integer division when y dragging is allowed. For example,
        // target (100, 50) with size 41×20 gives x = 100 − 21 = 79 and y = 50 − 10 = 40.
        int xLocation = targetLocation.x - Math.round((node.getSize().width / 2f));
        int yLocation;
        if (allowYAxisDragging)
        {
            yLocation = targetLocation.y - node.getSize().height / 2;
        }
        else
        {
            //Keep the current y coordinate when dragging nodes around
            yLocation = node.getLocation().y;
        }
        // Both coordinates are clamped at 0, so a figure never moves left of or above the canvas
        // origin. For example, target x 10 with width 41 gives −11, which becomes 0.
        xLocation = Math.max(xLocation, 0);
        yLocation = Math.max(yLocation, 0);
        node.setLocation(new Point(xLocation, yLocation));
    }

    @Override
    public void inElementsMoveInteraction(Gesture gesture, List<Element> selectedElements, Point sourceLocation, Point targetLocation)
    {
        assert gesture != null : "Parameter 'gesture' of method 'inElementsMoveInteraction' must not be null";
        assert selectedElements != null : "Parameter 'selectedElements' of method 'inElementsMoveInteraction' must not be null";
        assert sourceLocation != null : "Parameter 'sourceLocation' of method 'inElementsMoveInteraction' must not be null";
        assert targetLocation != null : "Parameter 'targetLocation' of method 'inElementsMoveInteraction' must not be null";

        switch (gesture)
        {
        case MOVE_ELEMENT_SIMPLE:
            // startElementsMoveInteraction admits only a single RepresentationNode, which these
            // assertions rely on.
            assert selectedElements.size() == 1 : "Exactly on element expected";
            final Element element = selectedElements.get(0);
            assert element != null && element instanceof RepresentationNode : "Unexpected class in method 'inElementsMoveInteraction': "
                    + element;

            // The figure is looked up by the node's underlying object and cast to GraphNodeFigure.
            // Whether y may change is decided by the allowYAxisDragging hook.
            final GraphNodeFigure node = (GraphNodeFigure) m_graphWidget.getNode(((RepresentationNode) element).getUnderlyingObject());
            setLocation(node, targetLocation, allowYAxisDragging());
            break;
        case MOVE_ELEMENT_COMPOSITE:
            assert false : "Not supported";
            break;
        default:
            assert false : "Unhandled gesture: " + gesture;
            break;
        }
    }

    @Override
    public void finishElementsMoveInteraction(Gesture gesture, List<Element> selectedElements, Point sourceLocation, Point targetLocation)
    {
        assert gesture != null : "Parameter 'gesture' of method 'finishElementsMoveInnteraction' must not be null";
        assert sourceLocation != null : "Parameter 'sourceLocation' of method 'finishElementsMoveInnteraction' must not be null";
        assert targetLocation != null : "Parameter 'targetLocation' of method 'finishElementsMoveInnteraction' must not be null";

        // The source and target points are not used here. The node keeps the position set by the
        // last inElementsMoveInteraction call until the re-layout runs.
        switch (gesture)
        {
        case MOVE_ELEMENT_SIMPLE:
            //Re-layout graph.
            m_graphWidget.reLayout(true);
            break;
        case MOVE_ELEMENT_COMPOSITE:
            assert false : "Not supported";
            break;
        default:
            assert false : "Unhandled gesture: " + gesture;
            break;
        }
    }

    /**
     * Override and return true if you want to support dragging along y axis.
     * Default implementation returns false.
     * @return boolean, true if dragging around y axis is supported
     */
    protected boolean allowYAxisDragging()
    {
        return false;
    }

    protected final GraphWidget getGraphWidget()
    {
        return m_graphWidget;
    }

    @Override
    protected final IFigure getFigureForImageExport()
    {
        assert m_graphWidget != null : "'m_graphWidget' of method 'getFigureForImageExport' must not be null";
        // The Draw2D canvas contents figure is exported, which holds the whole drawing and not
        // only the visible viewport.
        return m_graphWidget.getFigureCanvas().getContents();
    }

    /**
     * Override to use another end point type.
     * @return The end point type used when creating the graph representation.
     */
    public EndpointType getEndpointType()
    {
        // Passed as the endpoint type when showInView and requestHome build their creation
        // commands.
        return EndpointType.PARSER_DEPENDENCY;
    }

    /**
     * Called, once the graph representation has been created.
     * Default implementation simply highlights original input.
     */
    protected void finishGraphCreation()
    {
        // Called from consumeRepresentationCommand and from the showInView callback, after the
        // graph is shown and selection listeners are notified.
        getDrawableWidget().highlightOriginalInput();
    }

    @Override
    public final void nodeSelected(RepresentationNode node)
    {
        assert node != null : "Parameter 'node' of method 'nodeSelected' must not be null";
        // While the view is ready, each selection change is saved as a CONTENT_SELECTED navigation
        // state and then published. The node or edge argument is only asserted; the published
        // selection is read in full from the widget.
        if (isReady())
        {
            saveViewState(m_graphWidget, Type.CONTENT_SELECTED);
            getSelectionProviderAdapter().handleSelectionChanged(getSelectedElements());
        }
    }

    @Override
    public final void nodeDeselected(RepresentationNode node)
    {
        assert node != null : "Parameter 'node' of method 'nodeDeselected' must not be null";
        // Deselection is saved the same way, so navigating back can restore the smaller selection.
        if (isReady())
        {
            saveViewState(m_graphWidget, Type.CONTENT_SELECTED);
            getSelectionProviderAdapter().handleSelectionChanged(getSelectedElements());
        }
    }

    @Override
    public final void edgeSelected(RepresentationEdge<RepresentationNode> edge)
    {
        assert edge != null : "Parameter 'edge' of method 'edgeSelected' must not be null";
        // Edge selection follows the same steps as node selection.
        if (isReady())
        {
            saveViewState(m_graphWidget, Type.CONTENT_SELECTED);
            getSelectionProviderAdapter().handleSelectionChanged(getSelectedElements());
        }
    }

    @Override
    public final void edgeDeselected(RepresentationEdge<RepresentationNode> edge)
    {
        assert edge != null : "Parameter 'edge' of method 'edgeDeselected' must not be null";
        // Edge deselection follows the same steps.
        if (isReady())
        {
            saveViewState(m_graphWidget, Type.CONTENT_SELECTED);
            getSelectionProviderAdapter().handleSelectionChanged(getSelectedElements());
        }
    }

    @Override
    protected CreateRepresentationCommand<GraphRepresentation> getCommandForPresentationModification(NodeAndEdgeRepresentation representation,
            PresentationMode presentationMode)
    {
        // Only a GraphRepresentation is accepted. The command rebuilds the given representation
        // with the new presentation mode.
        assert representation != null && representation instanceof GraphRepresentation : "Unexpected class in method 'getCommandForPresentationModification': "
                + representation;
        return new CreateGraphForPresentationModeChangeCommand(getSoftwareSystemProvider(), (GraphRepresentation) representation,
                presentationMode);
    }

    @Override
    public void canvasClicked()
    {
        // A click on empty canvas is saved and published like any other selection change, while
        // the view is ready.
        if (isReady())
        {
            saveViewState(m_graphWidget, Type.CONTENT_SELECTED);
            getSelectionProviderAdapter().handleSelectionChanged(getSelectedElements());
        }
    }
    /**
     * Returns the current presentation mode (hierarchical if there is no representation yet) as additional option.
     */
    @Override
    public List<IStandardEnumeration> getAdditionalShowInViewOptions()
    {
        // HIERARCHICAL is used when no representation is shown yet; otherwise the widget's current
        // presentation mode is used. Passed to showInView, this PresentationMode is picked up by
        // its option loop.
        final List<IStandardEnumeration> options = new ArrayList<>(1);
        if (getDrawableWidget().getUnderlyingRepresentation() == null)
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
    protected ExtendFocusCommand<? extends NodeAndEdgeRepresentation> getExtendFocusCommand(ISoftwareSystemProvider provider,
            NodeAndEdgeRepresentation currentRepresentation, List<Element> selection, boolean onlyVisible)
    {
        assert provider != null : "Parameter 'provider' of method 'getExtendFocusCommand' must not be null";
        assert currentRepresentation != null : "Parameter 'currentRepresentation' of method 'getExtendFocusCommand' must not be null";
        assert selection != null : "Parameter 'elementsToFocus' of method 'getExtendFocusCommand' must not be null";

        // The cast requires a GraphRepresentation, and onlyVisible is forwarded unchanged.
        return new ExtendGraphFocusCommand(provider, (GraphRepresentation) currentRepresentation, selection, onlyVisible);
    }

    @Override
    protected RemoveFromFocusCommand<? extends NodeAndEdgeRepresentation> getRemoveFromFocusCommand(ISoftwareSystemProvider provider,
            NodeAndEdgeRepresentation currentRepresentation, List<Element> selection)
    {
        assert provider != null : "Parameter 'provider' of method 'getRemoveFromFocusCommand' must not be null";
        assert currentRepresentation != null : "Parameter 'currentRepresentation' of method 'getRemoveFromFocusCommand' must not be null";
        assert selection != null : "Parameter 'elementsToRemoveFromFocus' of method 'getRemoveFromFocusCommand' must not be null";

        // The cast requires a GraphRepresentation, and the selection is passed as the set of
        // elements to remove.
        return new RemoveFromGraphFocusCommand(provider, (GraphRepresentation) currentRepresentation, selection);
    }

    @Override
    protected String getHighlightOriginalSelectionHandledItemId()
    {
        return HIGHLIGHT_ORIGINAL_INPUT_TOOLITEM_ID;
    }

    @Override
    protected String getShowOnlyDependenciesOfSelectedNodesHandledItemId()
    {
        return SHOW_ONLY_DEPENDENCIES_OF_SELECTED_NODES_MENU_ID;
    }

    @Override
    protected String getShowOnlyViolationsHandledItemId()
    {
        return SHOW_ONLY_VIOLATIONS;
    }

    @Override
    protected String getHideSelfArcsHandledItemId()
    {
        return HIDE_SELF_ARCS;
    }

    @Override
    protected String getOnlyVisibleHandledItemId()
    {
        return SHOW_ONLY_VISIBLE_TOOLITEM_ID;
    }

    public enum UnbalancedElementGroup implements IElementGroup
    {
        UNBALANCED_ELEMENTS;
    }
}
