/*
 * Shows an architectural view model on a draw canvas as a tree with two figures per visible row.
 * Each node gets a primary figure and a secondary figure, added as an adjacent pair, so row r sits
 * at node-figure positions 2r and 2r+1; dependencies become edges between secondary figures. The
 * constructor builds all rows, edges, decorations and the initial selection from the model's
 * flags. Expand and collapse later go through an ExpandCollapseModification that inserts, removes
 * and refreshes rows in place and then renumbers them. Canvas callbacks for clicks, arrow keys and
 * drags go to GestureHandler for selection, and selection or row changes are recorded through
 * NavigationStateHandler together with the topmost visible node.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import com.landavex.sonargraph.core.command.system.architecturalview.ArchitecturalViewCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.ArchitecturalViewRepresentationData;
import com.landavex.sonargraph.core.command.system.architecturalview.MoveElementsCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.MoveElementsCommand.IMoveElementsInteraction;
import com.landavex.sonargraph.core.command.system.architecturalview.MoveElementsCommand.MoveElementsData;
import com.landavex.sonargraph.core.command.system.architecturalview.SelectAllCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.SelectAllCommand.ISelectAllInteraction;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent.ArchitecturalViewModification;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.BookmarkState;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewSortMode;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.explorationview.IAssignableTarget;
import com.landavex.sonargraph.core.model.explorationview.MovableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.MoveElementsInfo;
import com.landavex.sonargraph.core.model.explorationview.PartialAlternativeInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.draw.DrawConnectionFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawConnectionFigure.IConnectionFigureProvider;
import com.landavex.sonargraph.ui.swt.base.draw.DrawModifier;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeAndConnectionFigureCanvas;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeAndConnectionFigureCanvas.IListener;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeFigure.DropPosition;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeFigure.INodeFigureProvider;
import com.landavex.sonargraph.ui.swt.base.view.SelectionProviderAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ElementInteractor;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as both the node and connection figure provider and the canvas listener; the canvas gets
 * this instance through setListener at the end of the constructor and loses it again in delete.
 */
final class ArchitecturalViewFigureProvider implements INodeFigureProvider<ArchitecturalViewNode>,
        IConnectionFigureProvider<ArchitecturalViewNode.ArchitecturalViewDependency>, IListener
{
    /**
     * Used only to report outgoing dependencies whose target node has no figure while the initial
     * tree is built.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitecturalViewFigureProvider.class);

    /**
     * Row decorations keyed by the figure they belong to, so removing or refreshing a row can take
     * its decorations off the canvas. This map holds the box drawn in the basement layer behind an
     * expanded node.
     */
    private final Map<SecondaryTreeNodeFigure, ExpandedNodeBox> m_figureToExpandedNodeBox = new THashMap<>();
    /**
     * At most one separator per primary figure, either a level separator or a cycle-group
     * separator, drawn in the attic layer.
     */
    private final Map<PrimaryTreeNodeFigure, HorizontalSeparatorFigure> m_figureToHorizontalSeparator = new THashMap<>();
    /**
     * Cycle indicators, created only for nodes whose cycle index is not -1, drawn in the
     * second-floor layer.
     */
    private final Map<PrimaryTreeNodeFigure, CycleIndicator> m_figureToCycleIndicator = new THashMap<>();

    private final ElementInteractor m_elementInteractor;
    private final ISoftwareSystemProvider m_softwareSystemProvider;
    /**
     * Looked up once from the software system's extensions; every expand, collapse, move check and
     * navigation-state call goes through it.
     */
    private final IArchitecturalViewProvider m_architecturalViewProvider;
    private final DrawNodeAndConnectionFigureCanvas<ArchitecturalViewNode, ArchitecturalViewDependency, ExplorationViewLayout> m_canvas;
    private final ExplorationViewRepresentation m_representation;
    private final NavigationStateHandler m_stateHandler;
    private final GestureHandler m_gestureHandler;

    /**
     * Drag feedback figures in the second-floor layer. Each create method first removes both, so
     * at most one of these two fields is non-null at a time.
     */
    private DropTargetNodeBox m_dropTargetNodeBox;
    private DropIndicator m_dropIndicator;
    /**
     * Passed to the provider on each expand; enableAutoExpand changes it.
     */
    private boolean m_autoExpand;

    /**
     * Builds the full figure tree from the representation's visible children, connects it,
     * decorates it and restores the selection stored in the model. If reveal is given and has a
     * figure, the canvas scrolls so that node is the topmost visible one. The listener is
     * registered only at the end, after m_gestureHandler exists, because the callbacks rely on it.
     */
    ArchitecturalViewFigureProvider(IViewId viewId, String secondaryId, ElementInteractor elementInteractor,
            SelectionProviderAdapter selectionProviderAdapter, ISoftwareSystemProvider softwareSystemProvider,
            DrawNodeAndConnectionFigureCanvas<ArchitecturalViewNode, ArchitecturalViewDependency, ExplorationViewLayout> figureWidget,
            ExplorationViewRepresentation representation, ArchitecturalViewNode reveal)
    {
        assert viewId != null : "Parameter 'viewId' of method 'ArchitecturalViewFigureProvider' must not be null";
        assert secondaryId != null && secondaryId.length() > 0 : "Parameter 'secondaryId' of method 'ArchitecturalViewFigureProvider' must not be empty";
        assert elementInteractor != null : "Parameter 'elementInteractor' of method 'ArchitecturalViewFigureProvider' must not be null";
        assert selectionProviderAdapter != null : "Parameter 'selectionProviderAdapter' of method 'ArchitecturalViewFigureProvider' must not be null";
        assert softwareSystemProvider.hasSoftwareSystem() : "No system available";
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'ArchitecturalViewFigureProvider' must not be null";
        assert figureWidget != null : "Parameter 'figureWidget' of method 'ArchitecturalViewFigureProvider' must not be null";
        assert representation != null : "Parameter 'representation' of method 'ArchitecturalViewFigureProvider' must not be null";

        m_elementInteractor = elementInteractor;
        m_softwareSystemProvider = softwareSystemProvider;
        m_architecturalViewProvider = m_softwareSystemProvider.getSoftwareSystem().getExtension(IArchitecturalViewProvider.class);
        m_canvas = figureWidget;
        m_representation = representation;
        // Keyed by viewId and secondaryId; all later state calls go through this handler.
        m_stateHandler = new NavigationStateHandler(viewId, secondaryId);

        // A LinkedHashMap keeps the order in which createRecursively adds nodes, which is the
        // display order. The loop below depends on this, because it compares each node with the
        // one shown just above it.
        final Map<ArchitecturalViewNode, PrimaryTreeNodeFigure> nodeToNodeFigure = new LinkedHashMap<>();
        // Starts at row 0. Children of expanded nodes are added right after their parent, depth
        // first.
        createRecursively(m_canvas, this, m_representation.getSortedVisibleNodeChildren(), 0, nodeToNodeFigure);

        final TreeEdgeFigureRouter treeEdgeFigureRouter = m_canvas.getCanvasLayout().getEdgeFigureRouter();

        final List<SecondaryTreeNodeFigure> selectedNodes = new ArrayList<>();
        final List<TreeEdgeFigure> selectedDependencies = new ArrayList<>();

        ArchitecturalViewNode previousNode = null;
        // One pass per row does three things: it draws the outgoing edges, it adds the expanded
        // box and cycle decorations, and it collects selected nodes. Incoming edges are covered by
        // their source's outgoing list, so each dependency is drawn once.
        for (PrimaryTreeNodeFigure nextFromPrimaryTreeNodeFigure : nodeToNodeFigure.values())
        {
            final ArchitecturalViewNode nextFromNode = nextFromPrimaryTreeNodeFigure.getNode();
            final SecondaryTreeNodeFigure nextFromSecondaryTreeNodeFigure = nextFromPrimaryTreeNodeFigure.getSecondaryTreeNode();

            for (final ArchitecturalViewDependency nextOut : nextFromNode.getOutgoingDependencies())
            {
                final ArchitecturalViewNode nextToNode = nextOut.getTo();
                // Only visible nodes have a figure, so the target may be missing from the map. The
                // guard below skips such dependencies and logs them instead of anchoring an edge
                // to nothing.
                final PrimaryTreeNodeFigure nextToPrimaryTreeNodeFigure = nodeToNodeFigure.get(nextToNode);
                final SecondaryTreeNodeFigure nextToSecondaryTreeNodeFigure = nextToPrimaryTreeNodeFigure != null ? nextToPrimaryTreeNodeFigure
                        .getSecondaryTreeNode() : null;
                if (nextToSecondaryTreeNodeFigure != null)
                {
                    assert nextToSecondaryTreeNodeFigure != null : "'nextToMapped' of method 'createRepresentation' must not be null for '"
                            + nextToNode.getName() + "' (" + nextToNode.getClass().getSimpleName() + ") used from '" + nextFromNode.getName()
                            + "' (" + nextFromNode.getClass().getSimpleName() + ")";
                    // Both anchors sit on secondary figures. The router comes from the canvas
                    // layout and is shared by all edges.
                    final TreeEdgeFigure nextTreeEdgeFigure = new TreeEdgeFigure(nextOut, this, new TreeEdgeFigureAnchor(
                            nextFromSecondaryTreeNodeFigure), new TreeEdgeFigureAnchor(nextToSecondaryTreeNodeFigure), treeEdgeFigureRouter);
                    m_canvas.addConnectionFigure(nextTreeEdgeFigure);

                    // Selection is taken from the model flag, so a rebuilt view keeps what was
                    // selected before.
                    if (nextOut.isSelected())
                    {
                        selectedDependencies.add(nextTreeEdgeFigure);
                    }
                }
                else
                {
                    LOGGER.error("'nextToMapped' of method 'createRepresentation' must not be null for '" + nextToNode.getName() + "' ("
                            + nextToNode.getClass().getSimpleName() + ") used from '" + nextFromNode.getName() + "' ("
                            + nextFromNode.getClass().getSimpleName() + ")");
                }
            }

            if (nextFromNode.isExpanded())
            {
                createExpandedNodeBox(nextFromSecondaryTreeNodeFigure);
            }

            // previousNode is null for the first row, so that row can get a cycle indicator but
            // never a separator.
            createCycleInfoDecorations(previousNode, nextFromNode, nextFromPrimaryTreeNodeFigure);

            previousNode = nextFromNode;

            if (nextFromNode.isSelected())
            {
                selectedNodes.add(nextFromSecondaryTreeNodeFigure);
            }
        }

        // Created only after all figures exist, so the selection calls below can refer to them.
        m_gestureHandler = new GestureHandler(m_canvas, selectionProviderAdapter, m_representation);
        boolean updateSelectionState = false;
        // Nodes and edges are selected with false, and the combined selection state is refreshed
        // only once at the end, and only if something was selected.
        if (!selectedNodes.isEmpty())
        {
            m_gestureHandler.selectNodes(selectedNodes, false);
            updateSelectionState = true;
        }

        if (!selectedDependencies.isEmpty())
        {
            m_gestureHandler.selectEdges(selectedDependencies, false);
            updateSelectionState = true;
        }

        if (updateSelectionState)
        {
            m_gestureHandler.updateSelectionState();
        }

        // Runs before the reveal step, so scrolling works on a canvas that already holds every
        // figure added above.
        m_canvas.forceUpdate();

        if (reveal != null)
        {
            // reveal may be a node that is not visible, for example under a collapsed parent; then
            // it has no figure and the scroll position is left as it is.
            final PrimaryTreeNodeFigure primaryTreeNodeFigureToReveal = nodeToNodeFigure.get(reveal);
            if (primaryTreeNodeFigureToReveal != null)
            {
                m_canvas.setTopMostVisibleNode(primaryTreeNodeFigureToReveal);
            }
        }
        m_canvas.setListener(this);

        // Reports the restored selection once, after all selection calls were made with false.
        selectionProviderAdapter.handleSelectionChanged(m_gestureHandler.getSelectedElements());
    }

    /**
     * Adds a primary/secondary pair for each node and recurses into expanded nodes in preorder,
     * giving each secondary its row index. It returns the next free index. Example: [A expanded
     * with children a1, a2; B] starting at 0 gives A=0, a1=1, a2=2, B=3 and returns 4. The
     * secondary figure is created first because the primary is constructed with it, and the
     * primary is added to the canvas first, which sets up the 2r/2r+1 pairing.
     */
    private static int createRecursively(
            DrawNodeAndConnectionFigureCanvas<ArchitecturalViewNode, ArchitecturalViewDependency, ExplorationViewLayout> canvas,
            INodeFigureProvider<ArchitecturalViewNode> connector, List<ArchitecturalViewNode> currentNodes, int currentIndex,
            Map<ArchitecturalViewNode, PrimaryTreeNodeFigure> nodeToNodeFigure)
    {
        assert canvas != null : "Parameter 'canvas' of method 'createRecursively' must not be null";
        assert connector != null : "Parameter 'connector' of method 'createRecursively' must not be null";
        assert currentNodes != null : "Parameter 'currentNodes' of method 'createRecursively' must not be null";
        assert nodeToNodeFigure != null : "Parameter 'nodeToNodeFigure' of method 'createRecursively' must not be null";

        int index = currentIndex;
        for (ArchitecturalViewNode nextNode : currentNodes)
        {
            final SecondaryTreeNodeFigure nextSecondaryTreeNode = new SecondaryTreeNodeFigure(nextNode, connector, index);
            final PrimaryTreeNodeFigure nextPrimaryTreeNode = new PrimaryTreeNodeFigure(nextNode, connector, nextSecondaryTreeNode);
            canvas.addNodeFigure(nextPrimaryTreeNode);
            canvas.addNodeFigure(nextSecondaryTreeNode);
            nodeToNodeFigure.put(nextNode, nextPrimaryTreeNode);

            // Incremented before the recursion, so the children's rows come right after the
            // parent's row.
            index++;

            if (nextNode.isExpanded())
            {
                index = createRecursively(canvas, connector, nextNode.getSortedVisibleNodeChildren(), index, nodeToNodeFigure);
            }
        }

        return index;
    }

    ExplorationViewRepresentation getRepresentation()
    {
        return m_representation;
    }

    /**
     * Returns true only when the flag really changed, so the caller can tell a real switch from a
     * repeated call.
     */
    boolean enableAutoExpand(boolean enable)
    {
        if (enable != m_autoExpand)
        {
            m_autoExpand = enable;
            return true;
        }

        return false;
    }

    static void completeInitialState(NavigationState state, PresentationMode presentationMode, ExplorationViewSortMode levelizationMode)
    {
        assert state != null : "Parameter 'state' of method 'completeInitialState' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'completeInitialState' must not be null";
        assert levelizationMode != null : "Parameter 'levelizationMode' of method 'completeInitialState' must not be null";
        NavigationStateHandler.completeInitialState(state, presentationMode, levelizationMode);
    }

    /**
     * Writes the current navigation state into state, using the topmost visible node as the scroll
     * position.
     */
    void
            completeState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'completeInitialState' must not be null";
        m_stateHandler.completeState(m_architecturalViewProvider, state, m_canvas.getTopMostVisibleNode(), m_representation);
    }

    void restoreState(NavigationState state)
    {
        m_stateHandler.restoreState(m_architecturalViewProvider, state, m_representation);
    }

    boolean isHomePossible()
    {
        return m_stateHandler.isHomePossible();
    }

    void home()
    {
        m_stateHandler.home(m_architecturalViewProvider, m_representation);
    }

    void handleModification(final ArchitecturalViewModification.Trigger trigger, boolean isInitial)
    {
        m_stateHandler.handleModification(m_architecturalViewProvider, trigger, m_canvas.getTopMostVisibleNode(), isInitial, m_representation);
    }

    /**
     * Rebuilds the selection after the model changed. The selection is cleared without
     * notification, and the canvas reloads from the model; the aboutToUpdate callbacks re-select
     * figures whose model element is flagged selected. Only then is the selection state refreshed
     * and the modification recorded.
     */
    void update(ArchitecturalViewModification.Trigger trigger)
    {
        m_gestureHandler.clearSelection(false);
        m_canvas.updateFromModel();
        m_gestureHandler.updateSelectionState();

        m_stateHandler.handleModification(m_architecturalViewProvider, trigger, m_canvas.getTopMostVisibleNode(), false, m_representation);
    }

    /**
     * Only secondary figures are handed to the gesture handler, because it tracks the selection on
     * secondaries; a selected primary needs nothing here because its paired secondary gets its own
     * call.
     */
    @Override
    public void aboutToUpdate(DrawNodeFigure<ArchitecturalViewNode> nodeFigure)
    {
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'aboutToUpdate' must not be null";

        if (nodeFigure.getNode().isSelected() && nodeFigure instanceof SecondaryTreeNodeFigure)
        {
            m_gestureHandler.selectNodes(Collections.<SecondaryTreeNodeFigure> singletonList((SecondaryTreeNodeFigure) nodeFigure), false);
        }
    }

    @Override
    public void aboutToUpdate(DrawConnectionFigure<ArchitecturalViewNode.ArchitecturalViewDependency> edgeFigure)
    {
        // Every connection figure this provider creates is a TreeEdgeFigure, so the cast below
        // relies on that.
        assert edgeFigure != null && edgeFigure instanceof TreeEdgeFigure : "Unexpected class in method 'aboutToUpdate': " + edgeFigure;

        if (edgeFigure.getConnection().isSelected())
        {
            m_gestureHandler.selectEdges(Collections.singletonList((TreeEdgeFigure) edgeFigure), false);
        }
    }

    /**
     * Clicks and drops can land on either figure of a row. This maps both to the secondary, which
     * holds the row index and the selection.
     */
    private SecondaryTreeNodeFigure getSecondaryTreeNodeFigure(DrawNodeFigure<ArchitecturalViewNode> nodeFigure)
    {
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'getSecondaryTreeNodeFigure' must not be null";

        if (nodeFigure instanceof PrimaryTreeNodeFigure)
        {
            return ((PrimaryTreeNodeFigure) nodeFigure).getSecondaryTreeNode();
        }

        assert nodeFigure instanceof SecondaryTreeNodeFigure : "Unexpected class in method 'getSecondaryTreeNodeFigure': " + nodeFigure;
        return (SecondaryTreeNodeFigure) nodeFigure;
    }

    /**
     * PRIMARY passes true to the gesture handler and SHIFT uses range-style shift handling. NONE
     * on a node that is already selected returns early, before the state is recorded, and the
     * release is handled in clickFinished instead. Because of this, a press that starts a drag
     * leaves the whole multi-selection in place for startDrag.
     */
    @Override
    public void clicked(DrawNodeFigure<ArchitecturalViewNode> nodeFigure, DrawModifier modifier, IFigure source)
    {
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'select' must not be null";
        assert modifier != null : "Parameter 'modifier' of method 'clicked' must not be null";

        final SecondaryTreeNodeFigure secondaryTreeNode = getSecondaryTreeNodeFigure(nodeFigure);
        switch (modifier)
        {
        case PRIMARY:
            m_gestureHandler.handleNonShiftBasedNodeClick(secondaryTreeNode, true);
            break;
        case SHIFT:
            m_gestureHandler.handleShiftNodeClick(secondaryTreeNode);
            break;
        case NONE:
            if (secondaryTreeNode.getNode().isSelected())
            {
                // Clicks on selected nodes follows a mouse released event.
                return;
            }
            m_gestureHandler.handleNonShiftBasedNodeClick(secondaryTreeNode, false);
            break;
        default:
            assert false : "Unhandled modifier: " + modifier;
        }

        // Reached for every handled modifier except the early NONE return. The null trigger marks
        // a user gesture rather than a model modification.
        m_stateHandler.handleModification(m_architecturalViewProvider, null, m_canvas.getTopMostVisibleNode(), false, m_representation);
    }

    /**
     * Completes the deferred NONE press from clicked. Only a release on a selected node while more
     * than one node is selected is treated as a plain click. A single already-selected node is
     * left as it is and no state is recorded.
     */
    @Override
    public void clickFinished(DrawNodeFigure<ArchitecturalViewNode> nodeFigure, DrawModifier modifier, IFigure source)
    {
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'clickFinished' must not be null";
        assert modifier != null : "Parameter 'modifier' of method 'clickFinished' must not be null";

        switch (modifier)
        {
        case PRIMARY:
        case SHIFT:
            break;
        case NONE:
            //The click is only interpreted as executed if it happened on a selected node figure
            final SecondaryTreeNodeFigure secondaryTreeNode = getSecondaryTreeNodeFigure(nodeFigure);
            if (secondaryTreeNode.getNode().isSelected() && m_gestureHandler.getNumberOfSelectedNodes() > 1)
            {
                m_gestureHandler.handleNonShiftBasedNodeClick(secondaryTreeNode, false);
                m_stateHandler.handleModification(m_architecturalViewProvider, null, m_canvas.getTopMostVisibleNode(), false, m_representation);
            }
            break;
        default:
            assert false : "Unhandled modifier: " + modifier;
        }
    }

    /**
     * Draws all incoming and outgoing edges of one refreshed row. Every endpoint must be in
     * elementToSecondaryTreeNodeFigure; update builds that map from the added figures plus all
     * secondaries currently on the canvas.
     */
    private void createEdgeFigures(ArchitecturalViewNode node, SecondaryTreeNodeFigure secondaryTreeNodeFigure,
            Map<ArchitecturalViewNode, SecondaryTreeNodeFigure> elementToSecondaryTreeNodeFigure, TreeEdgeFigureRouter treeEdgeFigureRouter)
    {
        assert node != null : "Parameter 'node' of method 'createEdgeFigures' must not be null";
        assert secondaryTreeNodeFigure != null : "Parameter 'secondaryTreeNodeFigure' of method 'createEdgeFigures' must not be null";
        assert elementToSecondaryTreeNodeFigure != null : "Parameter 'elementToSecondaryTreeNodeFigure' of method 'createEdgeFigures' must not be null";
        assert treeEdgeFigureRouter != null : "Parameter 'treeEdgeFigureRouter' of method 'createEdgeFigures' must not be null";

        for (final ArchitecturalViewDependency nextIn : node.getIncomingDependencies())
        {
            final ArchitecturalViewNode nextFromElement = nextIn.getFrom();
            final SecondaryTreeNodeFigure nextFromNodeFigure = elementToSecondaryTreeNodeFigure.get(nextFromElement);
            assert nextFromNodeFigure != null : "'nextFromNodeFigure' of method 'createEdgeFigures' must not be null: " + nextFromElement.getName();
            final TreeEdgeFigure nextTreeEdgeFigure = new TreeEdgeFigure(nextIn, this, new TreeEdgeFigureAnchor(nextFromNodeFigure),
                    new TreeEdgeFigureAnchor(secondaryTreeNodeFigure), treeEdgeFigureRouter);
            m_canvas.addConnectionFigure(nextTreeEdgeFigure);
        }

        for (final ArchitecturalViewDependency nextOut : node.getOutgoingDependencies())
        {
            final ArchitecturalViewNode nextToElement = nextOut.getTo();
            final SecondaryTreeNodeFigure nextToNodeFigure = elementToSecondaryTreeNodeFigure.get(nextToElement);
            assert nextToNodeFigure != null : "'nextToNode' of method 'createEdgeFigures' must not be null: " + nextToElement.getName();
            final TreeEdgeFigure nextTreeEdgeFigure = new TreeEdgeFigure(nextOut, this, new TreeEdgeFigureAnchor(secondaryTreeNodeFigure),
                    new TreeEdgeFigureAnchor(nextToNodeFigure), treeEdgeFigureRouter);
            m_canvas.addConnectionFigure(nextTreeEdgeFigure);
        }
    }

    /**
     * Removes edges whose dependency is no longer valid and drops them from the edge selection.
     * update calls it first, so the refreshed rows can draw the current edges without duplicating
     * stale ones.
     */
    private void removeInvalidEdgeFigures()
    {
        for (final DrawConnectionFigure<ArchitecturalViewDependency> nextEdgeFigure : m_canvas.getConnectionFigures())
        {
            if (!nextEdgeFigure.getConnection().isValid())
            {
                m_canvas.removeConnectionFigure(nextEdgeFigure);
                assert nextEdgeFigure instanceof TreeEdgeFigure : "Unexpected class in method 'removeInvalidEdgeFigures': " + nextEdgeFigure;
                m_gestureHandler.clearEdgeSelection((TreeEdgeFigure) nextEdgeFigure);
            }
        }
    }

    /**
     * Expands one row. The provider expands the node in the model (with auto-expand if enabled)
     * and returns the nodes that become visible. They are inserted right below the row, and the
     * row itself is refreshed. Example: a node at row 3 with two new children adds them at rows 4
     * and 5 and refreshes row 3. Redraw stays off until the modification, selection refresh and
     * state recording are done, and then one forced update paints the result.
     */
    private void expand(SecondaryTreeNodeFigure nodeFigure)
    {
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'expand' must not be null";

        m_gestureHandler.aboutToExpandOrCollapse();
        m_canvas.setRedraw(false);
        final int index = nodeFigure.getIndex();
        final List<ArchitecturalViewNode> children = m_architecturalViewProvider.expand(nodeFigure.getNode(), m_autoExpand, m_representation);
        final ExpandCollapseModification modification = new ExpandCollapseModification();
        modification.add(children, index + 1);
        // Row index stays valid for the refresh, because the insertion only touches rows after it.
        modification.update(index);
        update(modification);
        m_gestureHandler.updateSelectionState();

        m_stateHandler.handleModification(m_architecturalViewProvider, null, m_canvas.getTopMostVisibleNode(), false, m_representation);

        m_canvas.setRedraw(true);
        m_canvas.forceUpdate();
    }

    @Override
    public void expand(DrawNodeFigure<ArchitecturalViewNode> nodeFigure)
    {
        assert nodeFigure != null && nodeFigure instanceof PrimaryTreeNodeFigure : "Unexpected class in method 'expand': " + nodeFigure;

        // The canvas raises expand on the primary figure (see the assertion); the work is done on
        // its secondary.
        expand(((PrimaryTreeNodeFigure) nodeFigure).getSecondaryTreeNode());
    }

    /**
     * Collapses one row. The provider returns how many rows were visible below it, and that range
     * right after the row is removed. Example: a row at index 3 hiding two rows removes rows 4
     * through 5 and then refreshes row 3, whose index is unchanged because only later rows went
     * away. Redraw is handled as in expand.
     */
    private void collapse(SecondaryTreeNodeFigure nodeFigure)
    {
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'collapse' must not be null";

        m_gestureHandler.aboutToExpandOrCollapse();
        m_canvas.setRedraw(false);
        final int index = nodeFigure.getIndex();
        final int nodesToRemove = m_architecturalViewProvider.collapse(nodeFigure.getNode(), m_representation);
        final int fromIndex = index + 1;
        final int toIndex = index + nodesToRemove;
        final ExpandCollapseModification modification = new ExpandCollapseModification();
        modification.remove(fromIndex, toIndex);
        modification.update(index);
        update(modification);
        m_gestureHandler.updateSelectionState();

        m_stateHandler.handleModification(m_architecturalViewProvider, null, m_canvas.getTopMostVisibleNode(), false, m_representation);

        m_canvas.setRedraw(true);
        m_canvas.forceUpdate();
    }

    @Override
    public void collapse(DrawNodeFigure<ArchitecturalViewNode> nodeFigure)
    {
        assert nodeFigure != null && nodeFigure instanceof PrimaryTreeNodeFigure : "Unexpected class in method 'collapse': " + nodeFigure;

        collapse(((PrimaryTreeNodeFigure) nodeFigure).getSecondaryTreeNode());
    }

    /**
     * The box also listens for layout changes and is recorded per figure, so removeExpandedNodeBox
     * can find it when the row is collapsed, refreshed or removed.
     */
    private void createExpandedNodeBox(SecondaryTreeNodeFigure figure)
    {
        assert figure != null : "Parameter 'figure' of method 'createExpandedNodeBox' must not be null";

        final ExpandedNodeBox box = new ExpandedNodeBox(m_canvas.getCanvasLayout(), figure);
        m_canvas.addLayoutListener(box);
        m_figureToExpandedNodeBox.put(figure, box);

        m_canvas.addToBasementLayer(box);
    }

    /**
     * Does nothing when the figure has no box, so it is safe to call for rows that were never
     * expanded.
     */
    private void removeExpandedNodeBox(SecondaryTreeNodeFigure figure)
    {
        assert figure != null : "Parameter 'figure' of method 'removeExpandedNodeBox' must not be null";

        final ExpandedNodeBox box = m_figureToExpandedNodeBox.remove(figure);
        if (box != null)
        {
            m_canvas.removeFromBasementLayer(box);
        }
    }

    /**
     * Adds the decorations for one row, based on the row shown just above it. A cycle index other
     * than -1 gets an indicator. A separator is considered only when the previous row is at the
     * same depth or deeper, that is, when the current row is not the first child of the previous
     * one. If the previous row is deeper, its ancestor at the current depth is used instead.
     * Differing levels give a level separator; the same level with a differing cycle index gives a
     * cycle-group separator.
     */
    private void createCycleInfoDecorations(ArchitecturalViewNode previous, ArchitecturalViewNode current, PrimaryTreeNodeFigure figure)
    {
        assert current != null : "Parameter 'current' of method 'createCycleInfoDecorations' must not be null";
        assert figure != null : "Parameter 'figure' of method 'createCycleInfoDecorations' must not be null";

        final int currentCycleIndex = current.getCycleIndex();

        if (currentCycleIndex != -1)
        {
            final CycleIndicator box = new CycleIndicator(m_canvas.getCanvasLayout(), figure, currentCycleIndex);
            m_canvas.addLayoutListener(box);
            m_figureToCycleIndicator.put(figure, box);

            m_canvas.addToSecondFloorLayer(box);
        }

        if (previous != null)
        {
            final int previousDepth = previous.getDepth();
            final int currentDepth = current.getDepth();

            if (previousDepth >= currentDepth)
            {
                ArchitecturalViewNode relevantPrevious = previous;
                // Example: previous at depth 3 and current at depth 1. The loop goes from the
                // previous row's parent at depth 2 to its grandparent at depth 1 and compares that
                // node with the current one. If no ancestor has the current depth, the previous
                // row itself is used.
                if (previousDepth > currentDepth)
                {
                    ArchitecturalViewNode currentPreviousParent = previous.getNodeParent();

                    while (currentPreviousParent != null)
                    {
                        if (currentPreviousParent.getDepth() == currentDepth)
                        {
                            relevantPrevious = currentPreviousParent;
                            currentPreviousParent = null;
                        }
                        else
                        {
                            currentPreviousParent = currentPreviousParent.getNodeParent();
                        }
                    }
                }

                assert relevantPrevious != null : "'relevantPrevious' of method 'createSeperatorIfNecessary' must not be null";
                // Example: levels 2 and 1 give a level separator. If both are level 1 but the
                // cycle indices are 0 and -1, a cycle-group separator is added instead; the else
                // keeps it to one separator per row.
                if (relevantPrevious.getLevel() != current.getLevel())
                {
                    final LevelSeparator separator = new LevelSeparator(m_canvas.getCanvasLayout(), figure);
                    m_canvas.addLayoutListener(separator);
                    m_figureToHorizontalSeparator.put(figure, separator);

                    m_canvas.addToAtticLayer(separator);
                }
                else if (relevantPrevious.getCycleIndex() != currentCycleIndex)
                {
                    final CycleGroupSeparator separator = new CycleGroupSeparator(m_canvas.getCanvasLayout(), figure);
                    m_canvas.addLayoutListener(separator);
                    m_figureToHorizontalSeparator.put(figure, separator);

                    m_canvas.addToAtticLayer(separator);
                }
            }
        }
    }

    /**
     * Removes both kinds of decoration recorded for a primary figure. Either may be missing, and
     * then that part is skipped.
     */
    private void removeCycleInfoDecorations(PrimaryTreeNodeFigure figure)
    {
        assert figure != null : "Parameter 'figure' of method 'removeCycleInfoDecorations' must not be null";

        final CycleIndicator box = m_figureToCycleIndicator.remove(figure);
        if (box != null)
        {
            m_canvas.removeFromSecondFloorLayer(box);
        }

        final HorizontalSeparatorFigure separator = m_figureToHorizontalSeparator.remove(figure);
        if (separator != null)
        {
            m_canvas.removeFromAtticLayer(separator);
        }
    }

    /**
     * Renumbers secondary figures 0, 1, 2, … in canvas order, so indexes match row positions again
     * after an insertion or removal. Primary figures are skipped, so each row is counted once.
     */
    private void updateIndexes()
    {
        final List<DrawNodeFigure<ArchitecturalViewNode>> nodeFigures = m_canvas.getNodeFigures();
        int currentIndex = 0;
        for (DrawNodeFigure<ArchitecturalViewNode> next : nodeFigures)
        {
            if (next instanceof SecondaryTreeNodeFigure)
            {
                ((SecondaryTreeNodeFigure) next).setIndex(currentIndex);
                currentIndex++;
            }
        }
    }

    /**
     * Applies a modification in a fixed order: invalid edges go first, then rows are added, then
     * removed, then refreshed. The refresh step looks up rows by index, so it relies on the
     * indexes being renumbered after the add and remove steps. At least one part must be non-empty
     * (asserted). Layout is only marked as needed at the end; no layout is forced here.
     */
    private void update(ExpandCollapseModification modification)
    {
        assert modification != null : "Parameter 'modification' of method 'update' must not be null";
        assert !modification.isEmpty() : "Nothing to update";

        removeInvalidEdgeFigures();

        //Add
        Map<ArchitecturalViewNode, SecondaryTreeNodeFigure> addedNodeToNodeFigure = Collections.emptyMap();
        final Collection<ArchitecturalViewNode> add = modification.add();
        if (!add.isEmpty())
        {
            addedNodeToNodeFigure = new THashMap<>();

            final List<DrawNodeFigure<ArchitecturalViewNode>> nodeFigures = m_canvas.getNodeFigures();

            final int index = modification.addAtIndex();
            final int numberOfAllNodeFigures = nodeFigures.size();
            ArchitecturalViewNode previousNode = null;
            final List<DrawNodeFigure<ArchitecturalViewNode>> addedNodeFigures = new ArrayList<>(add.size() * 2);
            // New pairs get no row index here; updateIndexes assigns them once the figures are in
            // place. Decorations are chained among the added nodes only, so the first added node
            // gets no separator.
            for (final ArchitecturalViewNode nextToAdd : add)
            {
                final SecondaryTreeNodeFigure nextSecondaryTreeNodeFigure = new SecondaryTreeNodeFigure(nextToAdd, this);
                final PrimaryTreeNodeFigure nextPrimaryTreeNodeFigure = new PrimaryTreeNodeFigure(nextToAdd, this, nextSecondaryTreeNodeFigure);
                addedNodeFigures.add(nextPrimaryTreeNodeFigure);
                addedNodeFigures.add(nextSecondaryTreeNodeFigure);
                addedNodeToNodeFigure.put(nextToAdd, nextSecondaryTreeNodeFigure);

                createCycleInfoDecorations(previousNode, nextToAdd, nextPrimaryTreeNodeFigure);

                previousNode = nextToAdd;
            }

            // The figures from row index onward are taken off and added again after the new pairs,
            // which puts the new pairs in front of them. Example: 5 rows (10 figures) with two
            // rows added at index 3. The first 6 figures stay, 4 are moved, the new pairs become
            // rows 3 and 4, and the old rows 3 and 4 become rows 5 and 6.
            final int numberOfPrecedingNodeFigures = index * 2;
            final int numberOfMovedNodeFigures = numberOfAllNodeFigures - numberOfPrecedingNodeFigures;
            final List<DrawNodeFigure<ArchitecturalViewNode>> movedNodeFigures = new ArrayList<>(numberOfMovedNodeFigures);
            for (int i = numberOfPrecedingNodeFigures; i < numberOfAllNodeFigures; i++)
            {
                movedNodeFigures.add(nodeFigures.get(i));
            }

            assert movedNodeFigures.size() == numberOfMovedNodeFigures : "Number of moved node figures not correct: " + movedNodeFigures.size()
                    + "/" + numberOfMovedNodeFigures;

            for (DrawNodeFigure<ArchitecturalViewNode> next : movedNodeFigures)
            {
                m_canvas.removeNodeFigure(next);
            }

            for (DrawNodeFigure<ArchitecturalViewNode> next : addedNodeFigures)
            {
                m_canvas.addNodeFigure(next);
            }

            for (DrawNodeFigure<ArchitecturalViewNode> next : movedNodeFigures)
            {
                m_canvas.addNodeFigure(next);
            }

            updateIndexes();
        }

        //Remove
        final Collection<Integer> remove = modification.remove();
        if (!remove.isEmpty())
        {
            final List<DrawNodeFigure<ArchitecturalViewNode>> nodeFigures = m_canvas.getNodeFigures();

            // Each index is doubled to find the primary figure, and the secondary follows at the
            // next position. Decorations, the expanded box and any selection of the row go with
            // the figures.
            for (Integer nextToRemove : remove)
            {
                final DrawNodeFigure<ArchitecturalViewNode> nextPrimaryNodeFigure = nodeFigures.get(nextToRemove.intValue() * 2);
                assert nextPrimaryNodeFigure != null && nextPrimaryNodeFigure instanceof PrimaryTreeNodeFigure : "Unexpected class in method 'update': "
                        + nextPrimaryNodeFigure;

                final DrawNodeFigure<ArchitecturalViewNode> nextSecondaryNodeFigure = nodeFigures.get(nextToRemove.intValue() * 2 + 1);
                assert nextSecondaryNodeFigure != null && nextSecondaryNodeFigure instanceof SecondaryTreeNodeFigure : "Unexpected class in method 'update': "
                        + nextSecondaryNodeFigure;

                m_canvas.removeNodeFigure(nextPrimaryNodeFigure);
                m_canvas.removeNodeFigure(nextSecondaryNodeFigure);

                removeCycleInfoDecorations((PrimaryTreeNodeFigure) nextPrimaryNodeFigure);
                removeExpandedNodeBox((SecondaryTreeNodeFigure) nextSecondaryNodeFigure);

                m_gestureHandler.clearNodeSelection((SecondaryTreeNodeFigure) nextSecondaryNodeFigure, false, false);
            }

            updateIndexes();
        }

        //Update
        final Collection<Integer> update = modification.update();
        if (!update.isEmpty())
        {
            final TreeEdgeFigureRouter treeEdgeFigureRouter = m_canvas.getCanvasLayout().getEdgeFigureRouter();
            final List<SecondaryTreeNodeFigure> select = new ArrayList<>();
            final List<DrawNodeFigure<ArchitecturalViewNode>> nodeFigures = m_canvas.getNodeFigures();
            // Maps every node on the canvas, including rows added in this call, to its secondary
            // figure, so createEdgeFigures can find both ends of each dependency.
            final Map<ArchitecturalViewNode, SecondaryTreeNodeFigure> nodeToNodeFigure = new THashMap<>(addedNodeToNodeFigure);
            for (final DrawNodeFigure<ArchitecturalViewNode> nextNodeFigure : nodeFigures)
            {
                if (nextNodeFigure instanceof SecondaryTreeNodeFigure)
                {
                    nodeToNodeFigure.put(nextNodeFigure.getNode(), (SecondaryTreeNodeFigure) nextNodeFigure);
                }
            }

            for (Integer nextToUpdate : update)
            {
                final DrawNodeFigure<ArchitecturalViewNode> nextPrimaryNodeFigure = nodeFigures.get(nextToUpdate.intValue() * 2);
                assert nextPrimaryNodeFigure != null && nextPrimaryNodeFigure instanceof PrimaryTreeNodeFigure : "Unexpected class in method 'update': "
                        + nextPrimaryNodeFigure;
                final DrawNodeFigure<ArchitecturalViewNode> nextSecondaryNodeFigure = nodeFigures.get(nextToUpdate.intValue() * 2 + 1);
                assert nextSecondaryNodeFigure != null && nextSecondaryNodeFigure instanceof SecondaryTreeNodeFigure : "Unexpected class in method 'update': "
                        + nextSecondaryNodeFigure;
                final PrimaryTreeNodeFigure nextPrimaryTreeNodeFigure = (PrimaryTreeNodeFigure) nextPrimaryNodeFigure;
                final SecondaryTreeNodeFigure nextSecondaryTreeNodeFigure = (SecondaryTreeNodeFigure) nextSecondaryNodeFigure;

                final ArchitecturalViewNode nextNode = nextPrimaryTreeNodeFigure.getNode();

                // Selection is first cleared without notification and then re-applied from the
                // model flag, collected in select and set in one call after the loop.
                m_gestureHandler.clearNodeSelection(nextSecondaryTreeNodeFigure, false, false);

                if (nextSecondaryNodeFigure.getNode().isSelected())
                {
                    select.add(nextSecondaryTreeNodeFigure);
                }

                // The box is removed first and recreated only if the node is still expanded, so a
                // collapsed node loses its box and an expanded one never has two.
                removeExpandedNodeBox(nextSecondaryTreeNodeFigure);
                createEdgeFigures(nextNode, nextSecondaryTreeNodeFigure, nodeToNodeFigure, treeEdgeFigureRouter);

                nextPrimaryTreeNodeFigure.update();
                nextSecondaryNodeFigure.update();

                if (nextNode.isExpanded())
                {
                    createExpandedNodeBox(nextSecondaryTreeNodeFigure);
                }
            }

            if (!select.isEmpty())
            {
                m_gestureHandler.selectNodes(select, false);
            }
        }

        m_canvas.setNeedsLayout();
    }

    /**
     * The same pattern as node clicks. PRIMARY passes true to the gesture handler, SHIFT is
     * ignored for edges, and NONE on an already selected edge waits for clickFinished. Each
     * handled click records the navigation state.
     */
    @Override
    public void clicked(DrawConnectionFigure<ArchitecturalViewDependency> edgeFigure, DrawModifier modifier)
    {
        assert edgeFigure != null && edgeFigure instanceof TreeEdgeFigure : "Unexpected class in method 'clicked': " + edgeFigure;
        assert modifier != null : "Parameter 'modifier' of method 'clicked' must not be null";

        final TreeEdgeFigure treeEdgeFigure = (TreeEdgeFigure) edgeFigure;
        switch (modifier)
        {
        case PRIMARY:
            m_gestureHandler.handleNonShiftBasedEdgeClick(treeEdgeFigure, true);
            m_stateHandler.handleModification(m_architecturalViewProvider, null, m_canvas.getTopMostVisibleNode(), false, m_representation);
            break;

        case SHIFT:
            //Not supported
            break;

        case NONE:
            if (treeEdgeFigure.getConnection().isSelected())
            {
                //Click follows a mouse released event, therefore returning here.
                return;
            }
            m_gestureHandler.handleNonShiftBasedEdgeClick(treeEdgeFigure, false);
            m_stateHandler.handleModification(m_architecturalViewProvider, null, m_canvas.getTopMostVisibleNode(), false, m_representation);
            break;
        default:
            assert false : "Unhandled modifier: " + modifier;
        }
    }

    /**
     * Completes a deferred NONE press on an edge. It acts only when the edge is selected and more
     * than one edge is selected, and then it treats the release as a plain click.
     */
    @Override
    public void clickFinished(DrawConnectionFigure<ArchitecturalViewDependency> edgeFigure, DrawModifier modifier)
    {
        assert edgeFigure != null && edgeFigure instanceof TreeEdgeFigure : "Unexpected class in method 'clickFinished': " + edgeFigure;
        assert modifier != null : "Parameter 'modifier' of method 'clickFinished' must not be null";

        switch (modifier)
        {
        case PRIMARY:
        case SHIFT:
            break;
        case NONE:
            //The click is only interpreted as executed if it happened on a selected edge figure
            final TreeEdgeFigure treeEdgeFigure = (TreeEdgeFigure) edgeFigure;
            if (treeEdgeFigure.getConnection().isSelected() && m_gestureHandler.getNumberOfSelectedEdges() > 1)
            {
                m_gestureHandler.handleNonShiftBasedEdgeClick(treeEdgeFigure, false);
                m_stateHandler.handleModification(m_architecturalViewProvider, null, m_canvas.getTopMostVisibleNode(), false, m_representation);
            }
            break;
        default:
            assert false : "Unhandled modifier: " + modifier;
        }
    }

    List<Element> getSelectedElements()
    {
        return m_gestureHandler.getSelectedElements();
    }

    @Override
    public void handleNoNodeOrConnectionClicked(DrawModifier modifier, Point location)
    {
        // Navigation state is recorded only when the gesture handler reports that clicking empty
        // space changed something.
        if (m_gestureHandler.handleNoNodeOrEdgeClicked())
        {
            m_stateHandler.handleModification(m_architecturalViewProvider, null, m_canvas.getTopMostVisibleNode(), false, m_representation);
        }
    }

    @Override
    public boolean hasSelection()
    {
        return m_gestureHandler.hasSelection();
    }

    /**
     * Selecting everything goes through a SelectAllCommand run by the UserInterfaceAdapter, not
     * through the gesture handler. The command's data is given this view's representation.
     */
    @Override
    public void handleSelectAll()
    {
        final SelectAllCommand command = new SelectAllCommand(m_softwareSystemProvider, new ISelectAllInteraction()
        {
            @Override
            public boolean collect(ArchitecturalViewRepresentationData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                data.setRepresentation(m_representation);
                return true;
            }
        });
        UserInterfaceAdapter.getInstance().run(command);
    }

    @Override
    public void handleArrowUp(final DrawModifier modifier)
    {
        assert modifier != null : "Parameter 'modifier' of method 'handleArrowUp' must not be null";

        // SHIFT is the only modifier that changes the behaviour (it is passed as true); state is
        // recorded only when the gesture handler reports a move.
        if (m_gestureHandler.handleArrowUp(DrawModifier.SHIFT.equals(modifier)))
        {
            m_stateHandler.handleModification(m_architecturalViewProvider, null, m_canvas.getTopMostVisibleNode(), false, m_representation);
        }
    }

    @Override
    public void handleArrowDown(final DrawModifier modifier)
    {
        assert modifier != null : "Parameter 'modifier' of method 'handleArrowDown' must not be null";

        if (m_gestureHandler.handleArrowDown(DrawModifier.SHIFT.equals(modifier)))
        {
            m_stateHandler.handleModification(m_architecturalViewProvider, null, m_canvas.getTopMostVisibleNode(), false, m_representation);
        }
    }

    @Override
    public void handleArrowLeft(final DrawModifier modifier)
    {
        assert modifier != null : "Parameter 'modifier' of method 'handleArrowLeft' must not be null";

        // Acts only when exactly one node is selected and that node is expanded; otherwise the key
        // does nothing.
        if (m_gestureHandler.getNumberOfSelectedNodes() == 1)
        {
            final SecondaryTreeNodeFigure nodeFigure = m_gestureHandler.getSelectedSecondaryTreeNodeFigures().get(0);
            if (nodeFigure.getNode().isExpanded())
            {
                collapse(nodeFigure);
            }
        }
    }

    @Override
    public void handleArrowRight(final DrawModifier modifier)
    {
        assert modifier != null : "Parameter 'modifier' of method 'handleArrowRight' must not be null";

        // Acts only when exactly one node is selected and that node is collapsed but can be
        // expanded.
        if (m_gestureHandler.getNumberOfSelectedNodes() == 1)
        {
            final SecondaryTreeNodeFigure nodeFigure = m_gestureHandler.getSelectedSecondaryTreeNodeFigures().get(0);
            if (!nodeFigure.getNode().isExpanded() && nodeFigure.getNode().isExpandable())
            {
                expand(nodeFigure);
            }
        }
    }

    /**
     * Highlights a row as a target for dropping onto it. Any earlier indicator is removed first.
     */
    private void createDropTargetNodeBox(SecondaryTreeNodeFigure secondaryTreeNodeFigure)
    {
        assert secondaryTreeNodeFigure != null : "Parameter 'secondaryTreeNodeFigure' of method 'createDropTargetNodeBox' must not be null";

        removeDragAndDropIndicators();
        m_dropTargetNodeBox = new DropTargetNodeBox(m_canvas.getCanvasLayout(), secondaryTreeNodeFigure);
        m_canvas.addLayoutListener(m_dropTargetNodeBox);
        m_canvas.addToSecondFloorLayer(m_dropTargetNodeBox);
    }

    /**
     * Removes whichever drag indicator exists and clears its field. It is called on every end of a
     * drag and before any new indicator is created.
     */
    private void removeDragAndDropIndicators()
    {
        if (m_dropTargetNodeBox != null)
        {
            m_canvas.removeFromSecondFloorLayer(m_dropTargetNodeBox);
            m_dropTargetNodeBox = null;
        }
        if (m_dropIndicator != null)
        {
            m_canvas.removeFromSecondFloorLayer(m_dropIndicator);
            m_dropIndicator = null;
        }
    }

    /**
     * Shows a position marker (before, on or after) at a row. Like createDropTargetNodeBox, it
     * removes any earlier indicator first.
     */
    private void createDropIndicator(SecondaryTreeNodeFigure secondaryTreeNodeFigure, DropPosition position)
    {
        assert secondaryTreeNodeFigure != null : "Parameter 'secondaryTreeNodeFigure' of method 'createDropIndicator' must not be null";
        assert position != null : "Parameter 'position' of method 'createDropIndicator' must not be null";
        removeDragAndDropIndicators();
        m_dropIndicator = new DropIndicator(m_canvas.getCanvasLayout(), secondaryTreeNodeFigure, position);
        m_canvas.addLayoutListener(m_dropIndicator);
        m_canvas.addToSecondFloorLayer(m_dropIndicator);
    }

    /**
     * A drag starts only if something is selected, the provider allows moving that selection, and
     * the element interactor accepts the start. Because of short-circuit evaluation,
     * dragAndDropStarted is reached only when the first two checks pass. The dragAndDropFinished
     * calls in the three drag-end callbacks pair with it.
     */
    @Override
    public boolean startDrag(DrawNodeFigure<ArchitecturalViewNode> nodeFigure, Point location)
    {
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'startDrag' must not be null";
        assert location != null : "Parameter 'location' of method 'startDrag' must not be null";

        final List<ArchitecturalViewNode> selectedNodes = m_gestureHandler.getSelectedNodes();
        if (!selectedNodes.isEmpty() && m_architecturalViewProvider.isMoveElementsPossible(selectedNodes)
                && m_elementInteractor.dragAndDropStarted())
        {
            return true;
        }

        return false;
    }

    /**
     * Returns a MoveElementsCommand ready to run when the selected nodes can be moved to the
     * target worked out from node and position, and null otherwise. With reportDropInfo set, a
     * move that is not applicable is explained in an information dialog listing the element infos
     * one per line. Hover callbacks pass false so no dialog appears while dragging; the final drop
     * passes true.
     */
    private ArchitecturalViewCommand<?> isDropPossible(ArchitecturalViewNode node, DropPosition position, boolean reportDropInfo)
    {
        assert node != null : "Parameter 'node' of method 'isDropPossible' must not be null";
        assert position != null : "Parameter 'position' of method 'isDropPossible' must not be null";

        final List<ArchitecturalViewNode> selectedNodes = m_gestureHandler.getSelectedNodes();
        if (!selectedNodes.isEmpty())
        {
            // The target is computed now and captured by the command. The selection list is
            // captured too, so collect uses the values from the time of the check.
            final MovableTargetInfo targetInfo = getTargetInfoForMoveElements(node, position);
            final MoveElementsInfo operationInfo = m_architecturalViewProvider.isPossibleTargetInMoveElements(selectedNodes, targetInfo);
            if (operationInfo.isApplicable())
            {
                final ArchitecturalViewCommand<?> arch_command = new MoveElementsCommand(m_softwareSystemProvider, new IMoveElementsInteraction()
                {
                    @Override
                    public boolean collect(MoveElementsData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";
                        // The alternative is computed when the command collects its data, not
                        // during the hover check, so the choice below is only offered on an actual
                        // run.
                        final PartialAlternativeInfo alternativeInfo = m_architecturalViewProvider
                                .calculatePartialMoveElementsAlternative(selectedNodes);
                        if (alternativeInfo != null)
                        {
                            // 0: move the alternative nodes, 1: move the selected nodes, otherwise cancel
                            switch (PartialAlternativeInfoComposite.getMovePartialElementsFeedback())
                            {
                            case 0:
                                data.set(alternativeInfo.getAlternativeNodes(), targetInfo);
                                return true;
                            case 1:
                                data.set(selectedNodes, targetInfo);
                                return true;
                            default:
                                return false;
                            }
                        }
                        // Without a partial alternative, the whole selection moves to the target.
                        data.set(selectedNodes, targetInfo);
                        return true;
                    }

                    @Override
                    public void processMoveElementsResult(OperationResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'processMoveElementsResult' must not be null";
                        UserInterfaceAdapter.getInstance().process(result);
                    }
                });
                return arch_command;
            }
            if (reportDropInfo && (!operationInfo.isApplicable() || operationInfo.hasAdditionalElementInfo()))
            {
                final StringBuilder builder = new StringBuilder();
                operationInfo.getElementInfo().forEach(e -> builder.append(e).append("\n"));
                UserInterfaceAdapter
                        .getInstance().information(
                                !operationInfo.isApplicable() ? "Drop not possible" : "Drop operation additional info", builder.toString());
            }
        }

        return null;
    }

    @Override
    public void dropCandidateEntered(DrawNodeFigure<ArchitecturalViewNode> dragged, DrawNodeFigure<ArchitecturalViewNode> nodeFigure,
            DrawNodeFigure.DropPosition position)
    {
        assert dragged != null : "Parameter 'dragged' of method 'dropCandidateEntered' must not be null";
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'dropCandidateEntered' must not be null";
        assert position != null : "Parameter 'position' of method 'dropCandidateEntered' must not be null";

        // Entering a candidate shows the drop-onto box if a move is possible. Otherwise it clears
        // the indicators so no stale highlight is left from the previous candidate.
        if (isDropPossible(nodeFigure.getNode(), position, false) != null)
        {
            createDropTargetNodeBox(getSecondaryTreeNodeFigure(nodeFigure));
        }
        else
        {
            removeDragAndDropIndicators();
        }
    }

    @Override
    public void dropCandidateExited(DrawNodeFigure<ArchitecturalViewNode> dragged, DrawNodeFigure<ArchitecturalViewNode> nodeFigure,
            DrawNodeFigure.DropPosition position)
    {
        assert dragged != null : "Parameter 'dragged' of method 'dropCandidateExited' must not be null";
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'dropCandidateExited' must not be null";
        assert position != null : "Parameter 'position' of method 'dropCandidateExited' must not be null";

        // Leaving a candidate switches to the position marker at the given position if a move
        // there is possible, and otherwise clears the indicators.
        if (isDropPossible(nodeFigure.getNode(), position, false) != null)
        {
            createDropIndicator(getSecondaryTreeNodeFigure(nodeFigure), position);
        }
        else
        {
            removeDragAndDropIndicators();
        }
    }

    /**
     * Turns a drop onto a row into a target element and position. AFTER on an expanded node is
     * treated as ON, because its children are shown directly below it. An assignable target that
     * is not an artifact is replaced by its assignable parent, whatever the position. Artifacts
     * are placed among their parent's children by relative index. Other nodes go into their
     * parent, or into the representation at top level.
     */
    private MovableTargetInfo getTargetInfoForMoveElements(final ArchitecturalViewNode targetNode, final DropPosition position)
    {
        assert targetNode != null : "Parameter 'targetNode' of method 'getTargetInfoForMoveElements' must not be null";
        assert position != null : "Parameter 'position' of method 'getTargetInfoForMoveElements' must not be null";

        DropPosition positionToUse = position;

        if (targetNode.isExpanded() && position.equals(DropPosition.AFTER))
        {
            positionToUse = DropPosition.ON;
        }

        if (targetNode instanceof IAssignableTarget)
        {
            if (!(targetNode instanceof ArtifactNode))
            {
                final IAssignableTarget assignableTarget = targetNode.getParent(IAssignableTarget.class);
                assert assignableTarget != null : "'assignableTarget' of method 'getTargetInfoForMoveElements' must not be null";
                // Position from the children: 0 if there are no artifact children, the artifact
                // count if there are also other children, and -1 otherwise. Examples: 2 artifacts
                // among 5 children give 2; 3 artifacts that are all 3 children give -1.
                int targetPos = -1;
                final List<ArtifactNode> artifacts = assignableTarget.getArchitecturalViewElement().getChildren(ArtifactNode.class);
                if (artifacts.isEmpty())
                {
                    targetPos = 0;
                }
                else if (artifacts.size() < assignableTarget.getArchitecturalViewElement().getChildren(ArchitecturalViewNode.class).size())
                {
                    targetPos = artifacts.size();
                }

                return new MovableTargetInfo(assignableTarget.getArchitecturalViewElement(), targetPos);
            }
            switch (positionToUse)
            {
            case BEFORE:
                final IAssignableTarget parent = targetNode.getParent(IAssignableTarget.class);
                assert parent != null : "'parent' of method 'getTargetInfoForArtifactMove' must not be null";
                // BEFORE uses the target's own relative index, so the moved elements take its
                // place in the parent.
                final int indexOfChild = targetNode.getRelativeIndex();
                return new MovableTargetInfo(parent.getArchitecturalViewElement(), indexOfChild);
            case ON:
                return new MovableTargetInfo(targetNode, -1);
            case AFTER:
                final IAssignableTarget localParent = targetNode.getParent(IAssignableTarget.class);
                assert localParent != null : "'parent' of method 'getTargetInfoForArtifactMove' must not be null";
                final int indexOfChildLocal = targetNode.getRelativeIndex();
                final int numberOfChildren = localParent.getArchitecturalViewElement().getNumberOfChildren();
                // AFTER uses the next index, except after the last child, which gets -1. Examples:
                // index 1 of 3 children gives 2; index 2 of 3 gives -1.
                final MovableTargetInfo assignableTargetInfo = new MovableTargetInfo(localParent.getArchitecturalViewElement(),
                        indexOfChildLocal == numberOfChildren - 1 ? -1 : indexOfChildLocal + 1);
                return assignableTargetInfo;

            default:
                assert false : "Unhandled drop position: " + positionToUse;
                return null;
            }
        }
        else
        {
            switch (positionToUse)
            {
            case BEFORE:
                // falls through
            case AFTER:
                final ArchitecturalViewNode parent = targetNode.getNodeParent();
                // Between non-assignable nodes the exact position is not passed on; only the
                // containing parent, or the representation for top-level nodes, is used with -1.
                return parent == null ? new MovableTargetInfo(m_representation, -1) : new MovableTargetInfo(parent, -1);
            case ON:
                return new MovableTargetInfo(targetNode, -1);

            default:
                assert false : "Unhandled drop position: " + positionToUse;
                return null;
            }
        }
    }

    /**
     * Checks the drop again with reporting on, so a rejected drop explains itself, and runs the
     * command if one comes back. Indicators are removed and the interactor is told the drag ended
     * whether or not a command ran.
     */
    @Override
    public void dragFinishedWithDrop(DrawNodeFigure<ArchitecturalViewNode> dragged, DrawNodeFigure<ArchitecturalViewNode> targetNodeFigure,
            DropPosition position)
    {
        assert dragged != null : "Parameter 'dragged' of method 'dragFinishedWithDrop' must not be null";
        assert targetNodeFigure != null : "Parameter 'targetNodeFigure' of method 'dragFinishedWithDrop' must not be null";
        assert position != null : "Parameter 'position' of method 'dragFinishedWithDrop' must not be null";

        final ArchitecturalViewCommand<?> command = isDropPossible(targetNodeFigure.getNode(), position, true);
        if (command != null)
        {
            UserInterfaceAdapter.getInstance().run(command);
        }

        removeDragAndDropIndicators();
        m_elementInteractor.dragAndDropFinished();
    }

    @Override
    public void dragFinished(DrawNodeFigure<ArchitecturalViewNode> dragged, Point location)
    {
        // A drag that ends without a drop target only cleans up; nothing is moved.
        removeDragAndDropIndicators();
        m_elementInteractor.dragAndDropFinished();
    }

    @Override
    public void dragCancelled(DrawNodeFigure<ArchitecturalViewNode> nodeFigure)
    {
        removeDragAndDropIndicators();
        m_elementInteractor.dragAndDropFinished();
    }

    /**
     * Detaching the listener stops further canvas callbacks from reaching this provider.
     */
    void delete()
    {
        m_canvas.setListener(null);
    }

    @Override
    public void drawAreaResized()
    {
        WorkbenchRegistry.getInstance().refreshUIElements();
    }

    BookmarkState createBookmarkState()
    {
        // The bookmark is built from the same provider and representation that the navigation
        // state uses.
        return m_stateHandler.createBookmarkState(m_architecturalViewProvider, m_representation);
    }
}
