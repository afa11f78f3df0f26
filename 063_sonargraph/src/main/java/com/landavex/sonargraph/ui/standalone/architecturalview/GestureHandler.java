/*
 * Keeps the node and edge selection of an architectural view canvas consistent across plain
 * clicks, primary-key clicks, shift clicks, arrow keys and clicks on empty space. Selected node
 * figures each get a highlight box and selected edge figures each get a weight decorator, both
 * tracked in insertion-ordered maps. The select and clear helpers keep those maps, the canvas
 * layers and, on request, the model's selected flags in step. Each gesture handler changes the
 * maps and then calls finishSelectionGesture, which rebuilds the boxes marking nodes connected to
 * the selection, raises the relevant edges, records an anchor node for arrow keys and reports the
 * resulting elements to the selection provider. Index-based lookups read the canvas node figure
 * list at two positions per index, with the secondary tree node figure at index * 2 + 1.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import org.eclipse.draw2d.IFigure;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.ui.swt.base.draw.DrawConnectionFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeAndConnectionFigureCanvas;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeFigure;
import com.landavex.sonargraph.ui.swt.base.view.SelectionProviderAdapter;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A helper class that ensures creation of SelectionBoxes and consistency of selection state
 * across a manifold of different context sensitive selection gestures.
 */
final class GestureHandler
{
    /**
     * Selected node figures mapped to their highlight boxes. Insertion order matters because
     * finishSelectionGesture takes the last key as the anchor for arrow keys. Membership here, not
     * the model flag, decides whether a click toggles a node.
     */
    private final Map<SecondaryTreeNodeFigure, SelectedNodeBox> m_secondaryTreeNodeFigureToSelectedNodeBox;
    /**
     * An edge counts as selected exactly when it is a key here; the value is the decorator placed
     * on the attic layer for it.
     */
    private final Map<TreeEdgeFigure, TreeEdgeFigureWeightDecorator> m_selectedTreeEdgeFigureToDecorator;
    /**
     * Boxes marking unselected nodes linked to the selection; finishSelectionGesture removes and
     * rebuilds all of them on every call.
     */
    private final List<ConnectedNodeBox> m_connectedNodeBoxes;

    private final DrawNodeAndConnectionFigureCanvas<ArchitecturalViewNode, ArchitecturalViewDependency, ExplorationViewLayout> m_canvas;
    private final SelectionProviderAdapter m_selectionProviderAdapter;
    private final ExplorationViewRepresentation m_representation;

    /**
     * Anchor for arrow-key navigation, set only by finishSelectionGesture to the most recently
     * inserted node that is still selected. It stays null until the first gesture selects a node,
     * so the arrow handlers return false until then.
     */
    private SecondaryTreeNodeFigure m_lastSelectedSecondaryTreeNodeFigure;

    //----------------------------------------------------------------

    GestureHandler(final DrawNodeAndConnectionFigureCanvas<ArchitecturalViewNode, ArchitecturalViewDependency, ExplorationViewLayout> figureWidget,
            final SelectionProviderAdapter selectionProviderAdapter, final ExplorationViewRepresentation representation)
    {
        assert figureWidget != null : "Parameter 'figureWidget' of method 'GestureHandler' must not be null";
        assert selectionProviderAdapter != null : "Parameter 'selectionProviderAdapter' of method 'GestureHandler' must not be null";

        m_secondaryTreeNodeFigureToSelectedNodeBox = new LinkedHashMap<SecondaryTreeNodeFigure, SelectedNodeBox>();
        m_selectedTreeEdgeFigureToDecorator = new LinkedHashMap<TreeEdgeFigure, TreeEdgeFigureWeightDecorator>();
        m_connectedNodeBoxes = new ArrayList<ConnectedNodeBox>();
        m_canvas = figureWidget;
        m_selectionProviderAdapter = selectionProviderAdapter;
        // representation is not checked for null; it is the element reported whenever nothing is
        // selected.
        m_representation = representation;
    }

    //----------------------------------------------------------------

    public void selectNodes(final List<SecondaryTreeNodeFigure> select, final boolean updateModel)
    {
        // Figures already in the map are skipped, so duplicate entries never create a second box.
        // Each new box goes on the first floor layer and is registered as a layout listener of the
        // canvas. With updateModel false the model node keeps its current flag and only the view
        // state changes.
        assert select != null && !select.isEmpty() : "Parameter 'select' of method 'selectNodes' must not be empty";

        for (SecondaryTreeNodeFigure next : select)
        {
            if (!m_secondaryTreeNodeFigureToSelectedNodeBox.containsKey(next))
            {
                final SelectedNodeBox selectionBox = new SelectedNodeBox(m_canvas.getCanvasLayout(), next);
                m_secondaryTreeNodeFigureToSelectedNodeBox.put(next, selectionBox);
                m_canvas.addToFirstFloorLayer(selectionBox);
                m_canvas.addLayoutListener(selectionBox);
                if (updateModel)
                {
                    next.getNode().setSelected(true);
                    next.invalidate();
                }
            }
        }
    }

    //----------------------------------------------------------------

    void selectEdges(final List<TreeEdgeFigure> select, final boolean updateModel)
    {
        // Same duplicate check as selectNodes, but decorators go on the attic layer and are not
        // registered as layout listeners. updateModel decides whether the connection's selected
        // flag is set.
        assert select != null && !select.isEmpty() : "Parameter 'select' of method 'selectEdges' must not be empty";

        for (TreeEdgeFigure next : select)
        {
            if (!m_selectedTreeEdgeFigureToDecorator.containsKey(next))
            {
                final TreeEdgeFigureWeightDecorator decorator = new TreeEdgeFigureWeightDecorator(next);
                m_selectedTreeEdgeFigureToDecorator.put(next, decorator);
                m_canvas.addToAtticLayer(decorator);
                if (updateModel)
                {
                    next.getConnection().setSelected(true);
                    next.invalidate();
                }
            }
        }
    }

    //----------------------------------------------------------------

    void clearNodeSelection(final SecondaryTreeNodeFigure secondaryTreeNodeFigure, final boolean assureWasSelected, final boolean updateModel)
    {
        // With assureWasSelected, a figure that is not in the map fails the assertion; otherwise
        // an unselected figure is simply a no-op. The box is always removed and the figure
        // invalidated, but the model flag is reset only when updateModel is true.
        assert secondaryTreeNodeFigure != null : "Parameter 'secondaryTreeNodeFigure' of method 'clearNodeSelection' must not be null";

        final SelectedNodeBox selectionBox = m_secondaryTreeNodeFigureToSelectedNodeBox.remove(secondaryTreeNodeFigure);
        assert !assureWasSelected || selectionBox != null : "'selectionBox' of method 'clearNodeSelection' must not be null";
        if (selectionBox != null)
        {
            if (updateModel)
            {
                secondaryTreeNodeFigure.getNode().setSelected(false);
            }
            m_canvas.removeFromFirstFloorLayer(selectionBox);
            secondaryTreeNodeFigure.invalidate();
        }
    }

    //----------------------------------------------------------------

    boolean clearEdgeSelection(final TreeEdgeFigure treeEdgeFigure)
    {
        // Returns whether the edge was selected, which lets handleNonShiftBasedEdgeClick toggle:
        // true means it was just removed, false means the caller should select it. Unlike
        // clearNodeSelection, the connection's selected flag is always reset here.
        assert treeEdgeFigure != null : "Parameter 'treeEdgeFigure' of method 'clearEdgeSelection' must not be null";

        final TreeEdgeFigureWeightDecorator decorator = m_selectedTreeEdgeFigureToDecorator.remove(treeEdgeFigure);
        if (decorator != null)
        {
            treeEdgeFigure.invalidate();
            treeEdgeFigure.getConnection().setSelected(false);
            m_canvas.removeFromAtticLayer(decorator);
            return true;
        }
        return false;
    }

    //----------------------------------------------------------------

    boolean clearSelection(final boolean updateModel)
    {
        // Returns true when at least one node or edge was deselected, so handleNoNodeOrEdgeClicked
        // can skip the refresh when nothing changed. Each map is cleared after its loop rather
        // than entry by entry, because removing during entrySet iteration would throw a
        // ConcurrentModificationException.
        boolean cleared = false;
        if (!m_secondaryTreeNodeFigureToSelectedNodeBox.isEmpty())
        {
            for (Map.Entry<SecondaryTreeNodeFigure, SelectedNodeBox> nextEntry : m_secondaryTreeNodeFigureToSelectedNodeBox.entrySet())
            {
                final SecondaryTreeNodeFigure nextSecondaryTreeNodeFigure = nextEntry.getKey();
                // With updateModel false the model flags stay set; only the boxes and map entries
                // go away.
                if (updateModel)
                {
                    nextSecondaryTreeNodeFigure.getNode().setSelected(false);
                    nextSecondaryTreeNodeFigure.invalidate();
                }
                m_canvas.removeFromFirstFloorLayer(nextEntry.getValue());
            }
            m_secondaryTreeNodeFigureToSelectedNodeBox.clear();
            cleared = true;
        }

        if (!m_selectedTreeEdgeFigureToDecorator.isEmpty())
        {
            for (Map.Entry<TreeEdgeFigure, TreeEdgeFigureWeightDecorator> nextEntry : m_selectedTreeEdgeFigureToDecorator.entrySet())
            {
                final TreeEdgeFigure nextTreeEdgeFigure = nextEntry.getKey();
                if (updateModel)
                {
                    nextTreeEdgeFigure.invalidate();
                    nextTreeEdgeFigure.getConnection().setSelected(false);
                }
                m_canvas.removeFromAtticLayer(nextEntry.getValue());
            }
            m_selectedTreeEdgeFigureToDecorator.clear();
            cleared = true;
        }

        return cleared;
    }

    //----------------------------------------------------------------

    int getNumberOfSelectedNodes()
    {
        return m_secondaryTreeNodeFigureToSelectedNodeBox.size();
    }

    //----------------------------------------------------------------

    List<SecondaryTreeNodeFigure> getSelectedSecondaryTreeNodeFigures()
    {
        // Returns a copy in selection order, so callers can change the selection while iterating
        // the result.
        return new ArrayList<SecondaryTreeNodeFigure>(m_secondaryTreeNodeFigureToSelectedNodeBox.keySet());
    }

    //----------------------------------------------------------------

    List<ArchitecturalViewNode> getSelectedNodes()
    {
        // Model nodes of the selected figures in selection order, built fresh on each call.
        return m_secondaryTreeNodeFigureToSelectedNodeBox.keySet().stream().map(s -> s.getNode())
                .collect(Collectors.toList());
    }

    //----------------------------------------------------------------

    int getNumberOfSelectedEdges()
    {
        return m_selectedTreeEdgeFigureToDecorator.size();
    }

    //----------------------------------------------------------------

    List<Element> getSelectedElements()
    {
        // An empty selection reports the representation as the single element, which matches what
        // finishSelectionGesture sends to the selection provider in that case.
        if (m_secondaryTreeNodeFigureToSelectedNodeBox.isEmpty() && m_selectedTreeEdgeFigureToDecorator.isEmpty())
        {
            return Collections.<Element> singletonList(m_representation);
        }
        else
        {
            // Nodes come first, then edge connections, each group in the order it was selected.
            final List<Element> selected = new ArrayList<Element>();

            if (!m_secondaryTreeNodeFigureToSelectedNodeBox.isEmpty())
            {
                selected.addAll(m_secondaryTreeNodeFigureToSelectedNodeBox.keySet().stream().map(s -> s.getNode())
                        .collect(Collectors.toList()));
            }

            if (!m_selectedTreeEdgeFigureToDecorator.isEmpty())
            {
                selected.addAll(m_selectedTreeEdgeFigureToDecorator.keySet().stream()
                        .map(s -> s.getConnection()).collect(Collectors.toList()));
            }
            return selected;
        }
    }

    //----------------------------------------------------------------

    boolean hasSelection()
    {
        if (m_selectedTreeEdgeFigureToDecorator.isEmpty() && m_secondaryTreeNodeFigureToSelectedNodeBox.isEmpty())
        {
            return false;
        }
        return true;
    }

    //----------------------------------------------------------------

    private void placeEdgeOnTop(final TreeEdgeFigure edgeFigure)
    {
        assert edgeFigure != null : "Parameter 'edgeFigure' of method 'placeEdgeOnTop' must not be null";

        // draw2d paints children in list order. Removing the edge and adding it back moves it to
        // the end of its parent's children, so it is drawn above the other edges.
        IFigure parent = edgeFigure.getParent();
        parent.remove(edgeFigure);
        parent.add(edgeFigure);
    }

    //----------------------------------------------------------------

    private void finishSelectionGesture()
    {
        //clear old
        m_connectedNodeBoxes.forEach(c -> m_canvas.removeFromFirstFloorLayer(c));
        // Connected-node boxes from the previous gesture are dropped first, so only nodes linked
        // to the current selection stay marked.
        m_connectedNodeBoxes.clear();

        // Fetched before the branch because both branches end by revalidating every edge figure.
        final List<DrawConnectionFigure<ArchitecturalViewDependency>> edgeFigures = m_canvas.getConnectionFigures();
        if (!m_selectedTreeEdgeFigureToDecorator.isEmpty() || !m_secondaryTreeNodeFigureToSelectedNodeBox.isEmpty())
        {
            //find connected elements
            final Set<SecondaryTreeNodeFigure> connected = new THashSet<SecondaryTreeNodeFigure>();
            // First pass: both ends of each selected edge are marked connected unless the end
            // figure is itself selected. Each selected edge is also raised, and both the edge and
            // its decorator are refreshed.
            if (!m_selectedTreeEdgeFigureToDecorator.isEmpty())
            {
                for (Map.Entry<TreeEdgeFigure, TreeEdgeFigureWeightDecorator> nextEntry : m_selectedTreeEdgeFigureToDecorator.entrySet())
                {
                    final TreeEdgeFigure next = nextEntry.getKey();

                    // The casts rely on each edge anchor being owned by a node figure; the asserts
                    // check that the owner is a secondary tree node figure.
                    final DrawNodeFigure<?> fromNodeFigure = (DrawNodeFigure<?>) next.getSourceAnchor().getOwner();
                    assert fromNodeFigure != null && fromNodeFigure instanceof SecondaryTreeNodeFigure : "Unexpected class in method 'finishSelectionGesture': "
                            + fromNodeFigure;
                    final DrawNodeFigure<?> toNodeFigure = (DrawNodeFigure<?>) next.getTargetAnchor().getOwner();
                    assert toNodeFigure != null && toNodeFigure instanceof SecondaryTreeNodeFigure : "Unexpected class in method 'finishSelectionGesture': "
                            + toNodeFigure;

                    if (!m_secondaryTreeNodeFigureToSelectedNodeBox.containsKey(fromNodeFigure))
                    {
                        connected.add((SecondaryTreeNodeFigure) fromNodeFigure);
                    }
                    if (!m_secondaryTreeNodeFigureToSelectedNodeBox.containsKey(toNodeFigure))
                    {
                        connected.add((SecondaryTreeNodeFigure) toNodeFigure);
                    }
                    placeEdgeOnTop(next);

                    next.update();
                    nextEntry.getValue().update(next);
                }
            }

            // Second pass, over all edges: an edge with either end selected, or with an end whose
            // parent is selected, is raised. Each end that is neither selected nor has a selected
            // parent is marked connected. Example: for edge A to B with A selected and B
            // unselected, the edge is raised and B gets a connected box. This pass reads the model
            // flags, not the map.
            if (!m_secondaryTreeNodeFigureToSelectedNodeBox.isEmpty())
            {
                for (DrawConnectionFigure<ArchitecturalViewDependency> nextEdgeFigure : edgeFigures)
                {

                    assert nextEdgeFigure instanceof TreeEdgeFigure : "Unexpected class in method 'finishSelectionGesture': "
                            + nextEdgeFigure;
                    final DrawNodeFigure<?> fromNodeFigure = (DrawNodeFigure<?>) ((TreeEdgeFigure) nextEdgeFigure).getSourceAnchor()
                            .getOwner();
                    assert fromNodeFigure != null && fromNodeFigure instanceof SecondaryTreeNodeFigure : "Unexpected class in method 'finishSelectionGesture': "
                            + fromNodeFigure;
                    final ArchitecturalViewNode fromNode = ((SecondaryTreeNodeFigure) fromNodeFigure).getNode();

                    final DrawNodeFigure<?> toNodeFigure = (DrawNodeFigure<?>) ((TreeEdgeFigure) nextEdgeFigure).getTargetAnchor().getOwner();
                    assert toNodeFigure != null && toNodeFigure instanceof SecondaryTreeNodeFigure : "Unexpected class in method 'finishSelectionGesture': "
                            + toNodeFigure;
                    final ArchitecturalViewNode toNode = ((SecondaryTreeNodeFigure) toNodeFigure).getNode();

                    final boolean fromNodeSelected = fromNode.isSelected();
                    final boolean toNodeSelected = toNode.isSelected();
                    final boolean fromNodeParentSelected = fromNode.isParentSelected();
                    final boolean toNodeParentSelected = toNode.isParentSelected();
                    if (!(fromNodeSelected || toNodeSelected || fromNodeParentSelected || toNodeParentSelected))
                    {
                        // Edges with no selected end keep their place in the paint order.
                        continue;
                    }

                    placeEdgeOnTop((TreeEdgeFigure) nextEdgeFigure);

                    if (!fromNodeSelected && !fromNodeParentSelected)
                    {
                        connected.add((SecondaryTreeNodeFigure) fromNodeFigure);
                    }
                    if (!toNodeSelected && !toNodeParentSelected)
                    {
                        connected.add((SecondaryTreeNodeFigure) toNodeFigure);
                    }
                }
            }

            // The set holds each figure once, so a node reached by several edges gets a single
            // connected box.
            for (SecondaryTreeNodeFigure nextConnected : connected)
            {
                final ConnectedNodeBox nextBox = new ConnectedNodeBox(m_canvas.getCanvasLayout(), nextConnected);
                m_connectedNodeBoxes.add(nextBox);
                m_canvas.addToFirstFloorLayer(nextBox);
                m_canvas.addLayoutListener(nextBox);
            }

            //update selection
            final List<Element> selected = new ArrayList<Element>();
            if (!m_secondaryTreeNodeFigureToSelectedNodeBox.isEmpty())
            {
                // Iteration follows insertion order, so the anchor ends up as the last-added
                // figure still selected. When only edges are selected, this loop does not run and
                // the anchor keeps its previous value.
                for (SecondaryTreeNodeFigure nextSelected : m_secondaryTreeNodeFigureToSelectedNodeBox.keySet())
                {
                    selected.add((Element) nextSelected.getNode());
                    m_lastSelectedSecondaryTreeNodeFigure = nextSelected;
                }
            }
            if (!m_selectedTreeEdgeFigureToDecorator.isEmpty())
            {
                for (TreeEdgeFigure nextSelected : m_selectedTreeEdgeFigureToDecorator.keySet())
                {
                    selected.add((Element) nextSelected.getConnection());
                }
            }
            m_selectionProviderAdapter.handleSelectionChanged(selected);
        }
        else
        {
            // Clearing the anchor makes handleArrowUp and handleArrowDown return false until a
            // node is selected again.
            m_lastSelectedSecondaryTreeNodeFigure = null;
            //no selection: the representation itself becomes the selected element
            m_selectionProviderAdapter.handleSelectionChanged(m_representation);
        }

        // Every edge figure is revalidated, raised or not, so each one is laid out again after the
        // changes above.
        edgeFigures.forEach(e -> e.revalidate());
    }

    //----------------------------------------------------------------
    // Selection gestures
    //----------------------------------------------------------------

    void aboutToExpandOrCollapse()
    {
        //reset the selection of the selection provider
        m_selectionProviderAdapter.handleSelectionChanged();
    }

    //----------------------------------------------------------------

    void updateSelectionState()
    {
        // Rebuilds connected boxes, edge paint order, the anchor and the published selection from
        // the current maps, without changing which figures are selected.
        finishSelectionGesture();
    }

    //----------------------------------------------------------------

    void handleNonShiftBasedNodeClick(final SecondaryTreeNodeFigure clicked, final boolean primaryKeyPressed)
    {
        assert clicked != null : "Parameter 'clicked' of method 'handleNonShiftBasedNodeClick' must not be null";

        // Four cases. Already selected with the primary key: only that node is removed. Already
        // selected without the key: everything is cleared and just the clicked node is reselected.
        // Not selected with the key: the node is added. Not selected without the key: the node
        // replaces the whole selection, edges included.
        boolean clear = false;
        SecondaryTreeNodeFigure add = null;

        if (m_secondaryTreeNodeFigureToSelectedNodeBox.containsKey(clicked))
        {
            if (primaryKeyPressed)
            {
                clearNodeSelection(clicked, true, true);
            }
            else
            {
                clear = true;
                add = clicked;
            }
        }
        else
        {
            if (!primaryKeyPressed)
            {
                clear = true;
            }
            add = clicked;
        }

        // Clearing must come before selecting, or clearSelection would also remove the box just
        // added for the clicked figure.
        if (clear)
        {
            clearSelection(true);
        }
        if (add != null)
        {
            selectNodes(Collections.<SecondaryTreeNodeFigure> singletonList(add), true);
        }
        finishSelectionGesture();
    }

    //----------------------------------------------------------------

    void handleShiftNodeClick(final SecondaryTreeNodeFigure clicked)
    {
        assert clicked != null : "Parameter 'clicked' of method 'handleShiftNodeClick' must not be null";

        // Without a selected node there is nothing to span a range from, so the click does
        // nothing, not even selecting the clicked node.
        if (m_secondaryTreeNodeFigureToSelectedNodeBox.isEmpty())
        {
            return;
        }
        final List<SecondaryTreeNodeFigure> add = new ArrayList<SecondaryTreeNodeFigure>();

        final int index = clicked.getIndex();

        //find nearest selected
        SecondaryTreeNodeFigure nearestSelected = null;
        // Picks the selected figure whose index is closest to the clicked one. On equal distance
        // the earlier-selected figure wins, because the comparison is strict. Example: clicked 5
        // with 1 and 8 selected gives distances 4 and 3, so 8 is taken.
        for (SecondaryTreeNodeFigure next : m_secondaryTreeNodeFigureToSelectedNodeBox.keySet())
        {
            if (nearestSelected == null)
            {
                nearestSelected = next;
            }
            else
            {
                final int currentNearestIndex = nearestSelected.getIndex();
                final int nextIndex = next.getIndex();
                if (Math.abs(index - nextIndex) < Math.abs(index - currentNearestIndex))
                {
                    nearestSelected = next;
                }
            }
        }
        assert nearestSelected != null : "'nearestSelected' of method 'handleShiftNodeClick' must not be null";

        // clear old selection, add only those between clicked and selected index
        int startIndex = 0;
        int endIndex = 0;
        // Indexes are doubled because the node figure list is read at two positions per index.
        // Example: clicked 5 with nearest 2 gives start 4 and end 10, and the loop below covers
        // positions 4 through 11, which are both positions of indexes 2 through 5.
        if (index < nearestSelected.getIndex())
        {
            startIndex = index * 2;
            endIndex = nearestSelected.getIndex() * 2;
        }
        else
        {
            startIndex = nearestSelected.getIndex() * 2;
            endIndex = index * 2;
        }

        final List<DrawNodeFigure<ArchitecturalViewNode>> nodes = m_canvas.getNodeFigures();

        // endIndex + 2 makes the range include both positions of the higher index. Only secondary
        // tree node figures are kept; other entries in the range are skipped.
        for (int i = startIndex; i < endIndex + 2; i++)
        {
            final DrawNodeFigure<ArchitecturalViewNode> nextNodeFigure = nodes.get(i);
            if (nextNodeFigure instanceof SecondaryTreeNodeFigure)
            {
                add.add((SecondaryTreeNodeFigure) nextNodeFigure);
            }
        }

        // The whole old selection, edges included, is replaced by the range, which also contains
        // the nearest selected figure itself.
        clearSelection(true);
        selectNodes(add, true);
        finishSelectionGesture();
    }

    //----------------------------------------------------------------

    private void finishShiftUpOrDownGesture(final List<DrawNodeFigure<ArchitecturalViewNode>> nodes,
            final SecondaryTreeNodeFigure nextInDirectionToBeSelected)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'finishShiftUpOrDownGesture' must not be empty";
        assert nextInDirectionToBeSelected != null : "Parameter 'nextInDirectionToBeSelected' of method 'finishShiftUpOrDownGesture' must not be null";

        // If the neighbour is unselected, it is added and the selection grows. If it is already
        // selected, the anchor figure is removed, so moving back over a range shrinks it one step
        // at a time. Example: with 3 selected, shift-down selects 4 and the anchor becomes 4;
        // shift-up then finds 3 selected, removes 4, and the anchor falls back to 3.
        if (!m_secondaryTreeNodeFigureToSelectedNodeBox.containsKey(nextInDirectionToBeSelected))
        {
            //select it
            selectNodes(Collections.<SecondaryTreeNodeFigure> singletonList(nextInDirectionToBeSelected), true);
            finishSelectionGesture();
        }
        else
        {
            if (m_lastSelectedSecondaryTreeNodeFigure != null)
            {
                clearNodeSelection(m_lastSelectedSecondaryTreeNodeFigure, true, true);
            }

            finishSelectionGesture();
        }

    }

    //----------------------------------------------------------------

    void handleNonShiftBasedEdgeClick(final TreeEdgeFigure treeEdgeFigure, final boolean primaryKeyPressed)
    {
        assert treeEdgeFigure != null : "Parameter 'treeEdgeFigure' of method 'handleNonShiftBasedEdgeClick' must not be null";

        // With the primary key the click toggles only this edge within the current selection;
        // without it the edge replaces the whole selection, nodes included.
        if (primaryKeyPressed)
        {
            if (!clearEdgeSelection(treeEdgeFigure))
            {
                selectEdges(Collections.<TreeEdgeFigure> singletonList(treeEdgeFigure), true);
            }
        }
        else
        {
            clearSelection(true);
            selectEdges(Collections.<TreeEdgeFigure> singletonList(treeEdgeFigure), true);
        }
        finishSelectionGesture();
    }

    //----------------------------------------------------------------

    boolean handleArrowUp(final boolean withShift)
    {
        if (m_lastSelectedSecondaryTreeNodeFigure != null)
        {
            // Index 0 has no figure above it, so false is returned and the selection is left
            // unchanged.
            int lastSelectedIndex = m_lastSelectedSecondaryTreeNodeFigure.getIndex();
            if (lastSelectedIndex > 0)
            {
                List<DrawNodeFigure<ArchitecturalViewNode>> nodes = m_canvas.getNodeFigures();
                assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'handleUp' must not be empty";

                // Position of the figure one index above the anchor. Example: anchor index 3 gives
                // (3 - 1) * 2 + 1 = 5.
                final int addIndex = (lastSelectedIndex - 1) * 2 + 1;
                DrawNodeFigure<ArchitecturalViewNode> nodeFigure = nodes.get(addIndex);
                assert nodeFigure instanceof SecondaryTreeNodeFigure : "Unexpected class in method 'handleUp': " + nodeFigure;
                // With shift the selection grows or shrinks by one; without it the neighbour
                // becomes the only selected element.
                if (withShift)
                {
                    finishShiftUpOrDownGesture(nodes, (SecondaryTreeNodeFigure) nodeFigure);
                }
                else
                {
                    clearSelection(true);
                    selectNodes(Collections.<SecondaryTreeNodeFigure> singletonList((SecondaryTreeNodeFigure) nodeFigure), true);
                    finishSelectionGesture();
                }
                // Reveals the neighbour even when shift removed the anchor rather than adding the
                // neighbour; true reports that the key was handled.
                m_canvas.revealNode(nodeFigure);
                return true;
            }
        }
        return false;
    }

    //----------------------------------------------------------------

    boolean handleArrowDown(final boolean withShift)
    {
        if (m_lastSelectedSecondaryTreeNodeFigure != null)
        {
            final List<DrawNodeFigure<ArchitecturalViewNode>> nodes = m_canvas.getNodeFigures();
            assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'handleDown' must not be empty";

            int lastSelectedIndex = m_lastSelectedSecondaryTreeNodeFigure.getIndex();
            // Example: anchor index 3 gives lastNodeIndex 8 and addIndex 9. The check requires 8 <
            // size - 1, so position 9 exists. When no position follows, false is returned and
            // nothing changes.
            int lastNodeIndex = (lastSelectedIndex + 1) * 2;
            if (lastNodeIndex < nodes.size() - 1)
            {
                final int addIndex = lastNodeIndex + 1;
                DrawNodeFigure<ArchitecturalViewNode> nodeFigure = nodes.get(addIndex);
                assert nodeFigure instanceof SecondaryTreeNodeFigure : "Unexpected class in method 'handleDown': " + nodeFigure;
                if (withShift)
                {
                    finishShiftUpOrDownGesture(nodes, (SecondaryTreeNodeFigure) nodeFigure);
                }
                else
                {
                    clearSelection(true);
                    selectNodes(Collections.<SecondaryTreeNodeFigure> singletonList((SecondaryTreeNodeFigure) nodeFigure), true);
                    finishSelectionGesture();
                }
                m_canvas.revealNode(nodeFigure);
                return true;
            }
        }
        return false;
    }

    //----------------------------------------------------------------

    boolean handleNoNodeOrEdgeClicked()
    {
        // finishSelectionGesture runs only when something was actually deselected; true tells the
        // caller that the click changed the selection.
        if (clearSelection(true))
        {
            finishSelectionGesture();
            return true;
        }
        return false;
    }

    //----------------------------------------------------------------
}
