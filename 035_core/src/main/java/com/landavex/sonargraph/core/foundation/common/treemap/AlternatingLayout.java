/*
 * Computes a tree map layout bottom-up: leaves get square sizes from calculateSquareLengthOfSide,
 * then inner nodes, highest level value first, place their already sized children and take their
 * own size from the children's bounding box plus spacing. Inside a container the tallest child is
 * fixed at the top left, and the rest are packed into alignment lines that alternate between a
 * column to the right of what is placed and a row below it. Each line places the children that fit
 * and hands the rest on, and each new line's length is derived from the extent already covered.
 */
package com.landavex.sonargraph.core.foundation.common.treemap;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class AlternatingLayout<E, D> extends TreeMapLayout<E, D>
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AlternatingLayout.class);

    /**
     * Returns a new list ordered by width, widest first, used before filling a column.
     */
    private List<TreeMapNode<E, D>> sortChildrenForVerticalAlignment(List<TreeMapNode<E, D>> nodes)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'sortChildrenForVerticalAlignment' must not be empty";

        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'sortChildrenForVerticalAlignment' must not be empty";
        return nodes.parallelStream().sorted(Comparator.<TreeMapNode<E, D>> comparingInt(TreeMapNode::getWidth).reversed()).collect(Collectors.toList());
    }

    /**
     * Returns a new list ordered by height, tallest first, used before filling a row and to choose
     * the fixed first child.
     */
    private List<TreeMapNode<E, D>> sortChildrenForHorizontalAlignment(List<TreeMapNode<E, D>> nodes)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'sortChildrenForHorizontalAlignment' must not be empty";
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'sortChildrenForHorizontalAlignment' must not be empty";

        return nodes.parallelStream().sorted(Comparator.<TreeMapNode<E, D>> comparingInt(TreeMapNode::getHeight).reversed()).collect(Collectors.toList());
    }

    /**
     * Example with SPACING 2 and square children of side 10, 4, 4, 4: the 10 goes to (2,2); a
     * column at x 12, length 10 takes two 4s at (14,2) and (14,8) and rejects the third since 12+4
     * exceeds 10; a row at (2,12) with length 12+4=16 takes it at (2,14). The bounding box reaches
     * 18 both ways, so the node becomes 20 by 20.
     */
    private void layoutChildrenOf(TreeMapNode<E, D> node)
    {
        assert node != null : "Parameter 'node' of method 'layoutChildrenOf' must not be null";
        assert !node.isLeaf() : "Is leaf: " + node;
        assert node.hasChildren() : "Non leaf must have children: " + node;

        LOGGER.debug("Layout children of '" + node + "'");

        final List<TreeMapNode<E, D>> children = sortChildrenForHorizontalAlignment(node.getChildren());
        final TreeMapNode<E, D> firstChild = children.get(0);

        /* First node is always located at a fixed position inside the container. */
        LOGGER.trace("Add to first fixed position '" + firstChild + "'");
        firstChild.setLocation(AlignmentLine.SPACING, AlignmentLine.SPACING);

        final int numberOfChildren = children.size();
        if (numberOfChildren > 1)
        {
            // The first column starts at the right edge of the first child and is as long as that
            // child is tall, so its nodes stack beside it.
            AlternatingAlignmentLine<E, D> currentAlignmentLine = new VerticalAlignmentLine<>(
                    firstChild.getRelativeX() + firstChild.getWidth(), AlignmentLine.SPACING, firstChild.getHeight());
            // Sorting at the top of the loop copies this view into a new list, so the removals
            // done by align leave children intact for the bounds pass below.
            List<TreeMapNode<E, D>> currentChildren = children.subList(1, children.size());
            while (!currentChildren.isEmpty())
            {
                switch (currentAlignmentLine.getDirection())
                {
                    case VERTICAL:
                        currentChildren = sortChildrenForVerticalAlignment(currentChildren);
                        break;

                    case HORIZONTAL:
                        currentChildren = sortChildrenForHorizontalAlignment(currentChildren);
                        break;

                    default:
                        assert false : "Unhandled direction: " + currentAlignmentLine.getDirection();
                        break;
                }

                // align returns the nodes it could not place; it stops at the first node that does
                // not fit, even when a later, smaller node would.
                currentChildren = currentAlignmentLine.align(currentChildren);

                if (currentChildren.isEmpty())
                {
                    /* All children could be aligned. */
                    break;
                }

                /* Add new alignment line. */
                switch (currentAlignmentLine.getDirection())
                {
                    case VERTICAL:
                        // A row starts at the left margin just below the column's length and
                        // reaches the column's x plus its widest placed node.
                        currentAlignmentLine = new HorizontalAlignmentLine<>(AlignmentLine.SPACING, currentAlignmentLine.getRelativeY()
                                + currentAlignmentLine.getLength(), currentAlignmentLine.getRelativeX()
                                + currentAlignmentLine.getMaxExtentWidth());
                        break;

                    case HORIZONTAL:
                        // A column starts at the row's end and reaches down to the row's y plus
                        // its tallest placed node.
                        currentAlignmentLine = new VerticalAlignmentLine<>(
                                currentAlignmentLine.getRelativeX() + currentAlignmentLine.getLength(), AlignmentLine.SPACING,
                                currentAlignmentLine.getRelativeY() + currentAlignmentLine.getMaxExtentHeight());
                        break;

                    default:
                        assert false : "Unhandled direction: " + currentAlignmentLine.getDirection();
                        break;
                }
            }
        }

        if (!node.isLeaf())
        {
            /* Calculate bounds of non leaf node. */
            int width = 0;
            int height = 0;

            for (final TreeMapNode<E, D> nextChild : children)
            {
                width = Math.max(nextChild.getRelativeX() + nextChild.getWidth(), width);
                height = Math.max(nextChild.getRelativeY() + nextChild.getHeight(), height);
            }
            /* Add extra units for spacing on the end of the container. */
            node.setDimensions(width + AlignmentLine.SPACING, height + AlignmentLine.SPACING);
            LOGGER.debug("Calculated dimensions of non-leaf '" + node + "'");
        }
        LOGGER.debug("Layout children of '" + node + "' - done");
    }

    /**
     * Sizes all leaves first and then lays out inner nodes in the set's order, so each child has
     * its dimensions before its parent uses them.
     */
    @Override
    void layout(TreeMap<E, D> treeMap, final float minimumSize)
    {
        assert treeMap != null : "Parameter 'treeMap' of method 'layout' must not be null";

        /*
         * We require a depth-first approach starting from the leaves. Therefore we collect all inner nodes and sort them from highest level to
         * lowest. TreeSet does not add equal elements, therefore we must distinguish
         * elements with the same level by the equals method.
         */
        final Set<TreeMapNode<E, D>> nonLeafNodes = new TreeSet<>(new Comparator<TreeMapNode<E, D>>()
        {
            @SuppressWarnings("synthetic-access")
            @Override
            public int compare(final TreeMapNode<E, D> n1, final TreeMapNode<E, D> n2)
            {
                assert n1 != null : "Parameter 'n1' of method 'compare' must not be null";
                assert n2 != null : "Parameter 'n2' of method 'compare' must not be null";

                // Higher level value sorts first; distinct nodes on the same level always compare
                // as 1, so all are kept and a newly added one sorts after the ones already in the
                // set.
                int compare = n2.getLevel() - n1.getLevel();
                if (compare == 0)
                {
                    if (n1.equals(n2))
                    {
                        return 0;
                    }
                    compare = 1;
                }
                return compare;
            }
        });

        /* Calculate new size factor. */
        final float sizeFactor = minimumSize != 1 ? 1 / minimumSize : 1;

        /*
         * Set reasonable size for leaf nodes and calculate the bounds of all non leaf nodes.
         */
        treeMap.accept(new TreeMapNode.IVisitor<E, D>()
        {
            @SuppressWarnings("hiding")
            @Override
            public boolean visitNode(TreeMapNode<E, D> node)
            {
                assert node != null : "Parameter 'node' of method 'visitNode' must not be null";

                // Inner nodes are only collected here because their size depends on their already
                // sized children.
                if (!node.isLeaf())
                {
                    nonLeafNodes.add(node);
                }
                else
                {
                    int side = calculateSquareLengthOfSide(node, sizeFactor);
                    node.setDimensions(side, side);
                }
                return true;
            }
        });

        /* Now calculate bounds of all non leaf nodes from from lowest to highest level. */
        nonLeafNodes.forEach(n -> layoutChildrenOf(n));
    }

    /**
     * Column: places nodes top to bottom at SPACING right of the line's x, limited in height by
     * the line's length.
     */
    private final static class VerticalAlignmentLine<E, D> extends AlternatingAlignmentLine<E, D>
    {
        VerticalAlignmentLine(final int x, final int y, final int length)
        {
            super(x, y, length);
        }

        @Override
        Direction getDirection()
        {
            return Direction.VERTICAL;
        }

        @SuppressWarnings("synthetic-access")
        @Override
        protected final List<TreeMapNode<E, D>> align(final List<TreeMapNode<E, D>> nodes)
        {
            assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'align' must not be empty";

            final Iterator<TreeMapNode<E, D>> iterator = nodes.iterator();
            while (iterator.hasNext())
            {
                TreeMapNode<E, D> nextNode = iterator.next();
                assert nextNode.hasDimensions() : "Has no dimensions set: " + nextNode;

                // A node fits while used length plus its height is at most the length; the used
                // length already includes SPACING after each placed node.
                if (getUsedLength() + nextNode.getHeight() > getLength())
                {
                    break;
                }

                final int x = getRelativeX() + SPACING;
                final int y = getRelativeY() + getUsedLength();
                nextNode.setLocation(x, y);
                incrementUsedLength(nextNode.getHeight() + SPACING);
                added(nextNode);
                // Removes placed nodes from the given list, so the returned list holds only what
                // the next line must take.
                iterator.remove();
            }
            return nodes;
        }
    }

    /**
     * Row: places nodes left to right at SPACING below the line's y, limited in width by the
     * line's length.
     */
    private final static class HorizontalAlignmentLine<E, D> extends AlternatingAlignmentLine<E, D>
    {
        HorizontalAlignmentLine(final int x, final int y, final int length)
        {
            super(x, y, length);
        }

        @Override
        Direction getDirection()
        {
            return Direction.HORIZONTAL;
        }

        @SuppressWarnings("synthetic-access")
        @Override
        protected final List<TreeMapNode<E, D>> align(final List<TreeMapNode<E, D>> nodes)
        {
            assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'align' must not be empty";

            final Iterator<TreeMapNode<E, D>> iterator = nodes.iterator();
            while (iterator.hasNext())
            {
                TreeMapNode<E, D> nextNode = iterator.next();
                assert nextNode.hasDimensions() : "Has no dimensions set: " + nextNode;

                // Same rule as the column, measured in width: used length plus the node's width
                // must not exceed the length.
                if (getUsedLength() + nextNode.getWidth() > getLength())
                {
                    break;
                }

                final int x = getRelativeX() + getUsedLength();
                final int y = getRelativeY() + SPACING;
                nextNode.setLocation(x, y);
                incrementUsedLength(nextNode.getWidth() + SPACING);
                added(nextNode);
                iterator.remove();
            }
            return nodes;
        }
    }

    /**
     * Tracks the widest and tallest node placed on the line; layoutChildrenOf uses these to size
     * the next line.
     */
    private static abstract class AlternatingAlignmentLine<E, D> extends AlignmentLine<E, D>
    {
        private int m_maxExtentWidth;
        private int m_maxExtentHeight;

        AlternatingAlignmentLine(final int x, final int y, final int length)
        {
            super(x, y, length);
        }

        protected abstract List<TreeMapNode<E, D>> align(List<TreeMapNode<E, D>> nodes);

        protected final void added(final TreeMapNode<E, D> node)
        {
            assert node != null : "Parameter 'node' of method 'added' must not be null";

            m_maxExtentWidth = Math.max(m_maxExtentWidth, node.getWidth());
            m_maxExtentHeight = Math.max(m_maxExtentHeight, node.getHeight());
        }

        final int getMaxExtentWidth()
        {
            return m_maxExtentWidth;
        }

        final int getMaxExtentHeight()
        {
            return m_maxExtentHeight;
        }
    }
}
