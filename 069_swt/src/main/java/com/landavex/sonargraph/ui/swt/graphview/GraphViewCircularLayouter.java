/*
 * Arranges the node figures of a cycle either as a vertical pair or around a circle, using two
 * passes that share a DrawCache. getPreferredSize measures the nodes and stores the adjusted
 * minimum width, the maximum width and the node height in the cache; for three or more nodes it
 * also stores a CircleInfo. It returns the area needed. layout must run afterwards with the same
 * cache, because it reads those entries back instead of measuring again. Node 0 sits at the top,
 * the following nodes run down the right side and the rest climb back up the left side, so list
 * order becomes clockwise order.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.ui.swt.base.draw.DrawCache;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-layout fields; every value carried from sizing to layout travels through the cache
 * passed to both calls.
 */
final class GraphViewCircularLayouter implements IGraphViewCycleLayouter
{
    private final static Logger LOGGER = LoggerFactory.getLogger(GraphViewCircularLayouter.class);
    /**
     * Keys shared by getPreferredSize, which writes them, and layout, which reads them.
     */
    private final static String KEY_CIRCLE_INFO = "CircleInfo";
    private final static String KEY_HEIGHT = "Height";
    private final static String KEY_MIN_WIDTH = "MinWidth";
    private final static String KEY_MAX_WIDTH = "MaxWidth";

    /**
     * Gap in pixels between rows and between nodes, also used as the margin around the whole
     * layout.
     */
    private final static int OFFSET_NODES = 15;

    /**
     * Sizes the circle so that rows spaced one node height plus OFFSET_NODES apart fit from the
     * top point down the right column.
     */
    private CircleInfo calculateCircleInfo(List<GraphViewNodeFigure> nodes, int maxNodeWidth, int nodeHeight)
    {
        assert nodes != null && nodes.size() >= 2 : "Parameter 'nodes' of method 'calculateDiameterAndNodesVertically' must at least contain 2 nodes";
        int numberOfNodes = nodes.size();
        boolean isEven;
        int nodesDownwards;
        int diameter;

        if (numberOfNodes % 2 == 0)
        {
            //even
            isEven = true;
            // An even count puts one node at the top and one at the bottom of the right column, so
            // that column holds half the nodes plus one. With 4 nodes and height 20 this gives 3
            // rows and a diameter of 2 * 35 = 70.
            nodesDownwards = numberOfNodes / 2 + 1;
            diameter = ((nodesDownwards - 1) * nodeHeight) + ((nodesDownwards - 1) * OFFSET_NODES);
        }
        else
        {
            //odd
            isEven = false;
            // With an odd count the right column holds (n + 1) / 2 nodes including the top one.
            // With 5 nodes and height 20 the diameter is 2 * 35 + 15 = 85.
            nodesDownwards = (numberOfNodes + 1) / 2;
            diameter = ((nodesDownwards - 1) * nodeHeight) + ((nodesDownwards - 1) * OFFSET_NODES) + OFFSET_NODES;
        }

        // Width leaves room for the widest node on each side of the circle plus margins. Height
        // adds one node height so that the centered top and bottom nodes fit. Diameter 70, widest
        // node 100 and height 20 give 300 x 120.
        int requiredWidth = diameter + (2 * maxNodeWidth) + (2 * OFFSET_NODES);
        int requiredHeight = diameter + nodeHeight + (2 * OFFSET_NODES);

        return new CircleInfo(numberOfNodes, diameter, nodesDownwards, requiredWidth, requiredHeight, isEven);
    }

    @Override
    public Dimension getPreferredSize(List<GraphViewNodeFigure> nodes, DrawCache cache)
    {
        assert nodes != null && nodes.size() >= 2 : "Parameter 'nodes' of method 'getPreferredSize' must at least contain 2 nodes";
        assert cache != null : "Parameter 'cache' of method 'getPreferedSize' must not be null";

        // Starting at Integer.MAX_VALUE lets the first node set the minimum; the asserted list has
        // at least two nodes.
        int minWidth = Integer.MAX_VALUE;
        int maxWidth = 0;
        for (GraphViewNodeFigure nextNode : nodes)
        {
            int nextWidth = nextNode.getPreferredSize().width;
            minWidth = Math.min(minWidth, nextWidth);
            maxWidth = Math.max(maxWidth, nextWidth);
        }

        //Put more weight on the maximum width
        minWidth = (int) (minWidth + (maxWidth - minWidth) / 4.0);

        // Widths 40 and 100 give 40 + 60 / 4 = 55, which layout uses as the least width of every
        // circle node.
        cache.put(KEY_MIN_WIDTH, minWidth);
        cache.put(KEY_MAX_WIDTH, maxWidth);

        //Nodes all have same height
        int height = nodes.get(0).getPreferredSize().height;

        cache.put(KEY_HEIGHT, height);

        final int requiredWidth;
        final int requiredHeight;
        // Two nodes are stacked in one column as wide as the widest node: a 15 margin on each
        // side, and the rows separated by 2 * OFFSET_NODES. No CircleInfo is stored in this case.
        if (nodes.size() == 2)
        {
            requiredWidth = maxWidth + (2 * OFFSET_NODES);
            requiredHeight = (2 * height) + (4 * OFFSET_NODES);
        }
        else
        {
            final CircleInfo circleInfo = calculateCircleInfo(nodes, maxWidth, height);
            requiredWidth = circleInfo.getRequiredWidth();
            requiredHeight = circleInfo.getRequiredHeight();
            cache.put(KEY_CIRCLE_INFO, circleInfo);
        }

        return new Dimension(requiredWidth, requiredHeight);
    }

    enum Position
    {
        CENTER, RIGHT, LEFT;
    }

    /**
     * Centers the node vertically on y. For CENTER, x is the horizontal center; for RIGHT it is
     * the left edge; for LEFT it is the right edge, so side nodes extend away from the circle.
     * Width is raised to minWidth, and the offsets move layout-local coordinates into the parent
     * area.
     */
    private void setBoundingBox(GraphViewNodeFigure nodeFigure, int x, int y, int minWidth, int offsetX, int offsetY, Position position)
    {
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'setBoundingBox' must not be null";
        assert position != null : "Parameter 'position' of method 'setBoundingBox' must not be null";

        Dimension dimension = nodeFigure.getPreferredSize();
        int preferredWidth = dimension.width;
        int preferredHeight = dimension.height;

        int width = Math.max(minWidth, preferredWidth);
        int height = preferredHeight;
        // The shared Rectangle.SINGLETON is overwritten for each node before being handed to
        // setBounds.
        Rectangle boundingBox = Rectangle.SINGLETON;
        switch (position)
        {
            case CENTER:
                boundingBox.x = x - width / 2 + offsetX;
                break;
            case RIGHT:
                boundingBox.x = x + offsetX;
                break;
            case LEFT:
                boundingBox.x = x - width + offsetX;
                break;
            default:
                assert false : "Unhandled position: " + position;
        }
        boundingBox.y = y - height / 2 + offsetY;
        boundingBox.width = width;
        boundingBox.height = height;

        nodeFigure.setBounds(boundingBox);
    }

    @Override
    public void layout(int offsetX, int offsetY, List<GraphViewNodeFigure> nodes, DrawCache cache)
    {
        assert nodes != null && nodes.size() >= 2 : "Parameter 'nodes' of method 'layout' must at least contain 2 nodes";
        assert cache != null : "Parameter 'cache' of method 'layout' must not be null";

        LOGGER.debug("Layout");
        final int minWidth = cache.get(KEY_MIN_WIDTH, Integer.class);
        final int maxWidth = cache.get(KEY_MAX_WIDTH, Integer.class);
        final int height = cache.get(KEY_HEIGHT, Integer.class);
        if (nodes.size() == 2)
        {
            //Trivial case
            int currentX = offsetX + OFFSET_NODES;
            int currentY = offsetY + OFFSET_NODES;
            for (GraphViewNodeFigure nextNode : nodes)
            {
                Dimension nodePreferredSize = nextNode.getPreferredSize();
                // The narrower node is centered under the widest: widths 100 and 60 shift the
                // second node right by 20. Nodes here keep their preferred width.
                int deltaX = maxWidth - nodePreferredSize.width;
                Rectangle boundingBox = Rectangle.SINGLETON;
                boundingBox.x = currentX + (deltaX == 0 ? 0 : deltaX / 2);
                boundingBox.y = currentY;
                boundingBox.width = nodePreferredSize.width;
                boundingBox.height = nodePreferredSize.height;
                nextNode.setBounds(boundingBox);
                // Row pitch matches the two-node height computed in getPreferredSize.
                currentY += (2 * OFFSET_NODES) + height;
            }
        }
        else
        {
            final CircleInfo circleInfo = cache.get(KEY_CIRCLE_INFO, CircleInfo.class);

            LOGGER.debug("Circle info: " + circleInfo);

            final int numberOfNodes = circleInfo.getNumberOfNodes();
            final int numberOfNodesRight = circleInfo.getNumberOfNodesRight();
            final int numberOfNodesLeft = circleInfo.getNumberOfNodesLeft();

            final int radius = circleInfo.getRadius();

            // Center is the middle of the required area, so it is layout-local; setBoundingBox
            // adds the offsets.
            final int centerX = circleInfo.getCenterX();
            final int centerY = circleInfo.getCenterY();
            int currentY = centerY - radius;

            GraphViewNodeFigure firstNode = nodes.get(0);
            setBoundingBox(firstNode, centerX, currentY, minWidth, offsetX, offsetY, Position.CENTER);

            if (circleInfo.isEven())
            {
                // Even counts: indices 1 to numberOfNodesRight - 2 go down the right side, and the
                // last right index is kept for the bottom point.
                for (int indexNodeRight = 1; indexNodeRight < numberOfNodesRight - 1; indexNodeRight++)
                {
                    currentY += (height + OFFSET_NODES);
                    GraphViewNodeFigure nextNode = nodes.get(indexNodeRight);

                    int hypotenuse = radius;
                    int verticalOffset = centerY - currentY;

                    // x is where the circle meets row currentY. With radius 35 and the row on the
                    // center line, the node starts at centerX + 35.
                    int x = centerX + (int) Math.round(Math.sqrt(hypotenuse * hypotenuse - verticalOffset * verticalOffset));

                    setBoundingBox(nextNode, x, currentY, minWidth, offsetX, offsetY, Position.RIGHT);
                }

                currentY += (height + OFFSET_NODES);

                setBoundingBox(nodes.get(numberOfNodesRight - 1), centerX, currentY, minWidth, offsetX, offsetY, Position.CENTER);

                // Stepping back up one row makes the first left node share the row of the lowest
                // right-side node and mirror its x.
                currentY -= (height + OFFSET_NODES);
            }
            else
            {
                // Odd counts have no bottom point: currentY stays on the lowest right row, so the
                // first left node shares it. With 5 nodes and height 20, radius is 42 and the rows
                // are 25, 60 and 95, giving x offsets of 41 and 31.
                for (int indexNodeRight = 1; indexNodeRight < numberOfNodesRight; indexNodeRight++)
                {
                    currentY += (height + OFFSET_NODES);
                    GraphViewNodeFigure nextNode = nodes.get(indexNodeRight);

                    int hypotenuse = radius;
                    int verticalOffset = centerY - currentY;

                    int x = centerX + (int) Math.round(Math.sqrt(hypotenuse * hypotenuse - verticalOffset * verticalOffset));
                    setBoundingBox(nextNode, x, currentY, minWidth, offsetX, offsetY, Position.RIGHT);
                }
            }

            // Left nodes are placed from index numberOfNodesRight upward, one row per node, at the mirrored x.
            for (int indexNodeLeft = numberOfNodesRight; indexNodeLeft < numberOfNodes; indexNodeLeft++)
            {
                GraphViewNodeFigure nextNode = nodes.get(indexNodeLeft);
                int hypotenuse = radius;
                int verticalOffset = centerY - currentY;
                int x = centerX - (int) Math.round(Math.sqrt(hypotenuse * hypotenuse - verticalOffset * verticalOffset));

                setBoundingBox(nextNode, x, currentY, minWidth, offsetX, offsetY, Position.LEFT);

                currentY -= (height + OFFSET_NODES);
            }

            // Gap from the right edge of the topmost left node to the left edge of the first right
            // node.
            int distanceTop = nodes.get(1).getBounds().getLeft().x - nodes.get(numberOfNodes - 1).getBounds().getRight().x;

            int distanceBottom;
            if (circleInfo.isEven())
            {
                // Even: numberOfNodesRight - 2 is the lowest right-side node, and numberOfNodes -
                // numberOfNodesLeft equals numberOfNodesRight, the first left node on that row.
                distanceBottom = nodes.get(numberOfNodesRight - 2).getBounds().getLeft().x
                        - nodes.get(numberOfNodes - numberOfNodesLeft).getBounds().getRight().x;
            }
            else
            {
                // Odd: the last right node and the first left node form the bottom pair on the
                // lowest row.
                distanceBottom = nodes.get(numberOfNodesRight - 1).getBounds().getLeft().x
                        - nodes.get(numberOfNodes - numberOfNodesLeft).getBounds().getRight().x;
            }

            // The narrower of the two gaps limits how far the sides may move.
            int distance = Math.min(distanceTop, distanceBottom);

            final int referenceWidth;
            //Subtract the smaller width of the centered nodes
            if (circleInfo.isEven())
            {
                referenceWidth = Math.min(nodes.get(0).getBounds().width, nodes.get(numberOfNodesRight - 1).getBounds().width);
            }
            else
            {
                referenceWidth = nodes.get(0).getBounds().width;
            }

            int diff = distance - referenceWidth;

            // Both sides move inward by half the excess: distance 110 and reference width 60 give
            // 25 per side, leaving a gap of about 60.
            if (diff > 0)
            {
                int correctX = diff / 2;
                LOGGER.debug("Correction distance x: " + correctX);

                //Correct x of the right side
                final int nodesRight = circleInfo.isEven() ? numberOfNodesRight - 1 : numberOfNodesRight;
                // Centered nodes (index 0 and, for even counts, the bottom one) are not moved. x
                // is changed in place through getBounds without another setBounds call.
                for (int indexNodeRight = 1; indexNodeRight < nodesRight; indexNodeRight++)
                {
                    GraphViewNodeFigure nextNode = nodes.get(indexNodeRight);
                    nextNode.getBounds().x -= correctX;
                }

                //Correct x of the left side
                final int startNodeLeft = circleInfo.isEven() ? nodesRight + 1 : nodesRight;
                // For even counts the bottom node is skipped, so this starts at numberOfNodesRight
                // in both cases.
                for (int indexNodeLeft = startNodeLeft; indexNodeLeft < numberOfNodes; indexNodeLeft++)
                {
                    GraphViewNodeFigure nextNode = nodes.get(indexNodeLeft);
                    nextNode.getBounds().x += correctX;
                }
            }
        }
        LOGGER.debug("Layout - done");
    }

    /**
     * Immutable result of calculateCircleInfo, cached between getPreferredSize and layout.
     */
    static final class CircleInfo
    {
        private final int m_nodes;
        private final int m_diameter;
        /**
         * Right column count, including the top node and, for even counts, the bottom node; the
         * remaining nodes form the left side.
         */
        private final int m_nodesRight;
        private final int m_requiredWidth;
        private final int m_requiredHeight;
        private final boolean m_isEven;

        CircleInfo(int nodes, int diameter, int nodesRight, int requiredWidth, int requiredHeight, boolean isEven)
        {
            m_nodes = nodes;
            m_diameter = diameter;
            m_nodesRight = nodesRight;
            m_requiredWidth = requiredWidth;
            m_requiredHeight = requiredHeight;
            m_isEven = isEven;
        }

        int getNumberOfNodes()
        {
            return m_nodes;
        }

        int getDiameter()
        {
            return m_diameter;
        }

        int getNumberOfNodesRight()
        {
            return m_nodesRight;
        }

        int getNumberOfNodesLeft()
        {
            return m_nodes - m_nodesRight;
        }

        int getRequiredWidth()
        {
            return m_requiredWidth;
        }

        int getRequiredHeight()
        {
            return m_requiredHeight;
        }

        int getRadius()
        {
            // Integer halving drops the odd pixel: diameter 85 gives radius 42.
            return m_diameter / 2;
        }

        int getCenterX()
        {
            // Center in coordinates of the required area, before any offset is applied.
            return m_requiredWidth / 2;
        }

        int getCenterY()
        {
            return m_requiredHeight / 2;
        }

        boolean isEven()
        {
            return m_isEven;
        }

        @Override
        public String toString()
        {
            return "Nodes=" + m_nodes + ", diameter=" + m_diameter + ", nodes left=" + getNumberOfNodesLeft() + ", nodes right=" + m_nodesRight
                    + ", required width=" + m_requiredWidth + ", required height=" + m_requiredHeight + "]" + (m_isEven ? " <even>" : " <odd>");
        }
    }
}
