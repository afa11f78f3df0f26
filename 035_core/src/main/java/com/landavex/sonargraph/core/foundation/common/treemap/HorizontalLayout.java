/*
 * Lays out a tree map by giving each leaf a square size and then packing the children of each
 * non-leaf into horizontal rows, from which the non-leaf takes its own size. layout collects the
 * non-leaves in a set ordered by descending level and size. layoutChildrenOfNonLeaf then fills one
 * MainHorizontalAlignmentLine after another with the remaining children, tallest first. Each row
 * may open auxiliary rows below shorter nodes, so smaller children stack in the spare height.
 * Child locations start at (2, 2) whatever the parent's position, and a gap of 2 separates nodes
 * from each other and from the border.
 */
package com.landavex.sonargraph.core.foundation.common.treemap;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class HorizontalLayout<E, D> extends TreeMapLayout<E, D>
{
    private final static Logger LOGGER = LoggerFactory.getLogger(HorizontalLayout.class);

    /**
     * A row that accepts nodes only up to its fixed height; its x, y and width are handed to the
     * base line.
     */
    private static abstract class HorizontalAlignmentLine<E, D> extends AlignmentLine<E, D>
    {
        private final int m_height;

        HorizontalAlignmentLine(int x, int y, int width, int height)
        {
            super(x, y, width);

            assert height > 0 : "'height' must be greater than 0";
            m_height = height;
        }

        @Override
        final Direction getDirection()
        {
            return Direction.HORIZONTAL;
        }

        final int getHeight()
        {
            return m_height;
        }

        @Override
        public final String toString()
        {
            return super.toString() + ", height:" + m_height;
        }
    }

    /**
     * Marks a row opened in the spare height below a placed node; it adds no state of its own.
     */
    private final static class AuxiliaryHorizontalAlignmentLine<E, D> extends HorizontalAlignmentLine<E, D>
    {
        AuxiliaryHorizontalAlignmentLine(int x, int y, int width, int height)
        {
            super(x, y, width, height);
        }
    }

    private final static class MainHorizontalAlignmentLine<E, D> extends HorizontalAlignmentLine<E, D>
    {
        /**
         * Auxiliary rows of this main row, kept in creation order so process tries older ones
         * first; emptied at the end of each align.
         */
        private final ArrayDeque<AuxiliaryHorizontalAlignmentLine<E, D>> m_auxiliaryAlignmentLines = new ArrayDeque<>();

        MainHorizontalAlignmentLine(int x, int y, int width, int height)
        {
            super(x, y, width, height);
        }

        private void addAuxAlignmentLineIfPossible(final TreeMapNode<E, D> addedNode, final HorizontalAlignmentLine<E, D> toLine)
        {
            assert addedNode != null : "Parameter 'addedNode' of method 'addAuxAlignmentLineIfPossible' must not be null";
            assert toLine != null : "Parameter 'toLine' of method 'addAuxAlignmentLineIfPossible' must not be null";

            // Spare height of toLine below the node is the line height minus the node's offset
            // from the line top minus the node height; for a line at y 2 of height 30 and a
            // 10-high node at y 2, that gives 30 - 2 + 2 - 10 = 20, so a new row starts at y 14
            // with height 18 and the node's width, while 2 or less leaves no room after the gap.
            final int leftoverHeight = toLine.getHeight() - addedNode.getRelativeY() + toLine.getRelativeY() - addedNode.getHeight();
            if (leftoverHeight > 2)
            {
                final AuxiliaryHorizontalAlignmentLine<E, D> auxHorizontalLine = new AuxiliaryHorizontalAlignmentLine<>(
                        addedNode.getRelativeX(), addedNode.getRelativeY() + addedNode.getHeight() + 2, addedNode.getWidth(), leftoverHeight - 2);
                m_auxiliaryAlignmentLines.add(auxHorizontalLine);
            }
        }

        private boolean process(final TreeMapNode<E, D> node)
        {
            assert node != null : "Parameter 'node' of method 'process' must not be null";
            assert node.hasDimensions() : "Has no dimensions set: " + node;

            // The trailing gap of 2 is not part of the fit test, so a node may end exactly at the
            // line's length.
            if (getUsedLength() + node.getWidth() <= getLength())
            {
                final int x = getRelativeX() + getUsedLength();
                final int y = getRelativeY();
                node.setLocation(x, y);
                incrementUsedLength(node.getWidth() + 2);
                addAuxAlignmentLineIfPossible(node, this);
                return true;
            }

            // When the row itself is full, the node may still fit in an auxiliary row that is tall
            // enough and has room left.
            if (!m_auxiliaryAlignmentLines.isEmpty())
            {
                final Iterator<AuxiliaryHorizontalAlignmentLine<E, D>> iterator = m_auxiliaryAlignmentLines.iterator();
                while (iterator.hasNext())
                {
                    final HorizontalAlignmentLine<E, D> nextAuxLine = iterator.next();
                    if (nextAuxLine.getHeight() >= node.getHeight() && (nextAuxLine.getUsedLength() + node.getWidth() <= nextAuxLine.getLength()))
                    {
                        final int x = nextAuxLine.getRelativeX() + nextAuxLine.getUsedLength();
                        final int y = nextAuxLine.getRelativeY();
                        node.setLocation(x, y);

                        nextAuxLine.incrementUsedLength(node.getWidth() + 2);
                        // An auxiliary row with 2 or fewer units left can hold nothing, so it is
                        // dropped; returning right after the deque changes keeps the iterator from
                        // being advanced again.
                        if (nextAuxLine.getUsedLength() + 2 >= nextAuxLine.getLength())
                        {
                            iterator.remove();
                        }
                        addAuxAlignmentLineIfPossible(node, nextAuxLine);
                        return true;
                    }
                }
            }
            // A node that fits nowhere stays in the caller's list and goes into the next row.
            return false;
        }

        /**
         * Places the first node at the row start without a fit test, then tries every other node
         * in order; the list passed in is changed in place and returned holding only the nodes
         * that did not fit.
         */
        List<TreeMapNode<E, D>> align(final List<TreeMapNode<E, D>> nodes)
        {
            assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'align' must not be empty";

            final TreeMapNode<E, D> firstNode = nodes.get(0);
            assert firstNode.hasDimensions() : "Has no dimensions set: " + firstNode;
            assert firstNode.getWidth() <= getLength() : "Not enough length for first node: " + firstNode;
            // No auxiliary row is opened under the first node; as the tallest remaining child, it
            // fills the row height set by the caller.
            firstNode.setLocation(getRelativeX(), getRelativeY());
            incrementUsedLength(firstNode.getWidth() + 2);
            nodes.remove(0);

            final Iterator<TreeMapNode<E, D>> iterator = nodes.iterator();
            while (iterator.hasNext())
            {
                final TreeMapNode<E, D> nextNode = iterator.next();
                if (process(nextNode))
                {
                    iterator.remove();
                }
            }

            m_auxiliaryAlignmentLines.clear();

            return nodes;
        }
    }

    private List<TreeMapNode<E, D>> sortChildrenForAlignment(final List<TreeMapNode<E, D>> children)
    {
        assert children != null && !children.isEmpty() : "Parameter 'children' of method 'sortChildrenForAlignment' must not be empty";

        // The whole comparator is reversed, so nodes come tallest first and, at equal height,
        // widest first; the result is a new list, which lets align remove from it without touching
        // the node's own children.
        return children.parallelStream().sorted(Comparator.<TreeMapNode<E, D>> comparingInt(TreeMapNode::getHeight)
                .thenComparing(TreeMapNode::getWidth).reversed()).collect(Collectors.toList());
    }

    private void layoutChildrenOfNonLeaf(final TreeMapNode<E, D> node)
    {
        assert node != null : "Parameter 'node' of method 'layoutChildrenOfNonLeaf' must not be null";
        assert !node.isLeaf() : "Is leaf: " + node;
        assert node.hasChildren() : "Non leaf must have children: " + node;

        LOGGER.debug("Layout children of '" + node + "'");

        List<TreeMapNode<E, D>> currentChildren = sortChildrenForAlignment(node.getChildren());
        final float totalArea = (float) currentChildren.parallelStream().mapToDouble(c -> (c.getWidth() * c.getHeight())).sum();

        final int ceiledSqrtOfTotalArea = (int) Math.ceil(Math.sqrt(totalArea * 1.6f));
        final int ceiledNumberOfChildrenInSquare = (int) Math.ceil(Math.sqrt(currentChildren.size()));
        // Rows are sized from the children's total area stretched by 1.6, plus room for the gaps
        // of about sqrt(n) nodes per row, and never narrower than the first child; for four 10 by
        // 10 children, ceil(sqrt(640)) = 26 and ceil(sqrt(4)) = 2, so the width is 26 + 3 * 2 =
        // 32.
        final int widthOfAlignmentLines = Math.max(ceiledSqrtOfTotalArea + ((ceiledNumberOfChildrenInSquare + 1) * 2),
                currentChildren.get(0).getWidth());

        // The first row starts at (2, 2) and is as high as the tallest child; in the example, two
        // children fit per row (x 2 and 14, used length 24, while a third would need 34), so they
        // form rows at y 2 and y 14.
        MainHorizontalAlignmentLine<E, D> currentAlignmentLine = new MainHorizontalAlignmentLine<>(2, 2, widthOfAlignmentLines,
                currentChildren.get(0).getHeight());
        while (!currentChildren.isEmpty())
        {
            assert currentChildren.get(0).getWidth() <= currentAlignmentLine.getLength();
            assert currentChildren.get(0).getHeight() <= currentAlignmentLine.getHeight();

            currentChildren = currentAlignmentLine.align(currentChildren);
            if (!currentChildren.isEmpty())
            {
                currentChildren = sortChildrenForAlignment(currentChildren);
                // Each further row starts 2 below the previous one and takes the height of the
                // tallest child still unplaced.
                currentAlignmentLine = new MainHorizontalAlignmentLine<>(2, currentAlignmentLine.getRelativeY() + currentAlignmentLine.getHeight() + 2,
                        widthOfAlignmentLines, currentChildren.get(0).getHeight());
            }
        }

        int width = 0;
        int height = 0;
        // The extent of the placed children plus a border of 2 becomes the non-leaf's size; in the
        // example, the furthest child ends at 24 both ways, giving 26 by 26.
        for (final TreeMapNode<E, D> nextChild : node.getChildren())
        {
            width = Math.max(nextChild.getRelativeX() + nextChild.getWidth(), width);
            height = Math.max(nextChild.getRelativeY() + nextChild.getHeight(), height);
        }

        node.setDimensions(width + 2, height + 2);
        LOGGER.debug("Calculated dimensions of non-leaf '" + node + "'");
        LOGGER.debug("Layout children of '" + node + "' - done");
    }

    @Override
    void layout(final TreeMap<E, D> treeMap, final float minimumSize)
    {
        assert treeMap != null : "Parameter 'treeMap' of method 'layout' must not be null";

        // Orders non-leaves by descending level, then by descending size, so higher levels are
        // laid out first; the asserts in align and process require every child to have dimensions
        // by the time its parent is laid out.
        final Set<TreeMapNode<E, D>> nonLeafNodes = new TreeSet<>(new Comparator<TreeMapNode<E, D>>()
        {
            @Override
            public int compare(TreeMapNode<E, D> n1, TreeMapNode<E, D> n2)
            {
                assert n1 != null : "Parameter 'n1' of method 'compare' must not be null";
                assert n2 != null : "Parameter 'n2' of method 'compare' must not be null";

                final int levelDelta = n2.getLevel() - n1.getLevel();
                if (levelDelta != 0)
                {
                    return levelDelta;
                }
                final float sizeDelta = n2.getSize() - n1.getSize();
                if (sizeDelta != 0)
                {
                    return sizeDelta < 0 ? -1 : 1;
                }
                // Distinct nodes with equal level and size compare as 1 instead of 0, so the set
                // keeps both rather than dropping one.
                if (n1.equals(n2))
                {
                    return 0;
                }
                return 1;
            }
        });

        // A minimumSize of 0.5 gives a factor of 2, which is handed on to
        // calculateSquareLengthOfSide for each leaf.
        final float sizeFactor = minimumSize != 1f ? (1f / minimumSize) : 1f;
        treeMap.accept(new TreeMapNode.IVisitor<E, D>()
        {
            @Override
            public boolean visitNode(final TreeMapNode<E, D> node)
            {
                assert node != null : "Parameter 'node' of method 'visitNode' must not be null";
                if (!node.isLeaf())
                {
                    nonLeafNodes.add(node);
                }
                else
                {
                    final int side = calculateSquareLengthOfSide(node, sizeFactor);
                    node.setDimensions(side, side);
                }
                return true;
            }
        });

        // Runs in the set's order, after every leaf has already received its square size in the
        // visit above.
        nonLeafNodes.forEach(n -> layoutChildrenOfNonLeaf(n));
    }
}
