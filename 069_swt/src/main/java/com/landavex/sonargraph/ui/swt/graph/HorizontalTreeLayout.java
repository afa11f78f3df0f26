/*
 * Places a directed graph as left-to-right trees. Every node with an empty incoming-edge set
 * becomes a root, and the nodes reachable from it are collected. setChildrenLocation stores three
 * values on each node through setData: a generation (column), an offset (row slot) and a height
 * (rows its subtree spans). layoutNodes turns these into pixel coordinates using the largest node
 * size seen plus 8 pixels of padding, and the returned size is the maximum over all trees. Trees
 * are stacked downward by accumulating the rows each root uses. Bounds are set only when the
 * allocation is not NONE, and NONE is the default.
 */
package com.landavex.sonargraph.ui.swt.graph;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.core.model.programming.IncludeDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableViewLayout;
import com.landavex.sonargraph.ui.swt.base.draw2d.IDrawableNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Layout that shows a directed graph (from- to-) as a tree with a horizontal orientation.
 *
 */
public final class HorizontalTreeLayout extends DrawableViewLayout
{
    /**
     * Keys under which the per-node layout values are stored with setData.
     */
    private static final String GENERATION = "Generation";
    private static final String OFFSET = "Offset";
    private static final String HEIGHT = "Height";
    /**
     * Margin in pixels added on the left and top of every node position and after the farthest
     * node.
     */
    private static final int BOUNDS_OFFSET = 30;

    /**
     * Cell height and width: the largest preferred node size plus 8. Both grow only through
     * Math.max.
     */
    private int m_maxHeight = 0;
    private int m_maxWidth = 0;

    @Override
    protected NodeAllocation getDefaultNodeAllocation()
    {
        return NodeAllocation.NONE;
    }

    @Override
    protected Dimension layout(List<IDrawableNode> nodes, NodeAllocation nodeAllocation)
    {
        assert nodes != null : "Parameter 'nodes' of method 'layout' must not be null";
        assert nodeAllocation != null : "Parameter 'nodeAllocation' of method 'layout' must not be null";

        for (final IDrawableNode node : nodes)
        {
            final Dimension nodePreferredSize = node.getPreferredSize();
            m_maxWidth = Math.max(m_maxWidth, nodePreferredSize.width + 8);
            m_maxHeight = Math.max(m_maxHeight, nodePreferredSize.height + 8);
        }

        final Map<IDrawableNode, Set<IDrawableNode>> rootNodeToChildren = new LinkedHashMap<IDrawableNode, Set<IDrawableNode>>();
        for (final IDrawableNode node : nodes)
        {
            // A node whose getIncomingEdges returns null is not treated as a root. At least one
            // root is required, as the assertion below checks.
            if (node.getIncomingEdges() != null && node.getIncomingEdges().isEmpty())
            {
                // The set starts with the root itself. The LinkedHashSet keeps discovery order and
                // lists a node reached by several paths only once.
                final Set<IDrawableNode> children = new LinkedHashSet<IDrawableNode>();
                children.add(node);
                collectChildrenForRootNode(node, children);
                rootNodeToChildren.put(node, children);
            }
        }
        assert rootNodeToChildren != null && !rootNodeToChildren.isEmpty() : "Parameter 'rootNodeToChildren' of method 'layout' must not be empty";

        final Dimension size = new Dimension();
        int nextHeight = 0;
        for (final Map.Entry<IDrawableNode, Set<IDrawableNode>> nextEntry : rootNodeToChildren.entrySet())
        {
            final IDrawableNode rootNode = nextEntry.getKey();
            // The root takes column 0 and the next free row. setChildrenLocation returns the rows
            // this tree uses, which pushes the next root down, and each tree starts with a fresh
            // list of free offsets.
            rootNode.setData(GENERATION, Integer.valueOf(0));
            rootNode.setData(OFFSET, Integer.valueOf(nextHeight));
            nextHeight += setChildrenLocation(rootNode, getOutgoingEdgesEndpoints(rootNode), new ArrayList<Integer>(), 1, nextHeight);

            // Each tree is positioned separately, and the overall size is the maximum width and
            // height over all trees.
            final Dimension subTreeSize = layoutNodes(nextEntry.getValue(), nodeAllocation);
            size.width = Math.max(size.width, subTreeSize.width);
            size.height = Math.max(size.height, subTreeSize.height);
        }

        setNeededSize(size);
        return size;
    }

    private Dimension layoutNodes(Collection<IDrawableNode> nodesToLayout, NodeAllocation nodeAllocation)
    {
        assert nodesToLayout != null : "Parameter 'nodesToLayout' of method 'layoutNodes' must not be null";
        assert nodeAllocation != null : "Parameter 'nodeAllocation' of method 'layoutNodes' must not be null";

        int neededWidth = 0;
        int neededHeight = 0;

        for (final IDrawableNode node : nodesToLayout)
        {
            final Dimension nodePreferredSize = node.getPreferredSize();

            double x = BOUNDS_OFFSET;
            double y = BOUNDS_OFFSET;
            final double nodeWidth = nodePreferredSize.width + 8;
            final double nodeHeight = nodePreferredSize.height + 8;

            final int generation = ((Integer) node.getData(GENERATION)).intValue();
            final int offset = ((Integer) node.getData(OFFSET)).intValue();
            final int height = ((Integer) node.getData(HEIGHT)).intValue();

            // Columns are two cell widths apart and rows two cell heights apart. The (height-1)
            // term puts a parent of leaf children midway between the first and last child.
            // Example: maxWidth 100, maxHeight 40, generation 2, offset 3, height 2 gives x =
            // 30+400-4 = 426 and y = 30+240+40-4 = 306.
            x += generation * m_maxWidth * 2.0 - 4.0;
            y += offset * m_maxHeight * 2.0 + ((height - 1) * m_maxHeight) - 4.0;

            // Under NONE the node bounds stay unchanged and only the needed size is computed.
            if (nodeAllocation != NodeAllocation.NONE)
            {
                final Rectangle boundingBox = new Rectangle();
                boundingBox.x = (int) Math.floor(x);
                boundingBox.y = (int) Math.floor(y);
                boundingBox.width = (int) Math.floor(nodeWidth);
                boundingBox.height = (int) Math.floor(nodeHeight);
                node.setBounds(boundingBox);
            }

            // The needed size covers the far edge of every node plus the BOUNDS_OFFSET margin.
            neededWidth = Math.max(neededWidth, (int) Math.floor(x + nodeWidth + BOUNDS_OFFSET));
            neededHeight = Math.max(neededHeight, (int) Math.floor(y + nodeHeight + BOUNDS_OFFSET));
        }
        return new Dimension(neededWidth, neededHeight);
    }

    /**
     * Calculates and sets data for children: generation and offset.
     *
     * @param parent Parent node.
     * @param children Direct children below parent node.
     * @param nextOffsetList List of next free offsets, indexed by generation.
     * @param level current level
     * @param baseOffset Offset of parent node.
     * @return The height this node and subtree there needs.
     */
    private int setChildrenLocation(IDrawableNode parent, List<IDrawableNode> children, List<Integer> nextOffsetList, int level, int baseOffset)
    {
        assert parent != null : "Parameter 'parent' of method 'setChildrenLocation' must not be null";
        assert children != null : "Parameter 'children' of method 'setChildrenLocation' must not be null";
        assert nextOffsetList != null : "Parameter 'nextOffsetList' of method 'setChildrenLocation' must not be null";

        // Rows used so far by the children already placed; each child subtree starts directly
        // below the previous sibling's.
        int height = 0;

        // Index level-1 holds the first free row in the column of this level. The first visit
        // records baseOffset. Later visits move the start down to that free row, so if column 2 is
        // used up to row 5, children of a parent at row 3 begin at row 5.
        if (nextOffsetList.size() < level)
        {
            nextOffsetList.add(Integer.valueOf(baseOffset));
        }
        else
        {
            baseOffset = Math.max(nextOffsetList.get(level - 1).intValue(), baseOffset);
        }

        for (final IDrawableNode node : children)
        {
            node.setData(GENERATION, Integer.valueOf(level));
            node.setData(OFFSET, Integer.valueOf(baseOffset + height));
            height += setChildrenLocation(node, getOutgoingEdgesEndpoints(node), nextOffsetList, level + 1, baseOffset + height);
        }
        // A node without children still takes one row.
        height = (height == 0) ? 1 : height;

        // Rows up to baseOffset + height are now taken in this column.
        nextOffsetList.set(level - 1, baseOffset + height);

        // HEIGHT is stored on the parent, so each node receives it when it is itself processed as
        // a parent, leaves included, with value 1.
        parent.setData(HEIGHT, Integer.valueOf(height));
        return height;
    }

    /**
     * Depth-first walk that adds every node reachable through outgoing edges to the collector.
     */
    private void collectChildrenForRootNode(IDrawableNode rootNode, Set<IDrawableNode> collector)
    {
        assert rootNode != null : "Parameter 'rootNode' of method 'collectChildrenForRootNode' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectChildrenForRootNode' must not be null";

        for (final IDrawableNode.IDrawableEdge<? extends IDrawableNode> edge : rootNode.getOutgoingEdges())
        {
            final IDrawableNode child = edge.getTo();
            collector.add(child);
            collectChildrenForRootNode(child, collector);
        }
    }

    /**
     * Returns the targets of the node's outgoing edges in the iteration order of its edge set.
     */
    private List<IDrawableNode> getOutgoingEdgesEndpoints(IDrawableNode node)
    {
        assert node != null : "Parameter 'node' of method 'getOutgoingEdgesEndpoints' must not be null";

        final Set<IDrawableNode.IDrawableEdge<? extends IDrawableNode>> outgoingEdges = node.getOutgoingEdges();
        final List<IDrawableNode> outgoingEdgesEndpoints = new ArrayList<IDrawableNode>(outgoingEdges.size());
        for (IDrawableNode.IDrawableEdge<? extends IDrawableNode> edge : outgoingEdges)
        {
            outgoingEdgesEndpoints.add(edge.getTo());
        }
        return outgoingEdgesEndpoints;
    }

    @Override
    protected void finishNodeCreation(NodeAdapter nodeAdapter, IDrawableNode node)
    {
        // Only IncludeDependencyNodeAdapter instances are expected. Every node created for this
        // layout has its tool tip enabled.
        assert nodeAdapter != null && nodeAdapter instanceof IncludeDependencyNodeAdapter : "Unexpected class in method 'finishNodeCreation': "
                + nodeAdapter;
        assert node != null : "Parameter 'node' of method 'finishNodeCreation' must not be null";

        //provide tool tip
        node.enableToolTip(true);
    }
}
