/*
 * Builds new Adjacency graphs from existing ones or from a path: plain copies, copies with every
 * edge turned around, and copies restricted to a node subset. It also computes a level ordering.
 * mkTopologicalOrder groups nodes into strongly connected components with TarjanSCCComputer. It
 * then repeatedly peels off the nodes whose remaining followers all lie in their own component, so
 * nodes without outgoing references come first. Every method returns a fresh Adjacency or list and
 * only reads its inputs through their accessors.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility methods for an Adjacency.
 */
public class AdjacencyUtils
{
    /**
     * Rebuilds the graph edge by edge from each start node's weight map, passing each edge's
     * weight to the new graph.
     */
    public static <V> Adjacency<V> copyAdjacency(final Adjacency<V> adjacency)
    {
        final Adjacency<V> result = new Adjacency<>();
        for (final V n1 : adjacency.getStartNodesRef())
        {
            final Map<V, Integer> map = adjacency.getWeightMapRef(n1);
            for (final Map.Entry<V, Integer> entry : map.entrySet())
            {
                final V n2 = entry.getKey();
                result.addEdge(n1, n2, entry.getValue());
            }
        }
        return result;
    }

    /**
     * Same walk as copyAdjacency, but each edge is added turned around: a→b with weight 3 becomes
     * b→a with weight 3.
     */
    public static <V> Adjacency<V> mkRevertedAdjacency(final Adjacency<V> adjacency)
    {
        final Adjacency<V> result = new Adjacency<>();
        for (final V n1 : adjacency.getStartNodesRef())
        {
            final Map<V, Integer> map = adjacency.getWeightMapRef(n1);
            for (final Map.Entry<V, Integer> entry : map.entrySet())
            {
                final V n2 = entry.getKey();
                result.addEdge(n2, n1, entry.getValue());
            }
        }
        return result;
    }

    /**
     * Links consecutive entries, so [a, b, c] yields a→b and b→c; a path of size 0 or 1 leaves the
     * loop bound at -1 or 0 and gives an empty graph.
     */
    public static <V> Adjacency<V> mkAdjacencyMapFromPath(final List<V> path)
    {
        final Adjacency<V> result = new Adjacency<>();
        for (int i = 0; i < path.size() - 1; i++)
        {
            final V fromNode = path.get(i);
            final V toNode = path.get(i + 1);
            result.addEdge(fromNode, toNode);
        }
        return result;
    }

    /**
     * Returns a new Adjacency instance on a defined modules set
     * @param adjacency
     * @param baseSet a defined modules set
     * @return a new Adjacency instance on a defined modules set
     */
    public static <V> Adjacency<V> mkPartialAdjacency(final Adjacency<V> adjacency, final Set<V> baseSet)
    {
        final Adjacency<V> result = new Adjacency<>();
        for (final V v0 : baseSet)
        {
            // Added before the follower check so that base nodes without edges still appear in the
            // result.
            result.addNode(v0);
            final Set<V> followers = adjacency.getFollowerNodesRef(v0);
            if (followers == null)
            {
                continue;
            }
            for (final V v1 : followers)
            {
                // Drops self-loops and any edge whose target lies outside baseSet.
                if (v0 != v1 && baseSet.contains(v1))
                {
                    result.addEdge(v0, v1, adjacency.getWeight(v0, v1));
                }
            }
        }
        return result;
    }

    /**
     * Uses one graph both to find the components and to order them.
     */
    public static <NODE> List<List<NODE>> mkTopologicalOrder(final Set<NODE> allNodes, final Adjacency<NODE> adjacency, final boolean separateSCCs)
    {
        return mkTopologicalOrder(allNodes, adjacency, adjacency, separateSCCs);
    }

    /**
     * Compute a topological order on the SCC condensation of the given adjacency graph.
     *
     * @param startAdjacency
     *          The adjacency graph on which the SCCs will be condensed.
     * @param usedAdjacency
     *          The adjacency graph, which is used for the topological order.
     * @param separateSCCs
     *          If true, always each SCC will be added as a separate "level" instead of introducing additional levels
     * @return A topological sort of the SCCs of the given adjacency graph.
     */
    public static <NODE> List<List<NODE>> mkTopologicalOrder(final Set<NODE> allNodes,
            final Adjacency<NODE> startAdjacency,
            final Adjacency<NODE> usedAdjacency,
            final boolean separateSCCs)
    {
        // The SCC map only holds components with more than one node, keyed by a representative
        // member.
        final Map<NODE, Set<NODE>> sccMap = new TarjanSCCComputer<>(startAdjacency).compute();
        final Map<NODE, NODE> sccRepresentantMap = TarjanSCCComputer.invertMap(sccMap);
        // Nodes not in any multi-node component, including nodes the SCC pass never reached,
        // become their own representative, so every node of allNodes has one.
        for (final NODE hn : allNodes) {
            if (!sccRepresentantMap.containsKey(hn)) {
                sccRepresentantMap.put(hn, hn);
            }
        }

        final List<List<NODE>> levels = new ArrayList<>();
        final Set<NODE> notYetMapped = new HashSet<>(allNodes);
        // Each pass produces one level from the nodes still unplaced.
        while (!notYetMapped.isEmpty())
        {
            final List<NODE> nextLevel = new ArrayList<>();

            for (final NODE candidate : notYetMapped)
            {
                final Set<NODE> neighbors = usedAdjacency.getFollowerNodesRef(candidate);

                if (neighbors == null)
                {
                    nextLevel.add(candidate);
                }
                else
                {
                    boolean foundRelevantReference = false;
                    for (final NODE neighbor : neighbors)
                    {
                        // A follower only blocks the candidate if it is still unplaced and belongs
                        // to a different component; edges inside the candidate's own component are
                        // ignored.
                        if (notYetMapped.contains(neighbor) && sccRepresentantMap.get(candidate) != sccRepresentantMap.get(neighbor))
                        {
                            foundRelevantReference = true;
                            break;
                        }
                    }
                    if (!foundRelevantReference)
                    {
                        nextLevel.add(candidate);
                    }
                }
            }

            // Removed before the component check so that the check sees only the companions that
            // were left out of this level.
            notYetMapped.removeAll(nextLevel);
            for (int i = 0; i < nextLevel.size(); ++i)
            {
                final NODE hn = nextLevel.get(i);
                boolean foundNotYetMappedCompanion = false;
                final Set<NODE> companionsAndSelf = sccMap.get(sccRepresentantMap.get(hn));

                if (companionsAndSelf != null)
                {
                    for (final NODE companion : companionsAndSelf)
                    {
                        if (notYetMapped.contains(companion))
                        {
                            foundNotYetMappedCompanion = true;
                            break;
                        }
                    }
                }

                // A component goes into a level whole or not at all. For example, in component {a,
                // b} with a→c and c unplaced, b qualifies but a does not, so both return to the
                // unplaced set. The index steps back because the removal shifted later entries
                // down.
                if (foundNotYetMappedCompanion)
                {
                    notYetMapped.addAll(companionsAndSelf);
                    nextLevel.removeAll(companionsAndSelf);
                    i--;
                }
            }

            // Splits the level into one list per component, in the order each component first
            // appears. Example: a→b and b→c without cycles yields the levels [c], [b], [a].
            if (separateSCCs)
            {
                while (!nextLevel.isEmpty())
                {
                    final ArrayList<NODE> sccOfNextLevel = new ArrayList<>();
                    final NODE representant = sccRepresentantMap.get(nextLevel.get(0));
                    for (final NODE node : nextLevel)
                    {
                        if (sccRepresentantMap.get(node) == representant)
                        {
                            sccOfNextLevel.add(node);
                        }
                    }
                    nextLevel.removeAll(sccOfNextLevel);
                    levels.add(sccOfNextLevel);
                }
            }
            else
            {
                levels.add(nextLevel);
            }
        }

        return levels;
    }
}
