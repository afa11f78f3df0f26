/*
 * Shows a graph of workspace dependencies in which one selected node can be dragged in two ways. A
 * simple drag moves the node. A composite drag draws a ghost line to another node, and releasing
 * it runs a command that creates a manual dependency between the two underlying elements. A drag
 * runs as one start call, then repeated in-progress calls, then either finish or cancel, and
 * m_polyline exists only between the composite start and its finish or cancel. The graph is built
 * by an asynchronous representation command. A showInView request that arrives before any
 * representation exists is parked and applied in finishGraphCreation, while a request naming
 * elements not in the graph rebuilds it and then selects them.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.CreateManualWorkspaceDependencyCommand;
import com.landavex.sonargraph.core.command.system.CreateWorkspaceDependenciesRepresentationCommand;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableWidget;
import com.landavex.sonargraph.ui.swt.base.draw2d.IDrawableFigure;
import com.landavex.sonargraph.ui.swt.base.draw2d.IDrawableNode;
import com.landavex.sonargraph.ui.swt.base.view.ActivityEventBasedWorkerContext;
import com.landavex.sonargraph.ui.swt.base.view.Gesture;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;
import com.landavex.sonargraph.ui.swt.graph.GraphNodeFigure;
import com.landavex.sonargraph.ui.swt.graph.GraphView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class WorkspaceDependenciesView extends GraphView
{
    /**
     * One provider instance is shared by every view of this class and returned from
     * getDeadStateInfoProvider.
     */
    private static final WorkspaceDependenciesViewDeadStateInfoProvider DEAD_STATE_INFO_PROVIDER = new WorkspaceDependenciesViewDeadStateInfoProvider();

    /**
     * Stays true until the first successful graph build; while it is true, the build command runs
     * with the default worker context instead of one based on activity events.
     */
    private boolean m_initial = true;
    /**
     * Elements from a showInView call made while no representation was shown; finishGraphCreation
     * selects them and resets the field to null.
     */
    private List<Element> m_elementsForShowInViewSelection;
    /**
     * Ghost line on the top layer during a composite drag; it is non-null only between
     * startElementsMoveInteraction and finish or cancel for that gesture.
     */
    private Polyline m_polyline;

    /**
     * These item ids are handed to the base class through the getters near the end of the class.
     */
    private static final String SHOW_ONLY_VISIBLE_TOOLITEM_ID = "com.landavex.sonargraph.standalone.handledtoolitem.onlyVisible";
    private static final String HIGHLIGHT_ORIGINAL_INPUT_TOOLITEM_ID = "com.landavex.sonargraph.standalone.handledmenuitem.highlightInputWorkspaceDepView";
    private static final String SHOW_ONLY_DEPENDENCIES_OF_SELECTED_NODES_MENU_ID = "com.landavex.sonargraph.standalone.handledmenuitem.showOnlyDependenciesOfSelectedNodesWorkspaceDependenciesView";

    @Override
    public IViewId getViewId()
    {
        return ViewId.WORKSPACE_DEPENDENCIES_VIEW;
    }

    /**
     * Accepts the drag only when exactly one element is selected and it is a representation node;
     * any other selection returns false and no gesture state is created. The simple gesture needs
     * no setup, while the composite gesture adds an empty polyline that later calls reshape.
     */
    @Override
    public boolean startElementsMoveInteraction(final Gesture gesture, final List<Element> selectedElements)
    {
        assert gesture != null : "Parameter 'gesture' of method 'startElementsMoveInteraction' must not be null";
        assert selectedElements != null : "Parameter 'selectedElements' of method 'startElementsMoveInteraction' must not be null";

        if (selectedElements.size() == 1 && selectedElements.get(0) instanceof RepresentationNode)
        {
            switch (gesture)
            {
                case MOVE_ELEMENT_SIMPLE:
                    break;
                case MOVE_ELEMENT_COMPOSITE:
                    m_polyline = new Polyline();
                    getGraphWidget().addFigure(m_polyline, getGraphWidget().getTopLayer());
                    break;
                default:
                    assert false : "Unhandled gesture: " + gesture;
            }
            return true;
        }
        return false;
    }

    /**
     * Finds the dragged node among the current representation's nodes by identity and moves its
     * figure to the target; if the element is not among them, nothing moves. allowYAxisDragging
     * controls whether the vertical position may change.
     */
    private void move(final List<Element> selectedElements, final Point targetLocation)
    {
        assert selectedElements != null && !selectedElements.isEmpty() : "Parameter 'selectedElements' of method 'move' must not be empty";
        assert targetLocation != null : "Parameter 'targetLocation' of method 'move' must not be null";
        assert selectedElements.size() == 1 : "Exactly on element expected";

        final Element element = selectedElements.get(0);

        assert element != null && element instanceof RepresentationNode : "Unexpected class in method 'inElementsMoveInteraction': " + element;

        for (final RepresentationNode node : getGraphWidget().getUnderlyingRepresentation().getNodes())
        {
            if (node == element)
            {
                final GraphNodeFigure nodeFigure = (GraphNodeFigure) getGraphWidget().getNode(node);
                assert nodeFigure != null : "'nodeFigure' of method 'move' must not be null";
                setLocation(nodeFigure, targetLocation, allowYAxisDragging());
                break;
            }
        }
    }

    /**
     * Scrolls the viewport when the pointer leaves the visible client area, then redraws the ghost
     * line from the drag source to the pointer.
     */
    private void drawDependencyGhost(final Point sourceLocation, final Point targetLocation)
    {
        assert m_polyline != null : "'m_polyline' of method 'inElementsMoveInteraction' must not be null";
        assert sourceLocation != null : "Parameter 'sourceLocation' of method 'drawDependencyGhost' must not be null";
        assert targetLocation != null : "Parameter 'targetLocation' of method 'drawDependencyGhost' must not be null";

        final Rectangle clientArea = getGraphWidget().getFigureCanvas().getViewport().getClientArea();
        if (!clientArea.contains(targetLocation))
        {
            // The delta is how far the target lies past the nearer edge. For example, with client
            // x 100 and width 400, target x 550 gives delta.x 50 and target x 80 gives -20; an
            // axis still inside the area keeps 0.
            final Point delta = new Point();
            if (targetLocation.x > clientArea.x + clientArea.width || targetLocation.x < clientArea.x)
            {
                // Inside the outer test, lying right of the left edge can only mean lying past the
                // right edge.
                if (targetLocation.x > clientArea.x)
                {
                    delta.x = targetLocation.x - (clientArea.x + clientArea.width);
                }
                else
                {
                    delta.x = targetLocation.x - clientArea.x;
                }
            }

            if (targetLocation.y > clientArea.y + clientArea.height || targetLocation.y < clientArea.y)
            {
                if (targetLocation.y > clientArea.y)
                {
                    delta.y = targetLocation.y - (clientArea.y + clientArea.height);
                }
                else
                {
                    delta.y = targetLocation.y - clientArea.y;
                }
            }

            final Point currentViewLocation = getGraphWidget().getFigureCanvas().getViewport().getViewLocation();
            final Point newViewLocation = new Point(currentViewLocation);
            newViewLocation.translate(delta.x, delta.y);

            // The new view location is clamped at zero so scrolling left or up never goes before
            // the canvas origin.
            if (newViewLocation.x < 0)
            {
                newViewLocation.x = 0;
            }
            if (newViewLocation.y < 0)
            {
                newViewLocation.y = 0;
            }

            getGraphWidget().getFigureCanvas().getViewport().setViewLocation(newViewLocation);
        }

        // The line always has exactly two points, and both are replaced on each call.
        m_polyline.setPoints(new PointList(new int[] { sourceLocation.x, sourceLocation.y, targetLocation.x, targetLocation.y }));
        getGraphWidget().redraw();
    }

    /**
     * Called repeatedly during a drag. A simple gesture moves the node live, and a composite
     * gesture only updates the ghost line, so the model is unchanged until finish.
     */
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
                move(selectedElements, targetLocation);
                break;
            case MOVE_ELEMENT_COMPOSITE:
                drawDependencyGhost(sourceLocation, targetLocation);
                break;
            default:
                assert false : "Unhandled gesture: " + gesture;
        }
    }

    /**
     * Ends a drag. A simple move only relayouts with true. A composite drag removes the ghost,
     * resolves the figure under the drop point to a node and, if that node's element differs from
     * the dragged one, runs a command creating a manual dependency from the dragged element to it.
     */
    @Override
    public void finishElementsMoveInteraction(final Gesture gesture, final List<Element> selectedElements, final Point sourceLocation,
            final Point targetLocation)
    {
        assert gesture != null : "Parameter 'gesture' of method 'finishElementsMoveInnteraction' must not be null";
        assert selectedElements != null : "Parameter 'selectedElements' of method 'finishElementsMoveInnteraction' must not be null";
        assert selectedElements.size() == 1 : "Exactly one element expected";
        assert sourceLocation != null : "Parameter 'sourceLocation' of method 'finishElementsMoveInteraction' must not be null";
        assert targetLocation != null : "Parameter 'targetLocation' of method 'finishElementsMoveInteraction' must not be null";

        switch (gesture)
        {
            case MOVE_ELEMENT_SIMPLE:
                getGraphWidget().reLayout(true);
                break;
            case MOVE_ELEMENT_COMPOSITE:
            {
                // The ghost is removed and the field cleared before any lookup, so the next
                // composite start creates a fresh polyline.
                assert m_polyline != null : "'m_polyline' of method 'finishElementsMoveInteraction' must not be null";
                m_polyline.removeAllPoints();
                getGraphWidget().removeFigure(m_polyline);
                m_polyline = null;

                // Stays null when the drop lands on empty canvas or on a figure that is not itself
                // one of the widget's nodes; then no command is run.
                IWorkspaceDependencyElement foundTo = null;
                final IFigure figure = getGraphWidget().getFigureAt(targetLocation.x, targetLocation.y);
                if (figure != null)
                {
                    for (final IDrawableNode node : getGraphWidget().getNodes())
                    {
                        // Identity comparison: the figure under the point must be the node object,
                        // not merely belong to it.
                        if (node == figure)
                        {
                            final RepresentationNode targetNode = (RepresentationNode) node.getRepresentationElement();
                            foundTo = (IWorkspaceDependencyElement) targetNode.getUnderlyingObject();
                            break;
                        }
                    }
                }

                if (foundTo != null)
                {
                    final Element element = selectedElements.get(0);
                    assert element != null && element instanceof RepresentationNode : "Unexpected class in method 'finishElementsMoveInteraction': "
                            + element;
                    final IWorkspaceDependencyElement from = (IWorkspaceDependencyElement) ((RepresentationNode) element).getUnderlyingObject();
                    final IWorkspaceDependencyElement to = foundTo;

                    // Dropping a node onto itself creates nothing.
                    if (from != to)
                    {
                        // When the command collects its data, the interaction supplies the two
                        // endpoints and returns true to proceed. The creation result goes to the
                        // user interface adapter, and the navigation state is the manager's
                        // current one.
                        final CreateManualWorkspaceDependencyCommand cmd = new CreateManualWorkspaceDependencyCommand(getSoftwareSystemProvider(),
                                new CreateManualWorkspaceDependencyCommand.IInteraction()
                                {
                                    @Override
                                    public void processWorkspaceDependencyCreationResult(final OperationResult result)
                                    {
                                        UserInterfaceAdapter.getInstance().process(result);
                                    }

                                    @Override
                                    public boolean collect(final CreateManualWorkspaceDependencyCommand.WorkspaceDependencyData data)
                                    {
                                        assert data != null : "Parameter 'data' of method 'collect' must not be null";
                                        data.setEndpoints(from, to);
                                        return true;
                                    }

                                    @Override
                                    public INavigationState getNavigationState()
                                    {
                                        return ViewNavigationManager.getInstance().getCurrentNavigationState();
                                    }
                                });
                        UserInterfaceAdapter.getInstance().run(cmd);
                    }
                }
                // This relayout runs whether or not a dependency was created, including on drops
                // over empty canvas.
                getGraphWidget().reLayout(false);
                break;
            }
            default:
                assert false : "Unhandled gesture: " + gesture;
        }
    }

    /**
     * Cancel never touches the model; only the composite gesture has a ghost line to discard, and
     * clearing the field keeps the start and finish invariant.
     */
    @Override
    public void cancelElementsMoveInteraction(final Gesture gesture)
    {
        assert gesture != null : "Parameter 'gesture' of method 'cancelElementsMoveInteraction' must not be null";

        switch (gesture)
        {
            case MOVE_ELEMENT_SIMPLE:
                break;
            case MOVE_ELEMENT_COMPOSITE:
                assert m_polyline != null : "'m_polyline' of method 'cancelElementsMoveInteraction' must not be null";
                m_polyline.removeAllPoints();
                getGraphWidget().getContents().remove(m_polyline);
                m_polyline = null;
                break;
            default:
                assert false : "Unhandled gesture: " + gesture;
        }
    }

    /**
     * Rebuilds the graph with no preselection before the base class shows the view.
     */
    @Override
    protected void softwareSystemShow(final WorkbenchView.ShowMode mode)
    {
        createWorkspaceDependenciesWidget(null);
        super.softwareSystemShow(mode);
    }

    @Override
    protected NavigationState.IDeadStateInfoProvider getDeadStateInfoProvider()
    {
        return DEAD_STATE_INFO_PROVIDER;
    }

    @Override
    protected boolean hideOnSoftwareSystemClosed()
    {
        return false;
    }

    @Override
    protected boolean supportsCreationWithEmptyInput()
    {
        return true;
    }

    @Override
    protected String getHighlightOriginalSelectionHandledItemId()
    {
        return HIGHLIGHT_ORIGINAL_INPUT_TOOLITEM_ID;
    }

    /**
     * Drops the current representation from the model and marks the view not ready. If the command
     * is enabled, it runs the command and the consumer installs the result; if it is disabled,
     * nothing more happens here.
     */
    private void createWorkspaceDependenciesWidget(final List<Element> elements)
    {
        removeRepresentationInWidgetFromModel(false, false);

        final CreateWorkspaceDependenciesRepresentationCommand command = new CreateWorkspaceDependenciesRepresentationCommand(getSoftwareSystemProvider());

        setViewReady(false);

        if (command.isEnabled().isSuccess())
        {
            // Only the very first build uses the default worker context; every later build uses a
            // worker context based on activity events of the software system.
            final IWorkerContext workerContext = m_initial ? DefaultWorkerContext.INSTANCE : new ActivityEventBasedWorkerContext(
                    getSoftwareSystemProvider());
            UserInterfaceAdapter.getInstance().run(command, workerContext, new CommandResultConsumer()
            {
                @Override
                public void consume(final CommandException exception)
                {
                    super.consume(exception);
                    // Skips everything when the command failed, or when the widget is null or
                    // disposed because the view went away while the command ran.
                    if (exception == null && getGraphWidget() != null && !getGraphWidget().isDisposed())
                    {
                        // Listeners are removed and redraw is suspended while the new graph is
                        // installed, then restored at the end in reverse order.
                        getGraphWidget().removeListeners();
                        getGraphWidget().setRedraw(false);

                        final GraphRepresentation graphRepresentation = command.getRepresentation();

                        // SCROLL_TO_TOP is always set. FIT_TO_VIEW depends on fitToView, and
                        // REVEAL_INPUT is added only when the representation has main nodes.
                        final EnumSet<DrawableWidget.ShowOption> showOptions = EnumSet.of(DrawableWidget.ShowOption.SCROLL_TO_TOP);
                        if (fitToView())
                        {
                            showOptions.add(DrawableWidget.ShowOption.FIT_TO_VIEW);
                        }

                        if (!(graphRepresentation.getMainNodes().isEmpty()))
                        {
                            showOptions.add(DrawableWidget.ShowOption.REVEAL_INPUT);
                        }

                        getGraphWidget().show(graphRepresentation, showOptions);
                        getSelectionProviderAdapter().handleSelectionChanged();
                        // Applies any selection parked by showInView before a representation
                        // existed.
                        finishGraphCreation();
                        refreshUIElements();

                        updateStatusWidget(graphRepresentation.getParserDependencyTypesForEdges(), graphRepresentation.getFocusMode(),
                                graphRepresentation.getRepresentationProperties());

                        getGraphWidget().setRedraw(true);
                        getGraphWidget().addListeners(WorkspaceDependenciesView.this);
                        // Cleared only after a successful build, so a failed first build is
                        // retried with the default worker context.
                        m_initial = false;
                        // Non-null only when showInView found a requested element missing from the
                        // old graph; home and system show pass null.
                        if (elements != null)
                        {
                            select(elements);
                        }
                        performFinishShowInView(false);
                    }
                }
            });
        }
    }

    /**
     * Selects the figures of the given elements and reveals the first one found, skipping elements
     * that have no node. An empty list clears the selection. Each element is cast to NamedElement
     * and each figure to GraphNodeFigure, and redraw is suspended for the whole update.
     */
    private void select(final List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'select' must not be null";

        getGraphWidget().setRedraw(false);

        if (!elements.isEmpty())
        {
            final Collection<IDrawableFigure> items = new ArrayList<>(elements.size());
            for (final Element element : elements)
            {
                final GraphNodeFigure node = (GraphNodeFigure) getGraphWidget().getNode((NamedElement) element);
                if (node != null)
                {
                    items.add(node);
                }
            }
            getGraphWidget().setSelection(items, true);
            if (!items.isEmpty())
            {
                getGraphWidget().reveal((IDrawableNode) items.iterator().next());
            }
        }
        else
        {
            getGraphWidget().setSelection(Collections.emptyList(), true);
        }

        getGraphWidget().setRedraw(true);
    }

    /**
     * With a graph shown, selects the elements if every one has a node, or rebuilds the graph
     * otherwise. With no representation yet, it only parks the list and does not call
     * performFinishShowInView.
     */
    @Override
    public void showInView(final IContext context, final List<Element> elements, final List<IStandardEnumeration> options,
            final boolean secondaryIdReused)
    {
        assert elements != null : "Parameter 'elements' of method 'showInView' must not be null";

        if (getGraphWidget().getUnderlyingRepresentation() != null)
        {
            for (final Element element : elements)
            {
                if (getGraphWidget().getNode((NamedElement) element) == null)
                {
                    // An element is not part of the current graph, so the graph is recreated
                    createWorkspaceDependenciesWidget(elements);
                    return;
                }
            }
            select(elements);
            performFinishShowInView(false);
        }
        else
        {
            // A later call replaces any list parked earlier.
            m_elementsForShowInViewSelection = elements;
        }
    }

    /**
     * Runs after each successful build and applies the parked selection exactly once.
     */
    @Override
    protected void finishGraphCreation()
    {
        if (m_elementsForShowInViewSelection != null)
        {
            select(m_elementsForShowInViewSelection);
            m_elementsForShowInViewSelection = null;
        }
    }

    /**
     * Reset navigation and create a new home view.
     */
    public void requestHome()
    {
        ViewNavigationManager.getInstance().clear(getViewId(), getSecondaryId());
        createWorkspaceDependenciesWidget(null);
    }

    @Override
    public EndpointType getEndpointType()
    {
        return EndpointType.WORKSPACE_DEPENDENCY;
    }

    @Override
    protected String getShowOnlyDependenciesOfSelectedNodesHandledItemId()
    {
        return SHOW_ONLY_DEPENDENCIES_OF_SELECTED_NODES_MENU_ID;
    }

    /**
     * There are no handled items for showing only violations or hiding self arcs, so both getters
     * return null.
     */
    @Override
    protected String getShowOnlyViolationsHandledItemId()
    {
        return null;
    }

    @Override
    protected String getHideSelfArcsHandledItemId()
    {
        return null;
    }

    @Override
    protected String getOnlyVisibleHandledItemId()
    {
        return SHOW_ONLY_VISIBLE_TOOLITEM_ID;
    }

    @Override
    public boolean supportsDependencyTypeFocus()
    {
        return false;
    }
}
