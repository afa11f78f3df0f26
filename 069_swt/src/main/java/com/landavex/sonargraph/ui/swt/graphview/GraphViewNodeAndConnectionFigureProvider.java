/*
 * Builds and maintains the draw2d figures for one graph view representation on a canvas, and acts
 * as that canvas's listener. createGraphView rebuilds everything in two passes: it first adds
 * colored node figures for the visible nodes and the visible children of expanded nodes, then adds
 * connection figures for their visible outgoing dependencies. Clicks with modifiers change the
 * selected flags on model nodes and dependencies, and the local selected set and decorator maps
 * are kept in step, so the selection can be published through the SelectionProviderAdapter. Weight
 * decorators for selected connections and added decorators for added nodes live on the canvas
 * attic layer, with the maps recording which ones are present. Expand, collapse and node clicks
 * record navigation states holding the provider's snapshot and the top-most node path, and
 * restoreState and home replay such states.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IStateData;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.graphview.GraphViewCycleGroupNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewNode.GraphViewDependency;
import com.landavex.sonargraph.core.model.graphview.GraphViewRepresentation;
import com.landavex.sonargraph.core.model.graphview.GraphViewState;
import com.landavex.sonargraph.core.model.graphview.IGraphViewProvider;
import com.landavex.sonargraph.ui.swt.base.draw.DrawConnectionFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawModifier;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeAndConnectionFigureCanvas;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeFigure;
import com.landavex.sonargraph.ui.swt.base.view.SelectionProviderAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ElementInteractor;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.NavigationState.Type;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;
import com.landavex.sonargraph.ui.swt.dependenciesview.DeadStateInfoProvider;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GraphViewNodeAndConnectionFigureProvider implements DrawNodeFigure.INodeFigureProvider<GraphViewNode>, DrawConnectionFigure.IConnectionFigureProvider<GraphViewDependency>,
        DrawNodeAndConnectionFigureCanvas.IListener
{
    /**
     * Keys under which a navigation state stores the provider's representation snapshot (STATE)
     * and the relative path of the top-most visible node (TOP_MOST_NODE); completeState and
     * createAndAddNavigationState write them, and restoreState reads them back.
     */
    private static enum GraphViewNavigationStateData implements IStateData
    {
        STATE, TOP_MOST_NODE;
    }

    private final static Logger LOGGER = LoggerFactory.getLogger(GraphViewNodeAndConnectionFigureProvider.class);

    private final IViewId m_viewId;
    private final String m_secondaryId;
    private final DrawNodeAndConnectionFigureCanvas<GraphViewNode, GraphViewDependency, GraphViewLayout> m_canvas;
    private final IGraphViewProvider m_provider;
    private final GraphViewColorManager m_colorManager;
    private final SelectionProviderAdapter m_selectionProviderAdapter;
    private final ElementInteractor m_elementInteractor;
    private final GraphViewColorManager.IListener m_listener;
    /**
     * Figures whose model node is selected, in the order they were added; getSelectedElements
     * lists nodes in this order, and getFirstSelectedNodeFigureIndex uses the first entry.
     */
    private final Set<GraphViewNodeFigure> m_selectedGraphViewNodeFigures = new LinkedHashSet<>();
    /**
     * Selected connection figures mapped to the weight decorator shown for them on the attic
     * layer; the key set also serves as the local record of selected connections for
     * getSelectedElements and hasSelection.
     */
    private final Map<GraphViewNodeConnectionFigure, GraphViewNodeConnectionFigureWeightDecorator> m_selectedNodeConnectionFigureToDecorator = new LinkedHashMap<>();
    /**
     * Figures whose node is flagged as added, mapped to their added decorator, so that
     * aboutToUpdate can replace or remove the decorator on the attic layer.
     */
    private final Map<GraphViewNodeFigure, GraphViewNodeAddedDecorator> m_nodeToAddedDecorator = new LinkedHashMap<>();
    /**
     * A single router instance is passed to every connection figure created in
     * addOutgoingDependency.
     */
    private final GraphViewNodeConnectionFigureRouter m_router = new GraphViewNodeConnectionFigureRouter();
    /**
     * Lazily built cache of node figures sorted by position; it stays null until getNodeFigures
     * runs and is reset to null by clear, so a rebuilt view is read again.
     */
    private List<GraphViewNodeFigure> m_graphViewNodeFigures;

    public GraphViewNodeAndConnectionFigureProvider(IViewId viewId,
            String secondaryId,
            DrawNodeAndConnectionFigureCanvas<GraphViewNode, GraphViewDependency, GraphViewLayout> canvas,
            IGraphViewProvider provider,
            GraphViewColorManager colorManager,
            SelectionProviderAdapter selectionProviderAdapter,
            ElementInteractor elementInteractor,
            GraphViewColorManager.IListener listener)
    {
        assert viewId != null : "Parameter 'viewId' of method 'GraphViewNodeAndConnectionFigureProvider' must not be null";
        assert secondaryId != null : "Parameter 'secondaryId' of method 'GraphViewNodeAndConnectionFigureProvider' must not be null";
        assert canvas != null : "Parameter 'canvas' of method 'CycleViewNodeAndConnectionFigureProvider' must not be null";
        assert provider != null : "Parameter 'provider' of method 'GraphViewNodeAndConnectionFigureProvider' must not be null";
        assert colorManager != null : "Parameter 'colorManager' of method 'GraphViewNodeAndConnectionFigureProvider' must not be null";
        assert selectionProviderAdapter != null : "Parameter 'selectionProviderAdapter' of method 'GraphViewNodeAndConnectionFigureProvider' must not be null";
        assert elementInteractor != null : "Parameter 'elementInteractor' of method 'GraphViewNodeAndConnectionFigureProvider' must not be null";
        assert listener != null : "Parameter 'listener' of method 'GraphViewNodeAndConnectionFigureProvider' must not be null";

        m_viewId = viewId;
        m_secondaryId = secondaryId;
        m_canvas = canvas;
        // Registering in the constructor means canvas callbacks such as clicks, expand, collapse
        // and aboutToUpdate reach this instance before any view has been created.
        m_canvas.setListener(this);
        m_provider = provider;
        m_colorManager = colorManager;
        m_selectionProviderAdapter = selectionProviderAdapter;
        m_elementInteractor = elementInteractor;
        m_listener = listener;
    }

    /**
     * Returns the canvas node figures of both nesting levels, sorted top to bottom, then left to
     * right, with the fully qualified name breaking ties. The list is built only on the first call
     * after clear, so later bounds changes do not re-sort it until the next clear.
     */
    List<GraphViewNodeFigure> getNodeFigures()
    {
        if (m_graphViewNodeFigures == null)
        {
            final List<DrawNodeFigure<GraphViewNode>> nodeFigures = m_canvas.getNodeFigures();
            m_graphViewNodeFigures = new ArrayList<>(nodeFigures.size());
            for (final DrawNodeFigure<GraphViewNode> nextNodeFigure : nodeFigures)
            {
                // The casts below rely on the canvas holding only GraphViewNodeFigure instances,
                // which is what createGraphView adds.
                assert nextNodeFigure != null && nextNodeFigure instanceof GraphViewNodeFigure : "Unexpected class in method 'getNodeFigures': " + nextNodeFigure;

                m_graphViewNodeFigures.add((GraphViewNodeFigure) nextNodeFigure);
            }
            Collections.sort(m_graphViewNodeFigures, new Comparator<GraphViewNodeFigure>()
            {
                @Override
                public int compare(GraphViewNodeFigure f1, GraphViewNodeFigure f2)
                {
                    assert f1 != null : "Parameter 'f1' of method 'compare' must not be null";
                    assert f2 != null : "Parameter 'f2' of method 'compare' must not be null";

                    final Rectangle b1 = f1.getBounds();
                    final Rectangle b2 = f2.getBounds();

                    // Compares the top edges first, then the left edges. Example: figures at
                    // (x=10,y=0), (x=0,y=20) and (x=0,y=0) sort as (0,0), (10,0), (0,20), because
                    // a difference of 0 in y falls through to x.
                    int compared = b1.y - b2.y;
                    if (compared == 0)
                    {
                        compared = b1.x - b2.x;
                        if (compared == 0)
                        {
                            // The name comparison gives a fixed order to two figures that share
                            // the same top-left corner.
                            compared = f1.getNode().getFullyQualifiedName().compareTo(f2.getNode().getFullyQualifiedName());
                        }
                    }
                    return compared;
                }
            });
        }
        return m_graphViewNodeFigures;
    }

    /**
     * Creates one connection figure from an existing source figure to the target figure looked up
     * in the map built by createGraphView. The target must already have a figure, which is why
     * createGraphView creates all node figures before any connection. The source anchor gets
     * (from, to) and the target anchor gets (to, from), so each anchor is given the opposite end.
     */
    private void addOutgoingDependency(Map<GraphViewNode, DrawNodeFigure<GraphViewNode>> graphViewNodeToNodeFigure,
            DrawNodeFigure<GraphViewNode> fromNodeFigure,
            GraphViewDependency outgoingDependency)
    {
        assert graphViewNodeToNodeFigure != null : "Parameter 'graphViewNodeToNodeFigure' of method 'addOutgoingDependency' must not be null";
        assert fromNodeFigure != null : "Parameter 'fromNodeFigure' of method 'addOutgoingDependency' must not be null";
        assert outgoingDependency != null : "Parameter 'outgoingDependency' of method 'addOutgoingDependency' must not be null";

        final DrawNodeFigure<GraphViewNode> toNodeFigure = graphViewNodeToNodeFigure.get(outgoingDependency.getTo());
        // Precondition: the dependency's target is a node that received a figure, meaning it is
        // visible and is either top-level or a child of an expanded node.
        assert toNodeFigure != null : "'toNodeFigure' of method 'addOutgoingDependency' must not be null: " + outgoingDependency.getTo().fullyQualifiedName();

        final GraphViewNodeConnectionFigure nextConnectionFigure = new GraphViewNodeConnectionFigure(
                outgoingDependency,
                this,
                new GraphViewSourceNodeConnectionFigureAnchor((GraphViewNodeFigure) fromNodeFigure, (GraphViewNodeFigure) toNodeFigure),
                new GraphViewTargetNodeConnectionFigureAnchor((GraphViewNodeFigure) toNodeFigure, (GraphViewNodeFigure) fromNodeFigure),
                m_router);

        // The figure is placed on the canvas first; finishNodeConnectionFigureCreation then
        // restores its selected state and weight decorator.
        m_canvas.addConnectionFigure(nextConnectionFigure);
        finishNodeConnectionFigureCreation(nextConnectionFigure);
    }

    /**
     * Resets only the local bookkeeping: the cached sorted list, both decorator maps and the
     * selected set. Model selected flags are left untouched, and the canvas figures are removed
     * separately by m_canvas.clear(), which createGraphView calls right after this.
     */
    public void clear()
    {
        //--- first clean up this stuff!
        {
            m_graphViewNodeFigures = null;
            m_nodeToAddedDecorator.clear();
            m_selectedNodeConnectionFigureToDecorator.clear();
            m_selectedGraphViewNodeFigures.clear();
        }
    }

    /**
     * Syncs the local bookkeeping with the model flags of a newly created node figure. A node that
     * is already selected joins the selected set, and an added node gets an added decorator on the
     * attic layer. Because the model keeps its flags, a node's selection survives a full rebuild.
     */
    private void finishNodeFigureCreation(GraphViewNodeFigure nodeFigure)
    {
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'finishNodeFigureCreation' must not be null";

        if (nodeFigure.getNode().isSelected())
        {
            m_selectedGraphViewNodeFigures.add(nodeFigure);
        }
        if (nodeFigure.getNode().isAdded())
        {
            final GraphViewNodeAddedDecorator decorator = new GraphViewNodeAddedDecorator(nodeFigure);
            m_nodeToAddedDecorator.put(nodeFigure, decorator);
            m_canvas.addToAtticLayer(decorator);
        }
    }

    /**
     * Does the same for a connection: a dependency that is still selected in the model gets a
     * fresh weight decorator recorded in the map, so a connection's selection persists across
     * createGraphView.
     */
    private void finishNodeConnectionFigureCreation(GraphViewNodeConnectionFigure connectionFigure)
    {
        assert connectionFigure != null : "Parameter 'connectionFigure' of method 'finishNodeConnectionFigureCreation' must not be null";

        if (connectionFigure.getConnection().isSelected())
        {
            final GraphViewNodeConnectionFigureWeightDecorator decorator = new GraphViewNodeConnectionFigureWeightDecorator(connectionFigure);
            m_selectedNodeConnectionFigureToDecorator.put(connectionFigure, decorator);
            m_canvas.addToAtticLayer(decorator);
        }
    }

    /**
     * Rebuilds the whole figure tree for the representation. Nesting goes only one level deep: the
     * children of an expanded child get no figures. reveal may be null, and a reveal node that
     * received no figure is ignored.
     */
    public void createGraphView(GraphViewNode reveal, GraphViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createGraphView' must not be null";

        // Painting is suspended while figures are removed and added, and it is turned back on at
        // the end of the method.
        m_canvas.setRedraw(false);

        // The local state is cleared as well, so that no figure from the previous view lingers in
        // the selected set or in the decorator maps.
        clear();
        m_canvas.clear();

        // Colors are fetched once per rebuild; a node whose underlying object has no entry gets a
        // null background color.
        final Map<NamedElement, Color> namedElementToColor = m_colorManager.getElementColoring(m_listener, m_provider.getNamedElements(representation));

        //--- prepare the nodes
        {
            // Maps each model node, children included, to its figure, so the second pass can
            // resolve the source and target of dependencies at either level.
            final Map<GraphViewNode, DrawNodeFigure<GraphViewNode>> graphViewNodeToNodeFigure = new THashMap<>();

            // The same list drives both passes, so connections are created only for nodes that the
            // first pass considered.
            final List<GraphViewNode> nodes = representation.getChildren(GraphViewNode.class);
            for (final GraphViewNode next : nodes)
            {
                if (next.isVisible())
                {
                    final GraphViewNodeFigure nextNodeFigure = new GraphViewNodeFigure(next, this);
                    nextNodeFigure.setBackgroundColor(namedElementToColor.get(next.getUnderlyingObject()));
                    graphViewNodeToNodeFigure.put(next, nextNodeFigure);
                    m_canvas.addNodeFigure(nextNodeFigure);
                    finishNodeFigureCreation(nextNodeFigure);

                    if (next.isExpanded())
                    {
                        for (final GraphViewNode nextChild : next.getChildren(GraphViewNode.class))
                        {
                            if (nextChild.isVisible())
                            {
                                final GraphViewNodeFigure nextChildNodeFigure = new GraphViewNodeFigure(nextChild, this);
                                nextChildNodeFigure.setBackgroundColor(namedElementToColor.get(nextChild.getUnderlyingObject()));
                                graphViewNodeToNodeFigure.put(nextChild, nextChildNodeFigure);
                                // The child figure is attached to its parent figure and is also
                                // registered on the canvas, so m_canvas.getNodeFigures contains
                                // both levels.
                                nextNodeFigure.addChildNodeFigure(nextChildNodeFigure);
                                m_canvas.addNodeFigure(nextChildNodeFigure);
                                finishNodeFigureCreation(nextChildNodeFigure);
                            }
                        }
                    }
                }
            }

            //--- now add node connections
            for (final GraphViewNode nextNode : nodes)
            {
                // The second pass begins only after every node figure exists, because
                // addOutgoingDependency asserts that the target figure is present.
                if (nextNode.isVisible())
                {
                    final DrawNodeFigure<GraphViewNode> nextFromNodeFigure = graphViewNodeToNodeFigure.get(nextNode);
                    assert nextFromNodeFigure != null : "'nextFromNodeFigure' of method 'createRepresentation' must not be null";

                    //--- handle dependencies from parent
                    for (final GraphViewDependency nextOut : nextNode.getOutgoingDependencies())
                    {
                        // A dependency that is not visible is skipped even when both of its ends
                        // have figures.
                        if (nextOut.isVisible())
                        {
                            addOutgoingDependency(graphViewNodeToNodeFigure, nextFromNodeFigure, nextOut);
                        }
                    }

                    if (nextNode.isExpanded())
                    {
                        for (final GraphViewNode nextChildNode : nextNode.getChildren(GraphViewNode.class))
                        {
                            if (nextChildNode.isVisible())
                            {
                                final DrawNodeFigure<GraphViewNode> nextFromChildNodeFigure = graphViewNodeToNodeFigure.get(nextChildNode);
                                assert nextFromChildNodeFigure != null : "'nextFromChildNodeFigure' of method 'createRepresentation' must not be null";

                                //--- handle dependencies from child
                                for (final GraphViewDependency nextOut : nextChildNode.getOutgoingDependencies())
                                {
                                    if (nextOut.isVisible())
                                    {
                                        addOutgoingDependency(graphViewNodeToNodeFigure, nextFromChildNodeFigure, nextOut);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The canvas is updated once, after all nodes and connections are in place and before
            // any node is revealed.
            m_canvas.forceUpdate();
            if (reveal != null)
            {
                // reveal may name a node that received no figure, for example an invisible node or
                // a child of a collapsed node; in that case nothing is revealed.
                final DrawNodeFigure<GraphViewNode> figure = graphViewNodeToNodeFigure.get(reveal);
                if (figure != null)
                {
                    m_canvas.revealNode(figure);
                }
            }
        }

        m_canvas.setRedraw(true);
    }

    /**
     * Creates a navigation state of the given type for this view and id pair through the singleton
     * manager. It stores the provider's snapshot of the representation, adds the top-most node's
     * relative path only when a top-most figure exists, attaches the dead-state provider, and then
     * registers the state with the manager.
     */
    private void createAndAddNavigationState(Type type, GraphViewNodeFigure topMostNodeFigure, GraphViewRepresentation representation)
    {
        assert type != null : "Parameter 'type' of method 'createAndAddNavigationState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createAndAddNavigationState' must not be null";

        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(m_viewId, m_secondaryId, type);

        state.addViewData(GraphViewNavigationStateData.STATE, m_provider.createState(representation));
        if (topMostNodeFigure != null)
        {
            state.addString(GraphViewNavigationStateData.TOP_MOST_NODE, topMostNodeFigure.getNode().getRelativePath());
        }

        state.setDeadStateInfoProvider(DeadStateInfoProvider.INSTANCE);

        ViewNavigationManager.getInstance().addNavigationState(state);
    }

    /**
     * Handles a click that hit no node or connection. If the location lies inside an expanded
     * cycle group's bounds, the click is treated as a click on that group; otherwise the whole
     * selection is cleared. Listeners are notified only when the selection may have changed.
     */
    @Override
    public void handleNoNodeOrConnectionClicked(DrawModifier modifier, Point location)
    {
        assert modifier != null : "Parameter 'modifier' of method 'handleNoNodeOrConnectionClicked' must not be null";
        assert location != null : "Parameter 'location' of method 'handleNoNodeOrConnectionClicked' must not be null";

        LOGGER.debug("No node/connection clicked: " + location);

        m_canvas.setRedraw(false);

        GraphViewNodeFigure clicked = null;

        for (final GraphViewNodeFigure nextNodeFigure : getNodeFigures())
        {
            final GraphViewNode nextNode = nextNodeFigure.getNode();

            // Only expanded cycle group nodes are hit-tested here; clicks over any other kind of
            // node bounds fall through to clearing the selection.
            if (nextNode instanceof GraphViewCycleGroupNode && nextNode.isExpanded())
            {
                final Rectangle nextNodeFigureBounds = nextNodeFigure.getBounds();
                LOGGER.debug("Expanded cycle group '" + nextNode.getName() + ": " + nextNodeFigureBounds);

                if (nextNodeFigureBounds.contains(location))
                {
                    LOGGER.debug("Clicked");
                    clicked = nextNodeFigure;
                    // Since the list is sorted top to bottom and then left to right, when bounds
                    // overlap the first matching group in that order wins.
                    break;
                }
            }
        }

        boolean modifiedSelection;
        if (clicked != null)
        {
            clicked(clicked, modifier);
            // A click on a group always counts as a change, even when clicked() returned early
            // because a NONE click hit a group that was already selected.
            modifiedSelection = true;
        }
        else
        {
            // Clicking empty space also resets the model flags (updateModel is true), and the
            // listeners are notified only if something was actually selected.
            modifiedSelection = clearSelection(true);
        }

        m_canvas.setRedraw(true);

        if (modifiedSelection)
        {
            m_selectionProviderAdapter.handleSelectionChanged(getSelectedElements());
        }
    }

    /**
     * Drops the local selection and removes every weight decorator from the attic layer. With
     * updateModel true it also resets the model flags and invalidates the figures; with false the
     * model flags stay as they are. Returns true if any node or connection was selected. Example:
     * with no selected nodes and one selected connection, the call returns true and, when
     * updateModel is false, that connection's model flag is still set afterwards.
     */
    boolean clearSelection(boolean updateModel)
    {
        boolean cleared = false;

        if (updateModel)
        {
            for (final GraphViewNodeFigure next : m_selectedGraphViewNodeFigures)
            {
                next.getNode().setSelected(false);
                next.invalidate();
                cleared = true;
            }
        }
        else
        {
            if (!m_selectedGraphViewNodeFigures.isEmpty())
            {
                cleared = true;
            }
        }
        // The set is cleared after the loop rather than inside it, because removing elements
        // during the for-each loop would throw ConcurrentModificationException.
        m_selectedGraphViewNodeFigures.clear();

        if (!m_selectedNodeConnectionFigureToDecorator.isEmpty())
        {
            for (final Map.Entry<GraphViewNodeConnectionFigure, GraphViewNodeConnectionFigureWeightDecorator> nextEntry : m_selectedNodeConnectionFigureToDecorator.entrySet())
            {
                final GraphViewNodeConnectionFigure nextNodeConnectionFigure = nextEntry.getKey();
                if (updateModel)
                {
                    nextNodeConnectionFigure.invalidate();
                    nextNodeConnectionFigure.getConnection().setSelected(false);
                }
                m_canvas.removeFromAtticLayer(nextEntry.getValue());
            }
            // The map is cleared after iterating its entries, for the same reason as the node set
            // above.
            m_selectedNodeConnectionFigureToDecorator.clear();
            cleared = true;
        }
        return cleared;
    }

    /**
     * Applies a node click according to the modifier. PRIMARY toggles this node and keeps the
     * others selected. SHIFT clears everything and then toggles this node. NONE makes this node
     * the only selection, unless it is already selected, in which case nothing happens. Afterwards
     * a CONTENT_SELECTED navigation state is recorded with the current top-most node.
     */
    private void clicked(GraphViewNodeFigure nodeFigure, DrawModifier modifier)
    {
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'clicked' must not be null";
        assert modifier != null : "Parameter 'modifier' of method 'clicked' must not be null";

        switch (modifier)
        {
        case PRIMARY:
            if (nodeFigure.getNode().isSelected())
            {
                // The figure is removed before the toggle; if the node ends up selected, the check
                // below adds it back, so a PRIMARY click on a selected node leaves it out of the
                // set.
                m_selectedGraphViewNodeFigures.remove(nodeFigure);
            }
            nodeFigure.getNode().setSelected(!nodeFigure.getNode().isSelected());
            nodeFigure.invalidate();
            break;
        case SHIFT:
        {
            // clearSelection(true) also resets this node when it was in the selected set, so the
            // toggle that follows selects it.
            clearSelection(true);
            nodeFigure.getNode().setSelected(!nodeFigure.getNode().isSelected());
        }
            break;
        case NONE:
        {
            if (nodeFigure.getNode().isSelected())
            {
                // Returning here leaves the selection unchanged and records no navigation state.
                return;
            }
            clearSelection(true);
            nodeFigure.getNode().setSelected(!nodeFigure.getNode().isSelected());
        }
            break;
        default:
            assert false : "Unhandled modifier: " + modifier;
        }
        // This check serves all three modifiers; adding a figure that is already in the set has no
        // effect.
        if (nodeFigure.getNode().isSelected())
        {
            m_selectedGraphViewNodeFigures.add(nodeFigure);
        }

        //--- then navigation state
        createAndAddNavigationState(Type.CONTENT_SELECTED,
                (GraphViewNodeFigure) m_canvas.getTopMostVisibleNode(),
                nodeFigure.getNode().getParent(GraphViewRepresentation.class, ParentMode.FIRST_PARENT));
    }

    /**
     * Canvas callback for a node click. It applies the click while redraw is suspended and then
     * always publishes the current selection, even when a NONE click on a selected node changed
     * nothing.
     */
    @Override
    public void clicked(DrawNodeFigure<GraphViewNode> nodeFigure, DrawModifier modifier, IFigure source)
    {
        assert nodeFigure != null && nodeFigure instanceof GraphViewNodeFigure : "Unexpected class in method 'clicked': " + nodeFigure;

        m_canvas.setRedraw(false);
        final GraphViewNodeFigure graphViewNodeFigure = (GraphViewNodeFigure) nodeFigure;
        LOGGER.debug("Clicked: " + graphViewNodeFigure.getNode().getName());

        clicked(graphViewNodeFigure, modifier);

        m_canvas.setRedraw(true);
        m_selectionProviderAdapter.handleSelectionChanged(getSelectedElements());
    }

    /**
     * Handles a connection click with the same modifier rules as a node click. A connection counts
     * as selected locally only while it has an entry in the decorator map, so deselecting removes
     * its decorator and selecting adds a new one. No navigation state is recorded for connections.
     */
    @Override
    public void clicked(DrawConnectionFigure<GraphViewDependency> connectionFigure, DrawModifier modifier)
    {
        assert connectionFigure != null && connectionFigure instanceof GraphViewNodeConnectionFigure : "Unexpected class in method 'clicked': " + connectionFigure;

        m_canvas.setRedraw(false);

        final GraphViewNodeConnectionFigure graphViewNodeConnectionFigure = (GraphViewNodeConnectionFigure) connectionFigure;
        LOGGER.debug("Clicked: " + graphViewNodeConnectionFigure.getConnection().getName());
        switch (modifier)
        {
        case PRIMARY:
            if (graphViewNodeConnectionFigure.getConnection().isSelected())
            {
                // Removing the map entry together with the model flag keeps getSelectedElements
                // and hasSelection consistent with the model.
                final GraphViewNodeConnectionFigureWeightDecorator decorator = m_selectedNodeConnectionFigureToDecorator.remove(graphViewNodeConnectionFigure);
                if (decorator != null)
                {
                    m_canvas.removeFromAtticLayer(decorator);
                }
            }
            graphViewNodeConnectionFigure.getConnection().setSelected(!graphViewNodeConnectionFigure.getConnection().isSelected());
            graphViewNodeConnectionFigure.invalidate();
            break;
        case SHIFT:
        {
            clearSelection(true);
            graphViewNodeConnectionFigure.getConnection().setSelected(!graphViewNodeConnectionFigure.getConnection().isSelected());
        }
            break;
        case NONE:
        {
            if (graphViewNodeConnectionFigure.getConnection().isSelected())
            {
                // Redraw has to be restored on this early return because the end of the method is
                // skipped; no selection notification is sent in this case.
                m_canvas.setRedraw(true);
                return;
            }
            clearSelection(true);
            graphViewNodeConnectionFigure.getConnection().setSelected(!graphViewNodeConnectionFigure.getConnection().isSelected());
        }
            break;
        default:
            assert false : "Unhandled modifier: " + modifier;
        }

        // On the SHIFT and NONE paths, clearSelection has already removed any earlier decorator,
        // so exactly one new entry is added here for the selected connection.
        if (graphViewNodeConnectionFigure.getConnection().isSelected())
        {
            final GraphViewNodeConnectionFigureWeightDecorator decorator = new GraphViewNodeConnectionFigureWeightDecorator(graphViewNodeConnectionFigure);
            m_selectedNodeConnectionFigureToDecorator.put(graphViewNodeConnectionFigure, decorator);
            m_canvas.addToAtticLayer(decorator);
        }

        m_canvas.setRedraw(true);
        m_selectionProviderAdapter.handleSelectionChanged(getSelectedElements());
    }

    /**
     * Collapses the node in the provider's model and rebuilds the whole view from the node's
     * representation without revealing anything. It then records a CONTENT_COLLAPSED state with
     * the top-most node of the new canvas.
     */
    @Override
    public void collapse(DrawNodeFigure<GraphViewNode> nodeFigure)
    {
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'collapse' must not be null";

        final GraphViewRepresentation representation = nodeFigure.getNode().getParent(GraphViewRepresentation.class, ParentMode.FIRST_PARENT);
        assert representation != null : "Parameter 'representation' of method 'collapse' must not be null";

        // Element interaction stays disabled while the model and the figures are being replaced,
        // and it is enabled again before the navigation state is recorded.
        m_elementInteractor.disable();
        m_provider.collapse(nodeFigure.getNode());
        createGraphView(null, representation);
        m_elementInteractor.enable();

        createAndAddNavigationState(Type.CONTENT_COLLAPSED,
                (GraphViewNodeFigure) m_canvas.getTopMostVisibleNode(),
                representation);

    }

    /**
     * Mirrors collapse: expands the node in the provider's model, rebuilds the view without
     * revealing anything, and records a CONTENT_EXPANDED state.
     */
    @Override
    public void expand(DrawNodeFigure<GraphViewNode> nodeFigure)
    {
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'expand' must not be null";

        final GraphViewRepresentation representation = nodeFigure.getNode().getParent(GraphViewRepresentation.class, ParentMode.FIRST_PARENT);
        assert representation != null : "Parameter 'representation' of method 'expand' must not be null";

        m_elementInteractor.disable();
        m_provider.expand(nodeFigure.getNode());
        createGraphView(null, representation);
        m_elementInteractor.enable();

        createAndAddNavigationState(Type.CONTENT_EXPANDED,
                (GraphViewNodeFigure) m_canvas.getTopMostVisibleNode(),
                representation);

    }

    /**
     * Refreshes the existing figures from the model without a rebuild; interaction is disabled and
     * redraw is suspended for the duration.
     */
    public void updated()
    {
        m_elementInteractor.disable();
        m_canvas.setRedraw(false);
        m_canvas.updateFromModel();
        m_canvas.setRedraw(true);
        m_elementInteractor.enable();
    }

    /**
     * Rebuilds the view after a state has been restored and reveals the given node if it has a
     * figure; unlike expand and collapse, this records no navigation state.
     */
    public void stateRestored(GraphViewNode reveal, GraphViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'stateRestored' must not be null";

        m_elementInteractor.disable();
        m_canvas.setRedraw(false);
        createGraphView(reveal, representation);

        m_canvas.setRedraw(true);
        m_elementInteractor.enable();
    }

    /**
     * Lists the selected nodes in selection order, followed by the selected connections in the
     * order their decorators were recorded; the list's capacity is sized for both groups.
     */
    public List<Element> getSelectedElements()
    {
        final List<Element> elements = new ArrayList<>(m_selectedGraphViewNodeFigures.size() + m_selectedNodeConnectionFigureToDecorator.size());
        for (final GraphViewNodeFigure next : m_selectedGraphViewNodeFigures)
        {
            elements.add(next.getNode());
        }
        for (final GraphViewNodeConnectionFigure next : m_selectedNodeConnectionFigureToDecorator.keySet())
        {
            elements.add(next.getConnection());
        }
        return elements;
    }

    /**
     * Before a connection figure updates, a selected connection gets a fresh weight decorator that
     * replaces the old one. Unselected connections are not handled here; their decorators go away
     * through clearSelection or the PRIMARY deselect path.
     */
    @Override
    public void aboutToUpdate(DrawConnectionFigure<GraphViewDependency> connectionFigure)
    {
        assert connectionFigure != null && connectionFigure instanceof GraphViewNodeConnectionFigure : "Unexpected class in method 'aboutToUpdate': " + connectionFigure;

        if (connectionFigure.getConnection().isSelected())
        {
            final GraphViewNodeConnectionFigureWeightDecorator decorator = new GraphViewNodeConnectionFigureWeightDecorator((GraphViewNodeConnectionFigure) connectionFigure);
            // put returns the decorator it replaced, and that one is removed from the attic layer
            // before the new one is added, leaving one decorator for the connection.
            final GraphViewNodeConnectionFigureWeightDecorator previous = m_selectedNodeConnectionFigureToDecorator.put((GraphViewNodeConnectionFigure) connectionFigure, decorator);
            if (previous != null)
            {
                m_canvas.removeFromAtticLayer(previous);
            }
            m_canvas.addToAtticLayer(decorator);
        }
    }

    /**
     * Before a node figure updates, an added node gets a fresh decorator that replaces any old
     * one, and a node that is no longer added has its decorator removed, if it had one.
     */
    @Override
    public void aboutToUpdate(DrawNodeFigure<GraphViewNode> nodeFigure)
    {
        assert nodeFigure != null && nodeFigure instanceof GraphViewNodeFigure : "Unexpected class in method 'aboutToUpdate': " + nodeFigure;

        if (nodeFigure.getNode().isAdded())
        {
            final GraphViewNodeAddedDecorator decorator = new GraphViewNodeAddedDecorator((GraphViewNodeFigure) nodeFigure);
            final GraphViewNodeAddedDecorator previous = m_nodeToAddedDecorator.put((GraphViewNodeFigure) nodeFigure, decorator);
            if (previous != null)
            {
                m_canvas.removeFromAtticLayer(previous);
            }
            m_canvas.addToAtticLayer(decorator);
        }
        else
        {
            final GraphViewNodeAddedDecorator removed = m_nodeToAddedDecorator.remove(nodeFigure);
            if (removed != null)
            {
                m_canvas.removeFromAtticLayer(removed);
            }
        }
    }

    /**
     * Collects the cycle groups behind the cycle group node figures now on the canvas, at both
     * nesting levels and in canvas order, skipping nodes without a basedOn group; a group appears
     * once for each figure based on it.
     */
    public List<CycleGroup> getCycleGroups()
    {
        final List<DrawNodeFigure<GraphViewNode>> nodeFigures = m_canvas.getNodeFigures();
        final List<CycleGroup> cycleGroups = new ArrayList<>();
        for (final DrawNodeFigure<GraphViewNode> next : nodeFigures)
        {
            if (next.getNode() instanceof GraphViewCycleGroupNode && ((GraphViewCycleGroupNode) next.getNode()).getBasedOn() != null)
            {
                cycleGroups.add(((GraphViewCycleGroupNode) next.getNode()).getBasedOn());
            }
        }
        return cycleGroups;
    }

    /**
     * Makes exactly the given dependencies selected: it first clears everything, model flags
     * included, then marks and updates each connection figure whose dependency is in the set.
     * Dependencies without a figure are ignored, an empty set only clears the selection, and no
     * selection notification is sent.
     */
    public void select(Set<GraphViewDependency> dependencies)
    {
        assert dependencies != null : "Parameter 'dependencies' of method 'select' must not be null";

        LOGGER.debug("Select dependencies (" + dependencies.size() + ")");

        m_canvas.setRedraw(false);
        clearSelection(true);

        if (!dependencies.isEmpty())
        {
            for (final DrawConnectionFigure<GraphViewDependency> next : m_canvas.getConnectionFigures())
            {
                if (dependencies.contains(next.getConnection()))
                {
                    next.getConnection().setSelected(true);
                    next.update();
                }
            }
        }
        m_canvas.setRedraw(true);

        LOGGER.debug("Select dependencies (" + dependencies.size() + ") - done");
    }

    /**
     * Fetches the coloring again and applies it to every node figure on the canvas, children
     * included, without rebuilding; elements without a color get null.
     */
    public void updateColors(GraphViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'updateColors' must not be null";

        LOGGER.debug("Update colors");

        final Map<NamedElement, Color> elementToColor = m_colorManager.getElementColoring(m_listener, m_provider.getNamedElements(representation));

        for (final DrawNodeFigure<GraphViewNode> nextNodeFigure : m_canvas.getNodeFigures())
        {
            assert nextNodeFigure != null && nextNodeFigure instanceof GraphViewNodeFigure : "Unexpected class in method 'updateColors': " + nextNodeFigure;

            final NamedElement nextUnderlyingObject = nextNodeFigure.getNode().getUnderlyingObject();
            ((GraphViewNodeFigure) nextNodeFigure).setBackgroundColor(elementToColor.get(nextUnderlyingObject));
        }
        m_canvas.forceUpdate();
        LOGGER.debug("Update colors - done");
    }

    /**
     * Only the local set and map are checked; the model's selected flags are not read.
     */
    @Override
    public boolean hasSelection()
    {
        if (m_selectedGraphViewNodeFigures.isEmpty() && m_selectedNodeConnectionFigureToDecorator.isEmpty())
        {
            return false;
        }
        return true;
    }

    /**
     * Returns the position of the first selected figure in the sorted list, or 0 when nothing is
     * selected or the figure is not in the list. Example: if the first selected figure sorts
     * third, the result is 2; if indexOf yields -1, the result is 0.
     */
    int getFirstSelectedNodeFigureIndex()
    {
        int index = 0;
        if (!m_selectedGraphViewNodeFigures.isEmpty())
        {
            index = getNodeFigures().indexOf(m_selectedGraphViewNodeFigures.iterator().next());
        }
        return index < 0 ? 0 : index;
    }

    /**
     * Makes this node the only selection and scrolls it into view; it sends no selection
     * notification and records no navigation state.
     */
    void selectAndReveal(GraphViewNodeFigure graphViewNodeFigure)
    {
        assert graphViewNodeFigure != null : "Parameter 'graphViewNodeFigure' of method 'selectAndReveal' must not be null";

        m_canvas.setRedraw(false);

        clearSelection(true);

        graphViewNodeFigure.getNode().setSelected(true);
        graphViewNodeFigure.invalidate();

        m_selectedGraphViewNodeFigures.add(graphViewNodeFigure);

        m_canvas.revealNode(graphViewNodeFigure);
        m_canvas.setRedraw(true);
    }

    /**
     * Fills a state created elsewhere with the same data that createAndAddNavigationState stores.
     * Every state except the initial one is marked as replaceable by a more detailed state.
     */
    public void completeState(NavigationState state, DrawNodeFigure<GraphViewNode> topMostNode, GraphViewRepresentation representation, boolean isInitialState)
    {
        assert state != null : "Parameter 'state' of method 'completeState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'completeState' must not be null";

        state.setMayBeReplacedByMoreDetailedState(!isInitialState);
        state.addViewData(GraphViewNavigationStateData.STATE, m_provider.createState(representation));
        if (topMostNode != null)
        {
            state.addString(GraphViewNavigationStateData.TOP_MOST_NODE, topMostNode.getNode().getRelativePath());
        }
    }

    /**
     * Passes the stored snapshot and the top-most node path to the provider; the TOP_MOST_NODE
     * entry was written only when a top-most node existed. States that are part of an undo or redo
     * operation are logged and not applied.
     */
    public void restoreState(NavigationState state, GraphViewRepresentation representation)
    {
        assert state != null : "Parameter 'state' of method 'restoreState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'restoreState' must not be null";

        if (!state.isInvolvedInUndoRedoOperation())
        {
            final Object representationStateObject = state.getDataAsObject(GraphViewNavigationStateData.STATE);
            assert representationStateObject != null && representationStateObject instanceof GraphViewState : "Unexpected class in method 'restoreState': "
                    + representationStateObject;
            final GraphViewState representationState = (GraphViewState) representationStateObject;
            final String topmostNode = state.getString(GraphViewNavigationStateData.TOP_MOST_NODE);
            m_provider.restoreState(representationState, topmostNode, representation);
        }
        else
        {
            LOGGER.error("Ignore unexpected state 'isInvolvedInUndoRedoOperation': " + state);
        }
    }

    /**
     * Returns to this view's initial navigation state. If that state is not already the current
     * one, the view's entries are cleared in the manager and the initial state is added again. The
     * state is restored in either case.
     */
    public void home(GraphViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'home' must not be null";

        final NavigationState initialNavigationState = ViewNavigationManager.getInstance().getInitialViewNavigationState(m_viewId, m_secondaryId);
        assert initialNavigationState != null : "'initialNavigationState' of method 'home' must not be null";
        // This is a reference comparison: it checks whether the current state is that same initial
        // object.
        if (ViewNavigationManager.getInstance().getCurrentNavigationState() != initialNavigationState)
        {
            ViewNavigationManager.getInstance().clear(m_viewId, m_secondaryId);
            ViewNavigationManager.getInstance().addNavigationState(initialNavigationState);
        }

        restoreState(initialNavigationState, representation);
    }
}
