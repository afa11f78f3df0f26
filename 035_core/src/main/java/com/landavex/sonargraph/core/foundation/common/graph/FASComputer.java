/*
 * Computes a feedback arc set: edges among the given cyclic nodes whose removal leaves no cycle
 * among them. Input nodes are first copied into FeedbackArcSetNode objects that hold only edges
 * between distinct input nodes. Phase 1 (reduceWeight) then lowers edge weights in the smallest
 * remaining cycle, round by round, and detaches edges that reach zero as removal candidates. Phase
 * 2 (compute) re-attaches the candidates cheapest first and keeps out only those that would close
 * a cycle again. Both phases mutate the same copied graph, so they must run in that order on one
 * StartData. The adapter variant also applies per-edge hints, fills FeedbackArcSetInfo and reports
 * the result to the adapter.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import com.landavex.sonargraph.foundation.activity.CancellableWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Has only static methods; the private constructor prevents instances.
 */
final class FASComputer
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FASComputer.class);

    private FASComputer()
    {
    }

    /**
     * Measures each result edge's contribution by re-attaching all of them and then detaching them
     * one by one in the given order. After each detach it runs a full cycle analysis over all
     * nodes. It records cyclicity, cyclic node count and cumulative weight per underlying edge,
     * plus the edges whose removal came after the cycles were already gone. It expects
     * removalCandidateEdges to hold exactly the result edges, which phase 2 of compute ensures.
     */
    private static void calculateAdditionalInformation(Set<FeedbackArcSetNode> cyclicNodes, List<FeedbackArcSetNode.Edge> removalCandidateEdges,
            FeedbackArcSetInfo info, IWorkerContext workerContext)
    {
        assert cyclicNodes != null && !cyclicNodes.isEmpty() : "Parameter 'cyclicNodes' of method 'calculateAdditionalInformation' must not be empty";
        assert removalCandidateEdges != null : "Parameter 'removalCandidateEdges' of method 'calculateAdditionalInformation' must not be null";
        assert info != null : "Parameter 'info' of method 'calculateAdditionalInformation' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'calculateAdditionalInformation' must not be null";

        final Map<INode.IEdge, Integer> removedEdgeToCyclicity = new THashMap<>(removalCandidateEdges.size());
        final Map<INode.IEdge, Integer> removedEdgeToCyclicNodes = new THashMap<>(removalCandidateEdges.size());
        final Map<INode.IEdge, Integer> removedEdgeToSumOfWeight = new THashMap<>(removalCandidateEdges.size());
        final Set<INode.IEdge> overdefinedEdges = new LinkedHashSet<>();

        workerContext.working("Calculating cyclicity, cylic node reduction and over-definition", true);
        // Two work items per edge: one in the re-attaching loop and one in the detaching loop.
        workerContext.beginBlockOfWork(removalCandidateEdges.size() * 2);

        // Restores the graph to its cyclic state so that each following detach step measures only
        // the effect of the edges removed so far.
        for (FeedbackArcSetNode.Edge nextOutgoingEdge : removalCandidateEdges)
        {
            if (workerContext.hasBeenCanceled())
            {
                // On cancel, the edges re-attached so far stay in the graph, and info receives
                // none of the per-edge maps because the setters run only at the end.
                return;
            }

            nextOutgoingEdge.getFrom().addOutgoingEdge(nextOutgoingEdge);
            workerContext.workItemCompleted();
        }

        int sumOfParserDependencies = 0;
        boolean isCycleAlreadyBroken = false;
        // Detaches the edges again in list order, which phase 2 sorted by cost and then by
        // endpoint names.
        for (FeedbackArcSetNode.Edge nextOutgoingEdge : removalCandidateEdges)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            final int weightOfCurrentEdge = nextOutgoingEdge.getWeightOfUnderlyingEdge();
            sumOfParserDependencies += weightOfCurrentEdge;
            // The stored value is cumulative. For edge weights 3, 2 and 4, the map gets 3, 5 and
            // 9, which is the total underlying weight removed up to and including that edge.
            removedEdgeToSumOfWeight.put(nextOutgoingEdge.getUnderlyingEdge(), sumOfParserDependencies);

            nextOutgoingEdge.getFrom().removeOutgoingEdge(nextOutgoingEdge);
            // The edge is already detached here, so the cyclicity recorded for it describes the
            // graph without it and without every edge before it.
            final int remainingCyclicity = calculateCyclicity(nextOutgoingEdge.getUnderlyingEdge(), cyclicNodes, removedEdgeToCyclicity,
                    removedEdgeToCyclicNodes, workerContext);

            // Checked before the flag is updated, so the edge whose removal first brings cyclicity
            // to 0 is not itself over-defined. Only the edges after it are. With cyclicity 5, 0, 0
            // for edges A, B, C, only C is added.
            if (isCycleAlreadyBroken)
            {
                overdefinedEdges.add(nextOutgoingEdge.getUnderlyingEdge());
            }

            isCycleAlreadyBroken = isCycleAlreadyBroken || remainingCyclicity == 0;
            workerContext.workItemCompleted();
        }
        workerContext.endStep();

        info.setCyclicityPerEdge(removedEdgeToCyclicity);
        info.setCyclicNodesPerEdge(removedEdgeToCyclicNodes);
        info.setSumOfWeightPerEdge(removedEdgeToSumOfWeight);
        info.setOverdefinedEdges(overdefinedEdges);
    }

    /**
     * Builds the graph copy for the adapter-free compute. It creates one FeedbackArcSetNode per
     * input node and one edge per input edge that points to another input node, weighted by the
     * underlying edge weight. It returns null on cancel. The whole node set serves as both the
     * cyclic nodes and the single initial cycle, so the first reduction round covers every copied
     * edge.
     */
    private static StartData createStartData(Collection<? extends INode<?>> cyclicNodes, IWorkerContext workerContext)
    {
        assert cyclicNodes != null && !cyclicNodes.isEmpty() : "Parameter 'cyclicNodes' of method 'createStartData' must not be empty";
        assert workerContext != null : "Parameter 'workerContext' of method 'createStartData' must not be null";

        final Map<INode<?>, FeedbackArcSetNode> nodeToFasNode = new THashMap<>(cyclicNodes.size());
        // All wrappers must exist before any edge is copied, since an edge's target may not have
        // been visited yet.
        for (INode<?> nextNode : cyclicNodes)
        {
            if (workerContext.hasBeenCanceled())
            {
                return null;
            }

            nodeToFasNode.put(nextNode, new FeedbackArcSetNode(nextNode));
        }

        for (Map.Entry<INode<?>, FeedbackArcSetNode> nextEntry : nodeToFasNode.entrySet())
        {
            if (workerContext.hasBeenCanceled())
            {
                return null;
            }

            final INode<?> nextFromNode = nextEntry.getKey();
            final FeedbackArcSetNode nextFromFeedbackArcSetNode = nextEntry.getValue();

            for (INode.IEdge nextOutgoingEdge : nextFromNode.getOutgoingEdges())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return null;
                }

                final INode<?> nextToNode = nextOutgoingEdge.getTo();
                if (nextFromNode != nextToNode && cyclicNodes.contains(nextToNode)) // no self-loop, has to be contained in cyclic node set
                {
                    final FeedbackArcSetNode nextToFeedbackArcSetNode = nodeToFasNode.get(nextToNode);
                    assert nextToFeedbackArcSetNode != null : "Parameter 'nextToFeedbackArcSetNode' of method 'createStartData' must not be null";

                    nextFromFeedbackArcSetNode.addOutgoingEdge(nextToFeedbackArcSetNode, nextOutgoingEdge, nextOutgoingEdge.getWeight());
                }
            }
        }

        // The same set instance serves as the full node set and the initial cyclic nodes; nodes
        // stay in hash-set order here.
        final Set<FeedbackArcSetNode> fasNodes = new THashSet<>(nodeToFasNode.values());
        return new StartData(fasNodes, Collections.emptySet(), fasNodes, Collections.singletonList(fasNodes));
    }

    /**
     * Builds the graph copy for the adapter variant. Edge weights come from the adapter's cost and
     * are adjusted by its hints. REMOVE edges are detached at once and added to
     * removalCandidateEdges. The outgoing edge count and underlying weight are written to info.
     * The first cycle analysis then runs on the remaining graph. Returns null on cancel.
     */
    private static StartData createStartData(Collection<? extends INode<?>> cyclicNodes, List<FeedbackArcSetNode.Edge> removalCandidateEdges,
            FeedbackArcSetInfo info, IWorkerContext workerContext, IFeedbackArcSetAdapter adapter)
    {
        assert cyclicNodes != null && !cyclicNodes.isEmpty() : "Parameter 'cyclicNodes' of method 'createStartData' must not be empty";
        assert removalCandidateEdges != null : "Parameter 'removalCandidateEdges' of method 'createStartData' must not be null";
        assert info != null : "Parameter 'info' of method 'createStartData' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'createStartData' must not be null";
        assert adapter != null : "Parameter 'adapter' of method 'createStartData' must not be null";

        final Map<INode<?>, FeedbackArcSetNode> nodeToFasNode = new THashMap<>(cyclicNodes.size());
        for (INode<?> nextNode : cyclicNodes)
        {
            if (workerContext.hasBeenCanceled())
            {
                return null;
            }

            nodeToFasNode.put(nextNode, new FeedbackArcSetNode(nextNode));
        }

        final List<FeedbackArcSetNode.Edge> edgesToRemove = new ArrayList<>();
        final List<FeedbackArcSetNode.Edge> edgesToKeepIfPossible = new ArrayList<>();
        int totalEdges = 0;
        int totalWeight = 0;
        int maxWeight = 0;

        for (Map.Entry<INode<?>, FeedbackArcSetNode> nextEntry : nodeToFasNode.entrySet())
        {
            if (workerContext.hasBeenCanceled())
            {
                return null;
            }

            final INode<?> nextFromNode = nextEntry.getKey();
            final FeedbackArcSetNode nextFromFeedbackArcSetNode = nextEntry.getValue();

            for (INode.IEdge nextOutgoingEdge : nextFromNode.getOutgoingEdges())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return null;
                }

                final INode<?> nextToNode = nextOutgoingEdge.getTo();
                if (nextFromNode != nextToNode && cyclicNodes.contains(nextToNode)) // no self-loop, has to be contained in cyclic node set
                {
                    final FeedbackArcSetNode nextToFeedbackArcSetNode = nodeToFasNode.get(nextToNode);
                    assert nextToFeedbackArcSetNode != null : "Parameter 'nextToFeedbackArcSetNode' of method 'createStartData' must not be null";

                    final int nextWeight = nextOutgoingEdge.getWeight();

                    // The adapter cost must be positive and drives both reduction weight and phase
                    // 2 ordering; nextWeight, the underlying weight, is only totalled for info.
                    final int nextCost = adapter.getWeight(nextOutgoingEdge);
                    assert nextCost > 0 : "Weight provided by adapter must be greater than '0': " + nextOutgoingEdge;

                    int nextWeightToSet = nextCost;
                    final IFeedbackArcSetAdapter.EdgeHint nextHint = adapter.getHint(nextOutgoingEdge);
                    // A weight of -1 marks an edge to remove regardless. reduceWeight skips such
                    // edges, and phase 2 puts them straight into the result without re-attaching
                    // them.
                    switch (nextHint)
                    {
                    case KEEP_IF_POSSIBLE:
                    case NONE:
                        // nothing
                        break;
                    case REMOVE:
                        nextWeightToSet = -1;
                        break;
                    default:
                        assert false : "Unhandled hint: " + nextHint;
                    }

                    // The -1 of REMOVE edges never raises the maximum because it starts at 0.
                    // Keep-if-possible edges still count with their own cost here.
                    maxWeight = Math.max(nextWeightToSet, maxWeight);
                    // Passes both the possibly adjusted weight and the unchanged adapter cost;
                    // phase 2 sorts by the cost, not by the reduction weight.
                    final FeedbackArcSetNode.Edge added = nextFromFeedbackArcSetNode.addOutgoingEdge(nextToFeedbackArcSetNode, nextOutgoingEdge,
                            nextWeightToSet, nextCost);

                    switch (nextHint)
                    {
                    case KEEP_IF_POSSIBLE:
                        edgesToKeepIfPossible.add(added);
                        break;
                    case REMOVE:
                        edgesToRemove.add(added);
                        break;
                    case NONE:
                        // nothing
                        break;
                    default:
                        assert false : "Unhandled hint: " + nextHint;
                    }

                    // Counts and totals cover every copied edge, including REMOVE edges, using the
                    // underlying edge weight.
                    totalEdges++;
                    totalWeight += nextWeight;
                }
            }
        }

        if (!edgesToKeepIfPossible.isEmpty())
        {
            // FAS only removes cycles, but does not optimize. For setting cost for edges
            // to keep, we thus take the maximum weight + offset
            final int setWeightForEdgesToKeep = maxWeight + 1;
            // Example: costs 3, 5 and 2 with a keep hint on the 2 give a maximum of 5, so that
            // edge gets weight 6 and outweighs every plain edge during weight reduction. Its cost
            // stays 2 for phase 2 ordering.
            for (FeedbackArcSetNode.Edge nextEdgeToKeep : edgesToKeepIfPossible)
            {
                nextEdgeToKeep.setWeight(setWeightForEdgesToKeep);
            }
        }

        info.setOutgoingEdgesOfCyclicNodes(totalEdges);
        info.setWeightOfOutgoingEdgesOfCyclicNodes(totalWeight);

        // Runs after keep weights are set and orders nodes ascending by
        // getTotalCostOfOutgoingEdges. The LinkedHashSet then fixes that iteration order for the
        // cycle analyses and detectors that receive this set.
        final Set<FeedbackArcSetNode> sortedFasNodes = new LinkedHashSet<>(
                nodeToFasNode.values()
                        .stream()
                        .sorted(Comparator.comparingInt(FeedbackArcSetNode::getTotalCostOfOutgoingEdges))
                        .collect(Collectors.toList()));
        assert sortedFasNodes.size() == cyclicNodes.size() : "Number of FAS nodes must match number of cyclic input nodes";

        // REMOVE edges are detached before the first cycle analysis, so the initial cycles already
        // exclude them. As removal candidates they reach phase 2 and are reported there.
        if (!edgesToRemove.isEmpty())
        {
            LOGGER.debug("Explicitly remove " + edgesToRemove.size() + " edge(s)");

            for (FeedbackArcSetNode.Edge nextOutgoingEdge : edgesToRemove)
            {
                assert nextOutgoingEdge.getWeight() == -1 :
                        "Unexpected weight: " + nextOutgoingEdge.getFrom().getName() + " -> " + nextOutgoingEdge.getTo().getName()
                                + " [weight: " + nextOutgoingEdge.getWeight() + "]";

                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Explicitly remove edge: " + nextOutgoingEdge.getFrom().getName() + " -> " +
                            nextOutgoingEdge.getTo().getName() + " [weight: " + nextOutgoingEdge.getWeightOfUnderlyingEdge() + "]");
                }

                nextOutgoingEdge.getFrom().removeOutgoingEdge(nextOutgoingEdge);
                removalCandidateEdges.add(nextOutgoingEdge);
            }
        }

        // Stored as underlying edges because the result is expressed in underlying edges. compute
        // intersects the two to find the keep-if-possible edges that were removed anyway.
        final Set<INode.IEdge> underlyingEdgesToKeepIfPossible = new LinkedHashSet<>(edgesToKeepIfPossible.size());
        if (!edgesToKeepIfPossible.isEmpty())
        {
            LOGGER.debug(edgesToKeepIfPossible.size() + " edge(s) should be kept if possible");

            for (FeedbackArcSetNode.Edge nextOutgoingEdge : edgesToKeepIfPossible)
            {
                LOGGER.debug("Keep edge if possible: " + nextOutgoingEdge.getFrom().getName() + " -> " +
                        nextOutgoingEdge.getTo().getName() + " [weight: " + nextOutgoingEdge.getWeightOfUnderlyingEdge() + "]");

                underlyingEdgesToKeepIfPossible.add(nextOutgoingEdge.getUnderlyingEdge());
            }
        }

        // This may find no cycles when REMOVE edges alone broke all of them; compute then skips
        // weight reduction.
        final StrictPair<Set<FeedbackArcSetNode>, List<Set<FeedbackArcSetNode>>> cyclicNodesAndCycles =
                getCyclicNodesAndCycles(sortedFasNodes, workerContext);

        return new StartData(sortedFasNodes, underlyingEdgesToKeepIfPossible, cyclicNodesAndCycles.getFirst(), cyclicNodesAndCycles.getSecond());
    }

    /**
     * Runs a cycle analysis over the current edges among the given nodes. It returns the nodes the
     * adapter reports as cyclic and the cycles ordered by node count. Within each cycle, nodes are
     * ordered ascending by total outgoing cost.
     */
    private static StrictPair<Set<FeedbackArcSetNode>, List<Set<FeedbackArcSetNode>>> getCyclicNodesAndCycles(Set<FeedbackArcSetNode> nodes,
            IWorkerContext workerContext)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'getCycles' must not be empty";
        assert workerContext != null : "Parameter 'workerContext' of method 'getCyclicNodesAndCycles' must not be null";

        final FeedbackArcSetCycleAdapter<FeedbackArcSetNode> cycleAdapter = new FeedbackArcSetCycleAdapter<>(nodes);
        CycleAnalyzer.compute(cycleAdapter, new FeedbackArcSetNonProgressCompositeWorkerContext(workerContext));
        final Collection<List<FeedbackArcSetNode>> cycles = cycleAdapter.getCycles();
        final List<Set<FeedbackArcSetNode>> cyclesAsSortedSets = new ArrayList<>(cycles.size());

        // Smallest cycles come first because reduceWeight handles only the head of this list in
        // each round.
        for (List<FeedbackArcSetNode> nextCycle : cycles
                .stream()
                .sorted(Comparator.comparingInt(List::size))
                .collect(Collectors.toList()))
        {
            cyclesAsSortedSets.add(
                    new LinkedHashSet<>(
                            nextCycle
                                    .stream()
                                    .sorted(Comparator.comparingInt(FeedbackArcSetNode::getTotalCostOfOutgoingEdges))
                                    .collect(Collectors.toList())));
        }

        return new StrictPair<>(cycleAdapter.getCyclicNodes(), cyclesAsSortedSets);
    }

    /**
     * Reports whether the current edges among the given nodes still contain a cycle. It uses the
     * first-cycle-detection adapter with its own CancellableWorkerContext, so cancelling the
     * caller's context does not affect this check.
     */
    static boolean containsCyclicNodes(Set<FeedbackArcSetNode> nodes)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'getCycles' must not be empty";

        final CancellableWorkerContext workerContext = new CancellableWorkerContext();

        final FeedbackArcSetFirstCycleDetectionCycleAdapter cycleAdapter = new FeedbackArcSetFirstCycleDetectionCycleAdapter(nodes, workerContext);
        CycleAnalyzer.compute(cycleAdapter, workerContext);

        if (cycleAdapter.getNumberOfCyclicNodes() > 0)
        {
            return true;
        }

        return false;
    }

    /**
     * Runs a full cycle analysis over the current state of the graph copy and records its
     * cyclicity and number of cyclic nodes under the given underlying edge. The maps are filled as
     * a side effect, and the cyclicity is also returned so the caller can detect the point where
     * all cycles are gone.
     */
    private static int calculateCyclicity(INode.IEdge edge, Set<FeedbackArcSetNode> nodes, Map<INode.IEdge, Integer> edgeToCyclicity,
            Map<INode.IEdge, Integer> edgeToCyclicNodes, IWorkerContext workerContext)
    {
        assert edge != null : "Parameter 'edge' of method 'calculateCyclicity' must not be null";
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'getCyclicNodes' must not be empty";
        assert edgeToCyclicity != null : "Parameter 'edgeToCyclicity' of method 'calculateCyclicity' must not be null";
        assert edgeToCyclicNodes != null : "Parameter 'edgeToCyclicNodes' of method 'calculateCyclicity' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'calculateCyclicity' must not be null";

        final FeedbackArcSetCycleAdapter<FeedbackArcSetNode> cycleAdapter = new FeedbackArcSetCycleAdapter<>(nodes);
        CycleAnalyzer.compute(cycleAdapter, new FeedbackArcSetNonProgressCompositeWorkerContext(workerContext));
        final int cyclicity = cycleAdapter.getCyclicity();

        edgeToCyclicity.put(edge, cyclicity);
        edgeToCyclicNodes.put(edge, cycleAdapter.getNumberOfCyclicNodes());

        return cyclicity;
    }

    /**
     * Phase 1. Each round takes the smallest current cycle and finds the minimum weight among its
     * internal edges. It subtracts that minimum from each of those edges and detaches edges that
     * reach zero into removalCandidateEdges until that cycle is broken. It then reanalyses, and
     * stops when no cycle remains. Weights stay changed for later rounds. Requires non-empty
     * initial cyclic nodes and cycles.
     */
    private static void reduceWeight(StartData startData, List<FeedbackArcSetNode.Edge> removalCandidateEdges, IWorkerContext workerContext)
    {
        assert removalCandidateEdges != null : "Parameter 'removalCandidateEdges' of method 'reduceWeight' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'reduceWeight' must not be null";

        // Later rounds only reanalyse the nodes that were still cyclic, which suffices because
        // detaching edges never creates a new cycle.
        Set<FeedbackArcSetNode> currentCyclicNodes = startData.getInitialCyclicNodes();
        assert currentCyclicNodes != null && !currentCyclicNodes.isEmpty() : "Parameter 'currentCyclicNodes' of method 'reduceWeight' must not be empty";

        List<Set<FeedbackArcSetNode>> currentCycles = startData.getInitialCycles();
        assert currentCycles != null && !currentCycles.isEmpty() : "Parameter 'currentCycles' of method 'reduceWeight' must not be empty";

        int iteration = 1;
        do
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            List<FeedbackArcSetNode.Edge> edgesOfCyclicNodes = new ArrayList<>();

            int minWeight = Integer.MAX_VALUE;

            //process the first cycle only
            final Set<FeedbackArcSetNode> nextCycle = currentCycles.get(0);
            for (FeedbackArcSetNode nextCyclicNode : nextCycle)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                for (FeedbackArcSetNode.Edge nextOutgoingEdge : nextCyclicNode.getOutgoingEdges())
                {
                    final int nextWeight = nextOutgoingEdge.getWeight();

                    // Edges marked -1 are excluded. Only edges whose target lies in this same
                    // cycle count, so edges into other cycles keep their weight this round.
                    if (nextWeight != -1)
                    {
                        if (nextCycle.contains(nextOutgoingEdge.getTo()))
                        {
                            minWeight = Math.min(minWeight, nextWeight);
                            edgesOfCyclicNodes.add(nextOutgoingEdge);
                        }
                    }
                }
            }

            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Reduce weight of " + edgesOfCyclicNodes.size() + " edges from cycle with " + nextCycle.size() + " nodes (min weight: " +
                        minWeight + ", iteration: " + iteration + ")");
            }

            int removedOutgoingEdges = 0;

            boolean cycleAlreadyBroken = false;

            //Make algorithm deterministic
            edgesOfCyclicNodes = edgesOfCyclicNodes.stream().sorted(
                    Comparator.comparingInt(FeedbackArcSetNode.Edge::getWeight)
                            .thenComparing(FeedbackArcSetNode.Edge::getNameOfUnderlyingFrom)
                            .thenComparing(FeedbackArcSetNode.Edge::getNameOfUnderlyingTo)
            )
                    .collect(Collectors.toList());

            // The list is sorted ascending, so edges of weight minWeight come first and drop to
            // zero first. Example: weights 2, 5 and 3 give minWeight 2 and become 0, 3 and 1; only
            // the edge of weight 2 is detached.
            for (FeedbackArcSetNode.Edge nextOutgoingEdge : edgesOfCyclicNodes)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                final int nextWeight = nextOutgoingEdge.getWeight();
                assert nextWeight != 0 : "Weight of edge to reduce is already 0: " +
                        nextOutgoingEdge.getFrom().getName() + " -> " + nextOutgoingEdge.getTo().getName();

                final int newWeight = Math.max(nextWeight - minWeight, 0);
                nextOutgoingEdge.setWeight(newWeight);

                // Once the cycle is broken, further edges that reach zero are no longer detached
                // and stay attached with weight 0. This keeps the candidate list from holding
                // edges that this cycle did not need removed.
                if (newWeight == 0 && !cycleAlreadyBroken)
                {
                    //avoid over-definition
                    nextOutgoingEdge.getFrom().removeOutgoingEdge(nextOutgoingEdge);
                    removalCandidateEdges.add(nextOutgoingEdge);
                    removedOutgoingEdges++;

                    // Checks only this cycle's nodes; other cycles are handled in later rounds
                    // after the reanalysis below.
                    if (!containsCyclicNodes(nextCycle))
                    {
                        cycleAlreadyBroken = true;
                    }
                }
            }

            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            // Reanalysis after the detaches. Its smallest remaining cycle becomes the head for the
            // next round, and an empty cycle list ends the loop.
            final StrictPair<Set<FeedbackArcSetNode>, List<Set<FeedbackArcSetNode>>> nextCyclicNodesAndCyclesToUse =
                    getCyclicNodesAndCycles(currentCyclicNodes, workerContext);
            currentCyclicNodes = nextCyclicNodesAndCyclesToUse.getFirst();
            currentCycles = nextCyclicNodesAndCyclesToUse.getSecond();

            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Reduce weight of " + edgesOfCyclicNodes.size() + " edges from cycle with " + nextCycle.size() + " nodes (min weight: " +
                        minWeight + ", iteration: " + iteration + ") - done " + "[removed edges: " + removedOutgoingEdges + "]");
            }

            iteration++;
        }
        while (!currentCycles.isEmpty()); //here we need all cyclic nodes
    }

    /**
     * Adapter-free entry point. It copies the graph, runs weight reduction, and then re-attaches
     * the candidates cheapest first, keeping only those that would close a cycle again. It returns
     * their underlying edges, or an empty set on cancel.
     */
    final static Set<INode.IEdge> compute(IWorkerContext workerContext, Collection<? extends INode<?>> cyclicNodes)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'compute' must not be null";
        assert cyclicNodes != null && !cyclicNodes.isEmpty() : "Parameter 'cyclicNodes' of method 'compute' must not be empty";

        final StartData startData = createStartData(cyclicNodes, workerContext);
        if (workerContext.hasBeenCanceled())
        {
            return Collections.emptySet();
        }

        assert startData != null : "'startData' of method 'FeedbackArcSetComputer' must not be null";
        assert !startData.getInitialCyclicNodes().isEmpty();

        List<FeedbackArcSetNode.Edge> removalCandidateEdges = new ArrayList<>();
        reduceWeight(startData, removalCandidateEdges, workerContext);
        if (workerContext.hasBeenCanceled())
        {
            return Collections.emptySet();
        }

        // Re-attach order is by cost, with ties broken by the underlying endpoint names, so the
        // order does not depend on the order in which edges were detached.
        removalCandidateEdges = removalCandidateEdges
                .stream()
                .sorted(Comparator.comparingInt(FeedbackArcSetNode.Edge::getCost)
                        .thenComparing(FeedbackArcSetNode.Edge::getNameOfUnderlyingFrom)
                        .thenComparing(FeedbackArcSetNode.Edge::getNameOfUnderlyingTo)
                )
                .collect(Collectors.toList());

        // The detector works over the full node set, because a re-attached edge may close a cycle
        // through any copied node.
        final FeedbackArcSetCycleDetector cycleDetector = new FeedbackArcSetCycleDetector(startData.getInitialFasNodes(), workerContext);
        final Set<INode.IEdge> feedbackArcSet = new THashSet<>();

        final Iterator<FeedbackArcSetNode.Edge> removedOutgoingEdgesIterator = removalCandidateEdges.iterator();
        while (removedOutgoingEdgesIterator.hasNext())
        {
            if (workerContext.hasBeenCanceled())
            {
                return Collections.emptySet();
            }

            final FeedbackArcSetNode.Edge nextOutgoingEdge = removedOutgoingEdgesIterator.next();
            assert nextOutgoingEdge.getWeight() != -1;

            // Tentatively re-attaches the edge. If that closes a cycle, the edge is detached for
            // good and its underlying edge joins the result.
            nextOutgoingEdge.getFrom().addOutgoingEdge(nextOutgoingEdge);

            if (cycleDetector.hasCycles())
            {
                nextOutgoingEdge.getFrom().removeOutgoingEdge(nextOutgoingEdge);
                feedbackArcSet.add(nextOutgoingEdge.getUnderlyingEdge());
            }
            else
            {
                // no cycles found => no need to remove this outgoing edge
                removedOutgoingEdgesIterator.remove();
            }
        }

        return feedbackArcSet;
    }

    /**
     * Adapter entry point; it needs at least two input nodes. It builds the copy with hints, runs
     * weight reduction unless the explicit removals already broke every cycle, and then
     * re-attaches candidates by cost. It fills info, optionally computes per-edge additional
     * information, and hands the result and the unkept keep-if-possible edges to the adapter.
     * Returns early on cancel.
     */
    static void compute(IWorkerContext workerContext, IFeedbackArcSetAdapter adapter, FeedbackArcSetInfo info,
            Collection<? extends INode<?>> cyclicInputNodes)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'compute' must not be null";
        assert adapter != null : "Parameter 'adapter' of method 'compute' must not be null";
        assert info != null : "Parameter 'info' of method 'compute' must not be null";
        assert cyclicInputNodes != null && cyclicInputNodes.size() >= 2 :
                "Parameter 'cyclicInputNodes' of method 'compute' must at least contain 2 nodes";

        workerContext.working("Compute feedback arc set", true);

        LOGGER.debug("Compute FAS for " + cyclicInputNodes.size() + " cyclic nodes");

        // createStartData fills this list with the REMOVE edges before phase 1 adds its own
        // candidates.
        List<FeedbackArcSetNode.Edge> removalCandidateEdges = new ArrayList<>();

        final StartData startData = createStartData(cyclicInputNodes, removalCandidateEdges, info, workerContext, adapter);
        workerContext.endStep();
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        assert startData != null : "'startData' of method 'FeedbackArcSetComputer' must not be null";

        // Empty when explicit removals already broke every cycle; reduceWeight requires a
        // non-empty cycle list.
        if (!startData.getInitialCyclicNodes().isEmpty())
        {
            workerContext.working("Weight reduction", false);
            LOGGER.debug("Weight reduction (phase 1 of FAS Algorithm)");

            reduceWeight(startData, removalCandidateEdges, workerContext);

            LOGGER.debug("Weight reduction (phase 1 of FAS Algorithm) - done");
        }
        else
        {
            LOGGER.debug("Skipping weight reduction (phase 1 of FAS Algorithm) - all cycles already broken due to explicitly removed edges");
        }
        workerContext.endStep();

        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        workerContext.working("Re-adding removed edges", true);
        LOGGER.debug("Re-adding removed edges without re-introducing cycles (phase 2 of FAS Algorithm)");
        workerContext.beginBlockOfWork(removalCandidateEdges.size());

        // Sorted by the adapter cost, not by the reduced weight, so REMOVE and keep-if-possible
        // edges are ordered by their real cost like every other candidate.
        removalCandidateEdges = removalCandidateEdges
                .stream()
                .sorted(Comparator.comparingInt(FeedbackArcSetNode.Edge::getCost)
                        .thenComparing(FeedbackArcSetNode.Edge::getNameOfUnderlyingFrom)
                        .thenComparing(FeedbackArcSetNode.Edge::getNameOfUnderlyingTo)
                )
                .collect(Collectors.toList());

        final FeedbackArcSetCycleDetector cycleDetector = new FeedbackArcSetCycleDetector(startData.getInitialFasNodes(), workerContext);

        int totalWeightOfEdgesToBeRemoved = 0;

        final Set<INode.IEdge> feedbackArcSet = new LinkedHashSet<>();

        final Iterator<FeedbackArcSetNode.Edge> removedOutgoingEdgesIterator = removalCandidateEdges.iterator();
        while (removedOutgoingEdgesIterator.hasNext())
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            final FeedbackArcSetNode.Edge nextOutgoingEdge = removedOutgoingEdgesIterator.next();

            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Edge: " + nextOutgoingEdge.getFrom().getName() + " -> " + nextOutgoingEdge.getTo().getName() +
                        " (" + nextOutgoingEdge.getWeightOfUnderlyingEdge() + ")");
            }

            // REMOVE edges are never re-attached; they go to the result and stay in the list.
            if (nextOutgoingEdge.getWeight() == -1)
            {
                final INode.IEdge nextUnderlyingEdge = nextOutgoingEdge.getUnderlyingEdge();

                feedbackArcSet.add(nextUnderlyingEdge);
                // The totals use the underlying edge weight, not the adapter cost.
                totalWeightOfEdgesToBeRemoved += nextUnderlyingEdge.getWeight();
            }
            else
            {
                // Tentatively re-attaches the edge; a cycle found by the detector means this edge
                // is needed in the result.
                nextOutgoingEdge.getFrom().addOutgoingEdge(nextOutgoingEdge);

                if (cycleDetector.hasCycles())
                {
                    nextOutgoingEdge.getFrom().removeOutgoingEdge(nextOutgoingEdge);
                    final INode.IEdge nextUnderlyingEdge = nextOutgoingEdge.getUnderlyingEdge();
                    feedbackArcSet.add(nextUnderlyingEdge);
                    totalWeightOfEdgesToBeRemoved += nextUnderlyingEdge.getWeight();
                }
                else
                {
                    // no cycles found => no need to remove this outgoing edge
                    removedOutgoingEdgesIterator.remove();
                }
            }

            workerContext.workItemCompleted();
        }

        workerContext.endStep();
        info.setWeightOfOutgoingEdgesToBeRemoved(totalWeightOfEdgesToBeRemoved);
        info.setOutgoingEdgesToBeRemoved(feedbackArcSet.size());

        LOGGER.debug("Re-adding removed edges without re-introducing cycles (phase 2 of FAS Algorithm) - done");

        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // Runs only on request because it performs one full cycle analysis per result edge.
        if (adapter.calculateAdditionalInformation())
        {
            calculateAdditionalInformation(startData.getInitialFasNodes(), removalCandidateEdges, info, workerContext);
        }

        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        final Set<INode.IEdge> underlyingEdgesToKeepIfPossible = startData.getUnderlyingEdgesToKeepIfPossible();

        // The keep-if-possible edges that ended up in the result anyway, kept in result order.
        final LinkedHashSet<INode.IEdge> notKeptEdges = new LinkedHashSet<>(
                feedbackArcSet
                        .stream()
                        .filter(e -> underlyingEdgesToKeepIfPossible.contains(e))
                        .collect(Collectors.toList()));
        if (!notKeptEdges.isEmpty())
        {
            LOGGER.debug(notKeptEdges.size() + " edge(s) could not be kept");

            if (LOGGER.isDebugEnabled())
            {
                for (INode.IEdge nextOutgoingEdge : notKeptEdges)
                {
                    LOGGER.debug("Edge could not be kept: " + nextOutgoingEdge.getFrom().getName() + " -> " +
                            nextOutgoingEdge.getTo().getName() + " [weight: " + nextOutgoingEdge.getWeight() + "]");
                }
            }
        }

        // The adapter receives the filled info, the complete result and the subset of
        // keep-if-possible edges that had to be removed.
        adapter.feedbackArcSet(info, feedbackArcSet, notKeptEdges);

        LOGGER.debug("Compute FAS for " + cyclicInputNodes.size() + " cyclic nodes - done: " + info);

        if (LOGGER.isDebugEnabled())
        {
            for (INode.IEdge next : feedbackArcSet)
            {
                LOGGER.debug("Edge to remove: " + next.getFrom().getName() + " -> " + next.getTo().getName() + " [weight: " +
                        next.getWeight() + "]");
            }
        }
    }

    /**
     * Holds what createStartData builds. It contains the full set of copied nodes, which both
     * phase 2 and the additional information use, and the keep-if-possible underlying edges for
     * the final report. It also holds the cyclic nodes and cycles that seed reduceWeight. The
     * fields are final, but the collections are the ones the algorithm works on.
     */
    private final static class StartData
    {
        private final Set<FeedbackArcSetNode> m_initialFasNodes;
        private final Set<INode.IEdge> m_underlyingEdgesToKeepIfPossible;
        private final Set<FeedbackArcSetNode> m_initialCyclicNodes;
        private final List<Set<FeedbackArcSetNode>> m_initialCycles;

        StartData(Set<FeedbackArcSetNode> initialFasNodes, Set<INode.IEdge> underlyingEdgesToKeepIfPossible,
                Set<FeedbackArcSetNode> startCyclicNodes, List<Set<FeedbackArcSetNode>> startCycles)
        {
            // Only the first two are checked. The cyclic nodes and cycles may be empty in the
            // adapter variant when explicit removals already broke every cycle.
            assert initialFasNodes != null && !initialFasNodes.isEmpty() : "Parameter 'initialFasNodes' of method 'StartData' must not be empty";
            assert underlyingEdgesToKeepIfPossible != null :
                    "Parameter 'underlyingEdgesToKeepIfPossible' of method 'StartData' must not be null";

            m_initialFasNodes = initialFasNodes;
            m_underlyingEdgesToKeepIfPossible = underlyingEdgesToKeepIfPossible;
            m_initialCyclicNodes = startCyclicNodes;
            m_initialCycles = startCycles;
        }

        Set<FeedbackArcSetNode> getInitialFasNodes()
        {
            return m_initialFasNodes;
        }

        Set<INode.IEdge> getUnderlyingEdgesToKeepIfPossible()
        {
            return m_underlyingEdgesToKeepIfPossible;
        }

        Set<FeedbackArcSetNode> getInitialCyclicNodes()
        {
            return m_initialCyclicNodes;
        }

        public List<Set<FeedbackArcSetNode>> getInitialCycles()
        {
            return m_initialCycles;
        }
    }
}
