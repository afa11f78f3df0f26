/*
 * Places the node figures of one cycle by a force simulation and caches the result between the two
 * layouter calls. getPreferredSize runs computeCenters, stores the centre arrays in the DrawCache
 * under KEY_POSITIONS and returns the extent they need. layout reads the arrays back and turns
 * each centre into bounds shifted by the given offset. Both calls need at least two nodes, and
 * centres are matched to figures by list index, so both calls need the same list in the same
 * order.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import com.landavex.sonargraph.core.model.graphview.GraphViewNode;
import com.landavex.sonargraph.ui.swt.base.draw.DrawCache;

import java.util.List;
import java.util.Map;

import gnu.trove.map.hash.THashMap;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Force directed placement of the nodes of a cycle: dependencies pull their end nodes together,
 * all nodes push each other apart. The start is a circle in list order and the number of steps is
 * fixed, so the same nodes always get the same placement. Remaining overlaps are pushed apart at
 * the end.
 */
final class GraphViewSpringEmbedderLayouter implements IGraphViewCycleLayouter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(GraphViewSpringEmbedderLayouter.class);
    /**
     * Cache key shared by getPreferredSize, which writes the centres, and layout, which reads
     * them.
     */
    private static final String KEY_POSITIONS = "SpringEmbedderPositions";

    /**
     * Pixel gap kept between node boxes, and the margin around the whole placement.
     */
    private static final int OFFSET_NODES = 15;
    /**
     * Fixed number of force steps; the temperature falls linearly over them.
     */
    private static final int ITERATIONS = 200;
    /**
     * Upper bound on overlap removal passes; the loop stops earlier once a pass moves nothing.
     */
    private static final int OVERLAP_ITERATIONS = 100;

    /**
     * Centers x, y in [0] and [1] after the run, relative to the top left corner of the area.
     */
    private double[][] computeCenters(final List<GraphViewNodeFigure> nodes)
    {
        final int numberOfNodes = nodes.size();
        final double[] width = new double[numberOfNodes];
        final double[] height = new double[numberOfNodes];
        double sumOfWidths = 0;
        double maxHeight = 0;
        // Maps each model node to its array index so that dependencies can be turned into index
        // pairs.
        final Map<GraphViewNode, Integer> nodeToIndex = new THashMap<>();
        for (int i = 0; i < numberOfNodes; i++)
        {
            final Dimension nextSize = nodes.get(i).getPreferredSize();
            width[i] = nextSize.width;
            height[i] = nextSize.height;
            sumOfWidths += nextSize.width;
            maxHeight = Math.max(maxHeight, nextSize.height);
            nodeToIndex.put(nodes.get(i).getNode(), i);
        }

        // Symmetric adjacency: the direction of a dependency does not matter for the attraction.
        final boolean[][] connected = new boolean[numberOfNodes][numberOfNodes];
        for (int i = 0; i < numberOfNodes; i++)
        {
            for (final GraphViewNode.GraphViewDependency nextDependency : nodes.get(i).getNode().getOutgoingDependencies())
            {
                final Integer to = nodeToIndex.get(nextDependency.getTo());
                // Dependencies to nodes outside this list, self-dependencies and invisible
                // dependencies create no attraction.
                if (to != null && to.intValue() != i && nextDependency.isVisible())
                {
                    connected[i][to.intValue()] = true;
                    connected[to.intValue()][i] = true;
                }
            }
        }

        // Target spacing: mean width plus tallest height plus the gap. Example: widths 80 and 120
        // and heights 20 and 30 give 100 + 30 + 15 = 145.
        final double idealDistance = sumOfWidths / numberOfNodes + maxHeight + OFFSET_NODES;
        // Makes neighbours on the start circle about idealDistance apart along the circumference,
        // but never smaller than idealDistance. With 2 nodes and 145, 290 / (2π) ≈ 46, so the
        // radius is 145.
        final double startRadius = Math.max(idealDistance, idealDistance * numberOfNodes / (2 * Math.PI));

        final double[] x = new double[numberOfNodes];
        final double[] y = new double[numberOfNodes];
        for (int i = 0; i < numberOfNodes; i++)
        {
            // Starts a quarter turn back, so node 0 sits at the top of the circle in screen
            // coordinates, where y grows downward.
            final double angle = 2 * Math.PI * i / numberOfNodes - Math.PI / 2;
            x[i] = startRadius * Math.cos(angle);
            y[i] = startRadius * Math.sin(angle);
        }

        final double[] dispX = new double[numberOfNodes];
        final double[] dispY = new double[numberOfNodes];
        // Maximum move per step, starting at half the radius. Dividing by ITERATIONS + 1 keeps it
        // positive in all 200 steps, ending at 2/201 of the start value.
        double temperature = startRadius / 2;
        final double cooling = temperature / (ITERATIONS + 1);
        for (int iteration = 0; iteration < ITERATIONS; iteration++)
        {
            for (int i = 0; i < numberOfNodes; i++)
            {
                // Displacements are summed fresh in each iteration from the current positions.
                dispX[i] = 0;
                dispY[i] = 0;
            }
            for (int i = 0; i < numberOfNodes; i++)
            {
                for (int j = i + 1; j < numberOfNodes; j++)
                {
                    double dx = x[i] - x[j];
                    double dy = y[i] - y[j];
                    double distance = Math.sqrt(dx * dx + dy * dy);
                    // Coincident nodes would divide by zero, so they get a tiny separation scaled
                    // by their index difference. Several coincident nodes are therefore pushed in
                    // different directions.
                    if (distance < 0.01)
                    {
                        dx = 0.01 * (j - i);
                        dy = 0.01;
                        distance = Math.sqrt(dx * dx + dy * dy);
                    }
                    // Repulsion k²/d acts on every pair, and a connected pair also gets attraction
                    // d²/k. Example with k = 145: at d = 145 the net force is 145 − 145 = 0, so
                    // the pair is at rest; at d = 290 it is 72.5 − 580 = −507.5, pulling the pair
                    // together.
                    double force = idealDistance * idealDistance / distance;
                    if (connected[i][j])
                    {
                        force -= distance * distance / idealDistance;
                    }
                    final double forceX = dx / distance * force;
                    final double forceY = dy / distance * force;
                    // Equal and opposite: i moves along the vector from j to i, and j moves the
                    // other way.
                    dispX[i] += forceX;
                    dispY[i] += forceY;
                    dispX[j] -= forceX;
                    dispY[j] -= forceY;
                }
            }
            for (int i = 0; i < numberOfNodes; i++)
            {
                final double length = Math.sqrt(dispX[i] * dispX[i] + dispY[i] * dispY[i]);
                if (length > 0)
                {
                    // Keeps the direction of the summed force but caps the length by the
                    // temperature, so large early forces cannot throw nodes far away.
                    final double step = Math.min(length, temperature);
                    x[i] += dispX[i] / length * step;
                    y[i] += dispY[i] / length * step;
                }
            }
            temperature -= cooling;
        }

        for (int iteration = 0; iteration < OVERLAP_ITERATIONS; iteration++)
        {
            boolean moved = false;
            for (int i = 0; i < numberOfNodes; i++)
            {
                for (int j = i + 1; j < numberOfNodes; j++)
                {
                    // Overlap including the OFFSET_NODES gap. Example: widths 80 and 120 with
                    // centres 60 apart in x give 100 + 15 − 60 = 55.
                    final double overlapX = (width[i] + width[j]) / 2 + OFFSET_NODES - Math.abs(x[i] - x[j]);
                    final double overlapY = (height[i] + height[j]) / 2 + OFFSET_NODES - Math.abs(y[i] - y[j]);
                    if (overlapX > 0 && overlapY > 0)
                    {
                        moved = true;
                        // Resolved along the axis of smaller overlap, which is the shorter move;
                        // each node of the pair moves half of it in opposite directions.
                        if (overlapX < overlapY)
                        {
                            // The node with the smaller x moves left. Because j always exceeds i
                            // here, equal x moves i left, so even coincident nodes separate.
                            final double shift = (x[i] < x[j] || (x[i] == x[j] && i < j) ? -overlapX : overlapX) / 2;
                            x[i] += shift;
                            x[j] -= shift;
                        }
                        else
                        {
                            final double shift = (y[i] < y[j] || (y[i] == y[j] && i < j) ? -overlapY : overlapY) / 2;
                            y[i] += shift;
                            y[j] -= shift;
                        }
                    }
                }
            }
            // A pass with no overlap ends the loop. Moving one pair can create new overlaps, so
            // overlaps may remain after the last pass.
            if (!moved)
            {
                break;
            }
        }

        // Shifts everything so that the leftmost and topmost box edges lie at OFFSET_NODES, making
        // all coordinates relative to the area's top left corner.
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        for (int i = 0; i < numberOfNodes; i++)
        {
            minX = Math.min(minX, x[i] - width[i] / 2);
            minY = Math.min(minY, y[i] - height[i] / 2);
        }
        for (int i = 0; i < numberOfNodes; i++)
        {
            x[i] = x[i] - minX + OFFSET_NODES;
            y[i] = y[i] - minY + OFFSET_NODES;
        }
        return new double[][] { x, y };
    }

    /**
     * Must run before layout() for the same node list: it stores the placement that layout()
     * reads from the cache.
     */
    @Override
    public Dimension getPreferredSize(final List<GraphViewNodeFigure> nodes, final DrawCache cache)
    {
        assert nodes != null && nodes.size() >= 2 : "Parameter 'nodes' of method 'getPreferredSize' must at least contain 2 nodes";
        assert cache != null : "Parameter 'cache' of method 'getPreferredSize' must not be null";

        final double[][] centers = computeCenters(nodes);
        // Replaces any earlier placement under the same key, so layout reads the result of the
        // latest run.
        cache.put(KEY_POSITIONS, centers);

        int requiredWidth = 0;
        int requiredHeight = 0;
        for (int i = 0; i < nodes.size(); i++)
        {
            final Dimension nextSize = nodes.get(i).getPreferredSize();
            // Right and bottom box edges; the OFFSET_NODES added below gives the same margin as on
            // the left and top.
            requiredWidth = Math.max(requiredWidth, (int) Math.round(centers[0][i] + nextSize.width / 2.0));
            requiredHeight = Math.max(requiredHeight, (int) Math.round(centers[1][i] + nextSize.height / 2.0));
        }
        return new Dimension(requiredWidth + OFFSET_NODES, requiredHeight + OFFSET_NODES);
    }

    @Override
    public void layout(final int offsetX, final int offsetY, final List<GraphViewNodeFigure> nodes, final DrawCache cache)
    {
        assert nodes != null && nodes.size() >= 2 : "Parameter 'nodes' of method 'layout' must at least contain 2 nodes";
        assert cache != null : "Parameter 'cache' of method 'layout' must not be null";

        LOGGER.debug("Layout");
        final double[][] centers = cache.get(KEY_POSITIONS, double[][].class);
        // Only the node count is checked, so a different list of the same size would receive these
        // centres.
        assert centers[0].length == nodes.size() : "Placement computed for other nodes";

        for (int i = 0; i < nodes.size(); i++)
        {
            final GraphViewNodeFigure nextNode = nodes.get(i);
            final Dimension nextSize = nextNode.getPreferredSize();
            // Rectangle.SINGLETON is Draw2D's shared scratch rectangle; all four fields are
            // overwritten for each node before setBounds.
            final Rectangle boundingBox = Rectangle.SINGLETON;
            // Centre minus half the size, rounded, plus the caller's offset. Example: centre 100,
            // width 80 and offset 10 give x = 70.
            boundingBox.x = offsetX + (int) Math.round(centers[0][i] - nextSize.width / 2.0);
            boundingBox.y = offsetY + (int) Math.round(centers[1][i] - nextSize.height / 2.0);
            boundingBox.width = nextSize.width;
            boundingBox.height = nextSize.height;
            nextNode.setBounds(boundingBox);
        }
    }
}
