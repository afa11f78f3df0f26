/*
 * Computes a two-dimensional layout for the nodes of an Adjacency by force-directed energy
 * minimization. Edge weights become a symmetric attraction matrix, and nodes start at seeded
 * pseudo-random positions. MinimizerPolyLogBarnesHut is then run on that position array, and the
 * array is read back afterwards. The coordinates are rescaled so the drawing roughly fills a
 * preferred size, while the closest pair of nodes stays near a preferred spacing.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class SpringEmbedderLayoutAlgorithm<V>
{
    /**
     * Returns a new map from each node to its scaled location; if the adjacency yields no nodes,
     * the map stays empty.
     */
    public Map<V, PrecisionLocation> layout(final Adjacency<V> adjacency)
    {
        assert adjacency != null : "Parameter 'adjacency' of method 'layout' must not be null";
        assert !adjacency.isEmpty() : "'adjacency' must not be empty";

        final Map<V, PrecisionLocation> locations = new THashMap<>(adjacency.size());

        // A node's index in this list is its row and column in the attraction matrix and its row
        // in the position array; the final loop relies on the same order to map positions back to
        // nodes.
        final List<V> nonIsolated = new ArrayList<>(adjacency.mkAllNodesCopy());
        final int nonIsolatedNodeCount = nonIsolated.size();
        if (nonIsolatedNodeCount > 0)
        {
            //use attraction matrix instead of adjacency
            final float[][] attraction = new float[nonIsolatedNodeCount][nonIsolatedNodeCount];
            for (int i = 0; i < nonIsolatedNodeCount; i++)
            {
                final V fromNode = nonIsolated.get(i);
                final Set<V> followerNodes = adjacency.getFollowerNodesRef(fromNode);
                if (followerNodes != null)
                {
                    for (final V toNode : followerNodes)
                    {
                        // Self-loops are ignored, and each edge adds its weight in both
                        // directions, so edges a→b and b→a together put their summed weight in
                        // both cells.
                        if (fromNode != toNode)
                        {
                            final int j = nonIsolated.indexOf(toNode);
                            final float weight = adjacency.getWeight(fromNode, toNode);
                            attraction[i][j] += weight;
                            attraction[j][i] += weight;
                        }
                    }
                }
            }

            final float[][] position = new float[nonIsolatedNodeCount][3];
            // A fixed seed makes the start positions, and so the layout, repeat for the same
            // input; the third coordinate of each position stays 0.
            final Random random = new Random(-17);
            for (int idx = 0; idx < nonIsolatedNodeCount; idx++)
            {
                position[idx][0] = random.nextInt(1000);
                position[idx][1] = random.nextInt(1000);
            }

            final MinimizerPolyLogBarnesHut minimizer = new MinimizerPolyLogBarnesHut(nonIsolatedNodeCount, attraction, position, 0.075f, 3.0f);
            minimizer.minimizeEnergy(100);

            float minX = Float.MAX_VALUE;
            float maxX = -minX;
            float minY = minX;
            float maxY = -minX;
            // minDist ends as the smallest non-zero distance between any two nodes; with a single
            // node, or with all nodes on one point, it keeps Float.MAX_VALUE.
            double minDist = minX;
            for (int i = 0; i < nonIsolatedNodeCount; i++)
            {
                final float x = position[i][0];
                final float y = position[i][1];
                if (x < minX)
                {
                    minX = x;
                }
                if (x > maxX)
                {
                    maxX = x;
                }
                if (y < minY)
                {
                    minY = y;
                }
                if (y > maxY)
                {
                    maxY = y;
                }

                for (int j = 0; j < nonIsolatedNodeCount; j++)
                {
                    if (i != j)
                    {
                        final float xj = position[j][0];
                        final float yj = position[j][1];

                        final double dist = Math.sqrt((x - xj) * (x - xj) + (y - yj) * (y - yj));
                        if (dist != 0 && dist < minDist)
                        {
                            minDist = dist;
                        }
                    }
                }
            }

            //re-scale coordinates
            final double preferredGraphWidth = 1000d;
            final double preferredGraphHeight = 700d;
            final double preferredDistanceBetweenNodes = 50d;

            double totalWidth = maxX - minX;
            if (totalWidth == 0)
            {
                totalWidth = 1d;
            }
            double totalHeight = maxY - minY;
            if (totalHeight == 0)
            {
                totalHeight = 1d;
            }
            // The two maximums below make the factor at least max(1000 / width, 700 / height); for
            // a 500 by 400 box, min(0.6, 0.75) = 0.6, then max(2.0, 0.6) = 2.0, then max(1.75,
            // 2.0) = 2.0.
            double factor = Math.min(0.3 * preferredGraphWidth / totalWidth, 0.3 * preferredGraphWidth / totalHeight);

            // ensure that the preferred width and height are used
            factor = Math.max(preferredGraphWidth / totalWidth, factor);
            factor = Math.max(preferredGraphHeight / totalHeight, factor);

            // The distance bounds are applied last, so they win over the preferred size: with
            // factor 2.0 and minDist 30, the cap 50 / 30 lowers it to about 1.67, while minDist 10
            // leaves 2.0 because 0.5 <= 2.0 <= 5.0.
            if (minDist != 0)
            {
                // ensure that the preferred distance between the nodes
                // is used
                factor = Math.max(factor, 5. / minDist);
                factor = Math.min(factor, preferredDistanceBetweenNodes / minDist);
            }

            int mappingNodeIndex = 0;

            for (final V next : nonIsolated)
            {
                // X gets a left margin of 100 and y starts at 0, so the smallest scaled
                // coordinates sit at (100, 0); a lone node lands exactly there.
                final double x = 100 + factor * (position[mappingNodeIndex][0] - minX);
                final double y = factor * (position[mappingNodeIndex][1] - minY);
                locations.put(next, new PrecisionLocation(x, y));
                mappingNodeIndex++;
            }
        }
        return locations;
    }
}
