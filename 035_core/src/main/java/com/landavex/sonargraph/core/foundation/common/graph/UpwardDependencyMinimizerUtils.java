/*
 * Orders the rows and columns of a weight matrix so that little weight ends up in dependencies
 * pointing backwards in the order. It first splits the nodes into weakly connected components,
 * largest first. Inside each component it condenses the strongly connected components, orders
 * those greedily, and then greedily orders the nodes inside each one. All results are appended to
 * one shared list. Transitive closures from AdjacencyGraph supply the reachability used for both
 * the component split and the condensation.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility methods for finding a reordering of the rows and columns of a matrix that minimizes
 * the sum of all elements in the lower left half.
 *
 */
public class UpwardDependencyMinimizerUtils
{
    /**
     * Computes a node order for the nodes of a directed graph given as DSM in such a way
     * that upward dependencies are reduced.
     *
     * @param dsm
     *     the dependency matrix; dsm[i][j] is the weight of the dependency from node i to node j.
     * @return the optimized order as a list of node indexes.
     */
    public static List<Integer> optimizeOrder(final int[][] dsm)
    {
        // The matrix is read as sz × sz, so every row needs at least sz entries.
        final int sz = dsm.length;

        final Map<Integer, Set<Integer>> directPredecessors = new HashMap<Integer, Set<Integer>>();
        final Map<Integer, Set<Integer>> directSuccessors = new HashMap<Integer, Set<Integer>>();
        final Map<Integer, Set<Integer>> directlyConnected = new HashMap<Integer, Set<Integer>>();

        // Only positive weights count as edges. For example, dsm[0][1] = 2 puts 1 among the
        // successors of 0, puts 0 among the predecessors of 1, and marks both as connected to each
        // other.
        for (int i = 0; i < sz; i++)
        {
            final Set<Integer> directPredecessorSet = new HashSet<Integer>();
            directPredecessors.put(i, directPredecessorSet);
            final Set<Integer> directSuccessorsSet = new HashSet<Integer>();
            directSuccessors.put(i, directSuccessorsSet);
            final Set<Integer> directlyConnectedSet = new HashSet<Integer>();
            directlyConnected.put(i, directlyConnectedSet);
            for (int j = 0; j < sz; j++)
            {
                if (dsm[i][j] > 0)
                {
                    directSuccessorsSet.add(j);
                    directlyConnectedSet.add(j);
                }
                if (dsm[j][i] > 0)
                {
                    directPredecessorSet.add(j);
                    directlyConnectedSet.add(j);
                }
            }
        }

        final Map<Integer, Set<Integer>> transitivePredecessors = new AdjacencyGraph<>(directPredecessors).getTransitiveHull();
        final Map<Integer, Set<Integer>> transitiveSuccessors = new AdjacencyGraph<>(directSuccessors).getTransitiveHull();
        // The connected sets are symmetric, so their closure reaches the whole weakly connected
        // component of each node.
        final Map<Integer, Set<Integer>> transitivelyConnected = new AdjacencyGraph<>(directlyConnected).getTransitiveHull();

        final List<Collection<Integer>> connectedComponents = new ArrayList<>();
        final Set<Integer> alreadyMapped = new HashSet<Integer>();
        // Nodes already covered are skipped, so each node lands in exactly one component, and each
        // component is created at its smallest index; the node itself is added explicitly.
        for (int i = 0; i < sz; ++i)
        {
            if (!alreadyMapped.contains(i))
            {
                final Set<Integer> connectedComponent = new HashSet<Integer>();
                connectedComponents.add(connectedComponent);
                connectedComponent.add(i);
                connectedComponent.addAll(transitivelyConnected.get(i));

                alreadyMapped.addAll(connectedComponent);
            }
        }

        // Largest component first; Collections.sort is stable, so equal sizes keep the order of
        // their smallest index.
        Collections.sort(connectedComponents, new Comparator<Collection<Integer>>()
        {
            @Override
            public int compare(final Collection<Integer> c1, final Collection<Integer> c2)
            {
                return c2.size() - c1.size();
            }
        });

        final List<Integer> resultAccu = new ArrayList<Integer>();
        for (final Collection<Integer> connectedComponent : connectedComponents)
        {
            // Each component's nodes are appended as one consecutive block.
            optimizeOrderInConnectedComponent(connectedComponent, dsm, transitivePredecessors, directPredecessors, directSuccessors, transitiveSuccessors, resultAccu);
        }
        // An empty matrix yields an empty list.
        return resultAccu;
    }

    /**
     * Condenses one component's strongly connected components into a smaller matrix, orders that
     * matrix, then expands each component in that order.
     */
    private static void optimizeOrderInConnectedComponent(final Collection<Integer> connectedComponent,
            final int[][] dsm,
            final Map<Integer, Set<Integer>> transitivePredecessors,
            final Map<Integer, Set<Integer>> directPredecessors,
            final Map<Integer, Set<Integer>> directSuccessors,
            final Map<Integer, Set<Integer>> transitiveSuccessors,
            final List<Integer> resultAccu)
    {
        //create the strongly connected components
        final List<Collection<Integer>> stronglyConnectedComponents = new ArrayList<>();
        final Set<Integer> alreadyMapped = new HashSet<Integer>();
        for (final int i : connectedComponent)
        {
            if (alreadyMapped.contains(i))
            {
                continue;
            }
            final Set<Integer> scc = new HashSet<Integer>();
            stronglyConnectedComponents.add(scc);
            // The strongly connected component of i is the set of nodes that both reach i and are
            // reached from i, plus i itself; a node on no cycle forms a singleton.
            scc.addAll(transitiveSuccessors.get(i));
            scc.retainAll(transitivePredecessors.get(i));
            scc.add(i);
            alreadyMapped.addAll(scc);
        }

        // Each component is later addressed by its position in this list.
        final int sccsSz = stronglyConnectedComponents.size();

        //create the DSM for the sccs by summing up the dependency weights between them
        final int[][] acyclicGraphDsm = new int[sccsSz][];
        for (int i = 0; i < sccsSz; ++i)
        {
            acyclicGraphDsm[i] = new int[sccsSz];
            for (int j = 0; j < sccsSz; ++j)
            {
                for (final int i1 : stronglyConnectedComponents.get(i))
                {
                    for (final int j1 : stronglyConnectedComponents.get(j))
                    {
                        // Sums all weights between two components. For example, with components
                        // {0, 1} and {2}, dsm[0][2] = 1 and dsm[1][2] = 3 give a condensed weight
                        // of 4. The diagonal holds internal weight, which the greedy step skips.
                        acyclicGraphDsm[i][j] += dsm[i1][j1];
                    }
                }
            }
        }

        //order the sccs
        final List<Integer> acyclicGraphOrderAccu = new ArrayList<>();
        final Set<Integer> nodes = new HashSet<>();
        for (int i = 0; i < acyclicGraphDsm.length; ++i)
        {
            nodes.add(i);
        }
        // The condensed graph is ordered with the same greedy selection as single nodes.
        optimizeOrder(nodes, acyclicGraphDsm, acyclicGraphOrderAccu);

        //now iterate through the partial orders
        for (final int i : acyclicGraphOrderAccu)
        {
            // The nodes of each component follow one another, components in the computed order.
            optimizeOrder(stronglyConnectedComponents.get(i), dsm, resultAccu);
        }
    }

    /**
     * Greedily selects the nodes one after another.
     *
     * The next node is the one with the smallest weight of incoming edges from the
     * remaining nodes. In case of a draw the node with the smallest number of such
     * edges wins. If there is still a draw, the node with the largest weight of incoming
     * edges from already selected nodes wins, and after that the node with the largest
     * number of such edges.
     *
     */
    private static void optimizeOrder(final Collection<Integer> scc, final int[][] dsm, final List<Integer> resultAccu)
    {
        // A single node needs no selection.
        if (scc.size() == 1)
        {
            resultAccu.addAll(scc);
            return;
        }

        final Set<Integer> alreadyMapped = new HashSet<>();
        final Set<Integer> notYetMapped = new HashSet<>(scc);

        while (!notYetMapped.isEmpty())
        {
            // The sentinel -1 never decides a comparison, because the first candidate is always
            // accepted through currentBest == -1.
            int currentBest = -1;
            int smallestNumberOfNotYetMappedAfferentNeighbors = -1;
            int bestWeightOfReferencesFromNotYetMappedAfferentNeighbors = -1;
            int largestNumberOfAlreadyMappedAfferentNeighbors = -1;
            int bestWeightOfReferencesFromAlreadyMappedAfferentNeighbors = -1;
            for (final int candidate : notYetMapped)
            {
                int numberOfNotYetMappedNeighbors = 0;
                int notYetMappedWeight = 0;
                int numberOfAlreadyMappedNeighbors = 0;
                int alreadyMappedWeight = 0;

                // Counts weight that still-unplaced nodes put on the candidate, skipping its
                // self-loop; this is the weight that would point backwards once the candidate is
                // placed.
                for (final int potentialNeighborViaAfferentReference : notYetMapped)
                {
                    if (potentialNeighborViaAfferentReference == candidate)
                    {
                        continue;
                    }

                    final int incomingRefs = dsm[potentialNeighborViaAfferentReference][candidate];
                    if (incomingRefs != 0)
                    {
                        numberOfNotYetMappedNeighbors++;
                        notYetMappedWeight += incomingRefs;
                    }
                }

                // Weight from nodes already placed only breaks ties, favouring candidates that
                // earlier nodes depend on.
                for (final int potentialNeighborViaAfferentReference : alreadyMapped)
                {
                    final int incomingRefs = dsm[potentialNeighborViaAfferentReference][candidate];
                    if (incomingRefs != 0)
                    {
                        numberOfAlreadyMappedNeighbors++;
                        alreadyMappedWeight += incomingRefs;
                    }
                }

                // Lexicographic test: lower unplaced weight wins, then fewer unplaced sources,
                // then higher placed weight, then more placed sources. For example, incoming
                // weights 3 from one node lose to 1 + 1 from two nodes. A full tie keeps the
                // candidate met first in HashSet iteration order.
                boolean foundBetter = (currentBest == -1);
                foundBetter = foundBetter || notYetMappedWeight < bestWeightOfReferencesFromNotYetMappedAfferentNeighbors;
                foundBetter = foundBetter || (notYetMappedWeight == bestWeightOfReferencesFromNotYetMappedAfferentNeighbors &&
                        (numberOfNotYetMappedNeighbors < smallestNumberOfNotYetMappedAfferentNeighbors || (numberOfNotYetMappedNeighbors == smallestNumberOfNotYetMappedAfferentNeighbors &&
                                (alreadyMappedWeight > bestWeightOfReferencesFromAlreadyMappedAfferentNeighbors || (alreadyMappedWeight == bestWeightOfReferencesFromAlreadyMappedAfferentNeighbors &&
                                        numberOfAlreadyMappedNeighbors > largestNumberOfAlreadyMappedAfferentNeighbors)))));
                if (foundBetter)
                {
                    currentBest = candidate;
                    smallestNumberOfNotYetMappedAfferentNeighbors = numberOfNotYetMappedNeighbors;
                    bestWeightOfReferencesFromNotYetMappedAfferentNeighbors = notYetMappedWeight;
                    largestNumberOfAlreadyMappedAfferentNeighbors = numberOfAlreadyMappedNeighbors;
                    bestWeightOfReferencesFromAlreadyMappedAfferentNeighbors = alreadyMappedWeight;
                }
            }

            // Each pass scans all pairs of remaining nodes, so ordering n nodes costs O(n³).
            resultAccu.add(currentBest);
            notYetMapped.remove(currentBest);
            alreadyMapped.add(currentBest);
        }
    }
}
