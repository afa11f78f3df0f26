/*
 * Computes a feedback arc set: a set of edges whose removal leaves the cyclic part of a directed,
 * weighted graph free of cycles. Cyclic nodes are mirrored into FeedbackArcSetNode objects whose
 * edges carry a working weight that can change, and whose outgoing edges are detached and
 * re-attached during the run, while the underlying IEdge objects are only read. Phase one
 * repeatedly picks a simple cycle, subtracts its smallest edge weight from all of its edges and
 * cuts the edges that drop to zero. Phase two re-adds the cut edges, heaviest underlying edge
 * first, and keeps each one attached unless it brings back a cycle. The adapter-driven entry point
 * also honours per-edge hints, reports progress in weighted steps and fills a FeedbackArcSetInfo,
 * while the set-based entry point returns only the edge set; above 300 cyclic nodes both hand the
 * work to FASComputer.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import com.landavex.sonargraph.core.foundation.common.graph.FeedbackArcSetNode.Edge;
import com.landavex.sonargraph.core.foundation.common.graph.IFeedbackArcSetAdapter.EdgeHint;
import com.landavex.sonargraph.core.foundation.common.graph.INode.IEdge;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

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
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FeedbackArcSetComputer
{
    /**
     * Number of cyclic nodes above which both compute overloads delegate to FASComputer instead of
     * running the simple-cycle algorithm here; 300 nodes still take this path, 301 do not.
     */
    private final static int FAS_THRESHOLD = 300;
    private static final Logger LOGGER = LoggerFactory.getLogger(FeedbackArcSetComputer.class);

    /**
     * Prevents instantiation, since the class is used only through its static methods.
     */
    private FeedbackArcSetComputer()
    {
    }

    /**
     * Cost of cutting an edge whose parser dependencies partly violate the architecture: only the
     * non-violating ones count, since the violating ones have to go anyway. The cost stays positive,
     * as FASComputer requires of adapter weights.
     */
    public static int getViolationAwareWeight(final int weight, final int numberOfViolatingParserDependencies)
    {
        assert weight >= 0 : "Parameter 'weight' of method 'getViolationAwareWeight' must not be negative";
        assert numberOfViolatingParserDependencies >= 0 : "Parameter 'numberOfViolatingParserDependencies' of method 'getViolationAwareWeight' must not be negative";
        // Subtracts the violating count and clamps the result at 1, so a fully violating edge
        // still has a cost: weight 5 with 2 violations gives 3, weight 2 with 5 violations gives
        // max(1, -3) = 1, and weight 0 also gives 1.
        return Math.max(1, weight - numberOfViolatingParserDependencies);
    }

    private static List<FeedbackArcSetSimpleCycle> sort(List<FeedbackArcSetSimpleCycle> simpleCycles)
    {
        assert simpleCycles != null : "Parameter 'simpleCycles' of method 'sort' must not be null";

        // Lists of zero or one cycle need no ordering and are returned as they are, without a
        // copy.
        if (simpleCycles.size() <= 1)
        {
            return simpleCycles;
        }

        // Sorts ascending by smallest edge weight, then by edge count, then by total weight, so
        // the first element is the cycle that the smallest reduction breaks, with shorter and then
        // lighter cycles winning ties; the result is a new list and the input stays unchanged.
        return simpleCycles.stream().sorted(Comparator.comparingInt(FeedbackArcSetSimpleCycle::getMinEdgeWeight).thenComparingInt(FeedbackArcSetSimpleCycle::getNumberOfEdges).thenComparingInt(FeedbackArcSetSimpleCycle::getWeight)).//
                collect(Collectors.toList());
    }

    /**
     * Phase one reduces working weights cycle by cycle until no cycle is left among the given
     * nodes, detaches each edge whose weight reaches zero, and returns these cut edges in the
     * order used by the re-adding pass. The mirror graph stays mutated: cut edges remain detached
     * and surviving edges keep their reduced weights. On cancellation an empty list is returned,
     * while the edges cut so far stay detached.
     */
    private final static List<Edge> reduceWeight(IWorkerContext workerContext, Set<FeedbackArcSetNode> cyclicNodes)
    {
        assert cyclicNodes != null && cyclicNodes.size() >= 2 : "Parameter 'cyclicNodes' of method 'reduceWeight' must at least contain 2 nodes";
        assert workerContext != null : "Parameter 'workerContext' of method 'reduceWeight' must not be null";

        // Look for simple cycles and always reduce the minimal weight of the simple cycle until no cycles are detected anymore
        // This can be very costly in cases of highly interconnected components. Therefore the process is made interruptable
        workerContext.working("Weight reduction", false);

        final List<Edge> removedEdges = new ArrayList<>();
        // Starts as the caller's set and is replaced by a freshly computed cyclic-node set
        // whenever the cycle list runs dry, so later rounds look only at nodes still on a cycle.
        Set<FeedbackArcSetNode> remainingCyclicNodes = cyclicNodes;

        List<FeedbackArcSetSimpleCycle> nextSimpleCycles = FeedbackArcSetSimpleCyclesDetector.getMinimalSimpleCycles(workerContext, remainingCyclicNodes);
        nextSimpleCycles = sort(nextSimpleCycles);

        // If no simple cycle is found, the loop is skipped and the result is empty.
        FeedbackArcSetSimpleCycle nextSimpleCycle = nextSimpleCycles.isEmpty() ? null : nextSimpleCycles.get(0);

        while (nextSimpleCycle != null)
        {
            if (workerContext.hasBeenCanceled())
            {
                return Collections.emptyList();
            }

            // Every edge of the chosen cycle loses this amount, so at least the edge holding the
            // minimum drops to zero and the cycle is broken. Example: for A->B (3), B->C (5), C->A
            // (4) the minimum is 3, the weights become 0, 2 and 1, and A->B is cut.
            final int minWeight = nextSimpleCycle.getMinEdgeWeight();

            for (final Edge nextEdge : nextSimpleCycle.getEdges())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return Collections.emptyList();
                }

                final int nextWeight = nextEdge.getWeight();
                final int newWeight = nextWeight - minWeight;

                assert nextWeight >= 0 : "Weight of edge to reduce must not be negative: " + nextEdge.getFrom().getName() + " -> " + nextEdge.getTo().getName();
                // The reduced weight is written back, so other cycles that share this edge see the
                // lower cost when the list is re-sorted.
                nextEdge.setWeight(newWeight);

                // Only edges that reach exactly zero are detached, which takes them out of the
                // graph used by the cycle checks that follow.
                if (newWeight == 0)
                {
                    nextEdge.getFrom().removeOutgoingEdge(nextEdge);
                    removedEdges.add(nextEdge);
                }
            }

            // Checks the whole remaining node set, not just the listed cycles; once that set is
            // acyclic the loop ends, even if cycles are still listed.
            if (FASComputer.containsCyclicNodes(remainingCyclicNodes))
            {
                // Drops every listed cycle that contains a zero-weight edge, because that cycle is
                // already broken; one zero edge is enough, hence the break right after the
                // removal.
                Iterator<FeedbackArcSetSimpleCycle> iter = nextSimpleCycles.iterator();
                while (iter.hasNext())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return Collections.emptyList();
                    }
                    final FeedbackArcSetSimpleCycle nextSimpleCycleToUpdate = iter.next();
                    for (final Edge nextEdge : nextSimpleCycleToUpdate.getEdges())
                    {
                        if (nextEdge.getWeight() == 0)
                        {
                            iter.remove();

                            break;
                        }
                    }
                }

                // If every listed cycle is broken but the graph still has cycles, the list did not
                // cover them all, so the cyclic nodes are recomputed and new simple cycles are
                // detected on that smaller set.
                if (nextSimpleCycles.isEmpty())
                {
                    final FeedbackArcSetCycleAdapter<FeedbackArcSetNode> nextCycleAdapter = new FeedbackArcSetCycleAdapter<>(remainingCyclicNodes);
                    CycleAnalyzer.compute(nextCycleAdapter, new FeedbackArcSetNonProgressCompositeWorkerContext(workerContext));
                    remainingCyclicNodes = nextCycleAdapter.getCyclicNodes();

                    if (remainingCyclicNodes.isEmpty())
                    {
                        nextSimpleCycle = null;
                    }
                    else
                    {
                        nextSimpleCycles = FeedbackArcSetSimpleCyclesDetector.getMinimalSimpleCycles(workerContext, remainingCyclicNodes);

                        nextSimpleCycles = sort(nextSimpleCycles);
                        // The detector may still return no cycle, which also ends the loop.
                        nextSimpleCycle = nextSimpleCycles.isEmpty() ? null : nextSimpleCycles.get(0);
                    }
                }
                else
                {
                    // Re-sorting is needed because weights of the surviving cycles changed in this
                    // round; the list is known to be non-empty on this branch.
                    nextSimpleCycles = sort(nextSimpleCycles);
                    nextSimpleCycle = nextSimpleCycles.get(0);
                }
            }
            else
            {
                nextSimpleCycle = null;
            }
        }

        // Reversing puts the edges cut last at the front; the following sort is stable, so edges
        // with equal underlying weight keep this reversed cut order.
        Collections.reverse(removedEdges);

        // Sorts by the weight of the underlying graph edge rather than the reduced working weight,
        // heaviest first, so phase two tries to restore the most expensive edges first. Example:
        // cut order X(2), Y(7), Z(2) becomes Z, Y, X after reversing and Y, Z, X after sorting.
        final List<Edge> sortedRemovedEdges = removedEdges.stream().sorted(Comparator.comparingInt(Edge::getWeightOfUnderlyingEdge).reversed()).//
                collect(Collectors.toList());

        return sortedRemovedEdges;
    }

    /**
     * Fills the per-edge statistics of info by replaying the removal of the given edges, in list
     * order, on the mirror graph. In compute the list holds only the feedback arc set edges, and
     * all of them are detached at that point. On cancellation the method returns before storing
     * anything in info, and edges re-attached by then stay attached.
     */
    private static void calculateAdditionalInformation(Set<FeedbackArcSetNode> cyclicNodes, List<Edge> removedEdges, FeedbackArcSetInfo info,
            IWorkerContext workerContext)
    {
        assert cyclicNodes != null && !cyclicNodes.isEmpty() : "Parameter 'cyclicNodes' of method 'calculateAdditionalInformation' must not be empty";
        assert removedEdges != null : "Parameter 'removedEdges' of method 'calculateAdditionalInformation' must not be null";
        assert info != null : "Parameter 'info' of method 'calculateAdditionalInformation' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'calculateAdditionalInformation' must not be null";

        Map<IEdge, Integer> removedEdgeToCyclicity = new THashMap<>(removedEdges.size());
        Map<IEdge, Integer> removedEdgeToCyclicNodes = new THashMap<>(removedEdges.size());
        Map<IEdge, Integer> removedEdgeToSumOfWeight = new THashMap<>(removedEdges.size());
        Set<IEdge> overdefinedEdges = new LinkedHashSet<>();

        workerContext.working("Calculating cyclicity, cylic node reduction and over-definition", true);
        // Two work items per edge: one for the re-attaching loop and one for the removal loop
        // below.
        workerContext.beginBlockOfWork(removedEdges.size() * 2);

        for (Edge nextOutgoingEdge : removedEdges)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            // Re-attaching every edge first restores the graph with all its cycles, so each later
            // removal is measured from that full starting state.
            nextOutgoingEdge.getFrom().addOutgoingEdge(nextOutgoingEdge);
            workerContext.workItemCompleted();
        }

        int sumOfParserDependencies = 0;
        boolean isCycleAlreadyBroken = false;
        // Removes the edges again one at a time in list order, recording per underlying edge the
        // running sum of underlying weights plus the cyclicity and cyclic-node count left after
        // that removal. Example: weights 4, 2, 1 give running sums 4, 6 and 7.
        for (Edge nextOutgoingEdge : removedEdges)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            final int weightOfCurrentEdge = nextOutgoingEdge.getWeightOfUnderlyingEdge();
            sumOfParserDependencies += weightOfCurrentEdge;

            removedEdgeToSumOfWeight.put(nextOutgoingEdge.getUnderlyingEdge(), sumOfParserDependencies);

            nextOutgoingEdge.getFrom().removeOutgoingEdge(nextOutgoingEdge);

            // Each edge triggers a fresh cycle analysis over all initial nodes, so this pass costs
            // one full analysis per feedback arc set edge.
            final FeedbackArcSetCycleAdapter<FeedbackArcSetNode> nextCycleAdapter = new FeedbackArcSetCycleAdapter<>(cyclicNodes);
            CycleAnalyzer.compute(nextCycleAdapter, new FeedbackArcSetNonProgressCompositeWorkerContext(workerContext));
            final int nextCyclicity = nextCycleAdapter.getCyclicity();

            removedEdgeToCyclicity.put(nextOutgoingEdge.getUnderlyingEdge(), nextCyclicity);
            removedEdgeToCyclicNodes.put(nextOutgoingEdge.getUnderlyingEdge(), nextCycleAdapter.getNumberOfCyclicNodes());

            // An edge removed after the cyclicity has already reached zero is recorded as
            // over-defined; the edge whose own removal brought the cyclicity to zero is not,
            // because the flag is updated only after this check.
            if (isCycleAlreadyBroken)
            {
                overdefinedEdges.add(nextOutgoingEdge.getUnderlyingEdge());
            }
            isCycleAlreadyBroken = isCycleAlreadyBroken || nextCyclicity == 0;
            workerContext.workItemCompleted();
        }
        workerContext.endStep();

        // These setters run only without cancellation; by then every edge of the list is detached
        // again, as it was on entry.
        info.setCyclicityPerEdge(removedEdgeToCyclicity);
        info.setCyclicNodesPerEdge(removedEdgeToCyclicNodes);
        info.setSumOfWeightPerEdge(removedEdgeToSumOfWeight);
        info.setOverdefinedEdges(overdefinedEdges);
    }

    /**
     * Builds the mirror graph for the given cyclic nodes, applies the adapter's hint to each edge,
     * and writes into the collectors: every mirror node, the underlying edges hinted
     * keep-if-possible, and the mirror edges cut up front because of a REMOVE hint. It also stores
     * the number and summed original weight of the mirrored edges in info. Cancellation is checked
     * only in the first two loops, and it returns before any collector or info is touched.
     */
    private static void collectData(IWorkerContext workerContext, Set<? extends INode<?>> cyclicNodes, IFeedbackArcSetAdapter adapter, FeedbackArcSetInfo info,
            Set<FeedbackArcSetNode> feedbackArcSetNodesCollector, Set<IEdge> edgesToKeepCollector, List<Edge> removedEdgesCollector)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'collectData' must not be null";
        assert cyclicNodes != null && cyclicNodes.size() >= 2 : "Parameter 'cyclicNodes' of method 'collectData' must contain at least 2 nodes";
        assert adapter != null : "Parameter 'adapter' of method 'collectData' must not be null";
        assert info != null : "Parameter 'info' of method 'collectData' must not be null";
        assert feedbackArcSetNodesCollector != null : "Parameter 'feedbackArcSetNodesCollector' of method 'collectData' must not be null";
        assert edgesToKeepCollector != null : "Parameter 'edgesToKeepCollector' of method 'collectData' must not be null";
        assert removedEdgesCollector != null : "Parameter 'removedEdges' of method 'collectData' must not be null";

        // One mirror node per cyclic node; the map resolves edge targets to their mirror nodes.
        final Map<INode<?>, FeedbackArcSetNode> nodeToFasNode = new THashMap<>(cyclicNodes.size());

        for (final INode<?> nextNode : cyclicNodes)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            nodeToFasNode.put(nextNode, new FeedbackArcSetNode(nextNode));
        }

        final List<Edge> edgesToRemove = new ArrayList<>();
        final List<Edge> edgesToKeep = new ArrayList<>();
        int totalEdges = 0;
        int totalWeight = 0;
        int maxWeight = 0;

        for (final Entry<INode<?>, FeedbackArcSetNode> nextEntry : nodeToFasNode.entrySet())
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            final INode<?> nextFromNode = nextEntry.getKey();
            final FeedbackArcSetNode nextFromFeedbackArcSetNode = nextEntry.getValue();

            for (final IEdge nextOutgoingEdge : nextFromNode.getOutgoingEdges())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                final INode<?> nextToNode = nextOutgoingEdge.getTo();

                if (nextFromNode == nextToNode)
                {
                    /*
                     * Ignore self-references.
                     */
                    continue;
                }

                // Edges that leave the cyclic set cannot lie on a cycle inside it, so they are
                // neither mirrored nor counted.
                if (cyclicNodes.contains(nextToNode))
                {
                    final FeedbackArcSetNode nextToFASNode = nodeToFasNode.get(nextToNode);
                    assert nextToFASNode != null : "'nextToFASNode' of method 'createStartData' must not be null";

                    final int nextWeight = nextOutgoingEdge.getWeight();
                    int nextWeightToSet = nextWeight;

                    // The first switch only decides the working weight and the second decides
                    // where the created edge is recorded; the edge must exist before it can be
                    // listed, and kept edges can only be raised once the maximum over all edges is
                    // known.
                    final EdgeHint nextHint = adapter.getHint(nextOutgoingEdge);

                    //$CASES-OMITTED$
                    switch (nextHint)
                    {
                    case KEEP_IF_POSSIBLE:
                    case NONE:
                        break;
                    case REMOVE:
                        // The marker weight -1 identifies hint-removed edges later: the re-adding
                        // pass puts them straight into the feedback arc set, and the maximum below
                        // ignores them because it starts at 0.
                        nextWeightToSet = -1;
                        break;
                    default:
                        assert false : "Unhandled hint: " + nextHint;
                    }

                    // Tracks the largest working weight over all mirrored edges, including the
                    // original weights of kept edges; REMOVE edges are excluded by their -1.
                    maxWeight = Math.max(nextWeightToSet, maxWeight);
                    final Edge added = nextFromFeedbackArcSetNode.addOutgoingEdge(nextToFASNode, nextOutgoingEdge, nextWeightToSet);

                    //$CASES-OMITTED$
                    switch (nextHint)
                    {
                    case KEEP_IF_POSSIBLE:
                        edgesToKeep.add(added);
                        break;
                    case REMOVE:
                        edgesToRemove.add(added);
                        break;
                    case NONE:
                        break;
                    default:
                        assert false : "Unhandled hint: " + nextHint;
                    }

                    // Counts and original weights include edges of every hint, REMOVE edges too.
                    totalEdges++;
                    totalWeight += nextWeight;
                }
            }
        }

        if (!edgesToKeep.isEmpty())
        {
            // Kept edges start heavier than any other mirrored edge, so in a cycle that also holds
            // an edge without this hint, the first minimum comes from that other edge. Example: if
            // the largest weight is 7, every kept edge starts at 8.
            final int setWeightForEdgesToKeep = maxWeight + 1;
            for (final Edge nextEdgeToKeep : edgesToKeep)
            {
                nextEdgeToKeep.setWeight(setWeightForEdgesToKeep);
            }
        }

        info.setOutgoingEdgesOfCyclicNodes(totalEdges);
        info.setWeightOfOutgoingEdgesOfCyclicNodes(totalWeight);

        // Hint-removed edges are detached before weight reduction, so phase one never sees them,
        // and they are passed to the re-adding pass through the collector.
        if (!edgesToRemove.isEmpty())
        {
            LOGGER.debug("Explicitly remove " + edgesToRemove.size() + " edge(s)");

            for (final Edge nextOutgoingEdge : edgesToRemove)
            {
                assert nextOutgoingEdge.getWeight() == -1 : "Unexpected weight: " + nextOutgoingEdge.getFrom().getName() + " -> " + nextOutgoingEdge.getTo().getName()
                        + " [weight: " + nextOutgoingEdge.getWeight() + "]";

                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Explicitly remove edge: " + nextOutgoingEdge.getFrom().getName() + " -> " + nextOutgoingEdge.getTo().getName() + " [weight: "
                            + nextOutgoingEdge.getWeightOfUnderlyingEdge() + "]");
                }
                nextOutgoingEdge.getFrom().removeOutgoingEdge(nextOutgoingEdge);
                removedEdgesCollector.add(nextOutgoingEdge);
            }
        }

        if (!edgesToKeep.isEmpty())
        {
            LOGGER.debug(edgesToKeep.size() + " edge(s) should be kept if possible");

            for (final Edge nextOutgoingEdge : edgesToKeep)
            {
                LOGGER.debug("Keep edge if possible: " + nextOutgoingEdge.getFrom().getName() + " -> " + nextOutgoingEdge.getTo().getName() + " [weight: "
                        + nextOutgoingEdge.getWeightOfUnderlyingEdge() + "]");

                // The underlying edge is collected, because the later comparison with the feedback
                // arc set works on IEdge objects.
                edgesToKeepCollector.add(nextOutgoingEdge.getUnderlyingEdge());
            }
        }

        feedbackArcSetNodesCollector.addAll(nodeToFasNode.values());
    }

    /**
     * Adapter-driven entry point: finds the cyclic nodes among the adapter's nodes, computes the
     * feedback arc set while honouring edge hints, and reports to the adapter the set, the
     * keep-hinted edges that still had to be cut, and a filled FeedbackArcSetInfo. Nothing is
     * reported when no node is cyclic or the work is canceled.
     */
    public static void compute(IWorkerContext workerContext, IFeedbackArcSetAdapter adapter)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'compute' must not be null";
        assert adapter != null : "Parameter 'adapter' of method 'compute' must not be null";

        if (adapter.calculateAdditionalInformation())
        {
            // The first argument equals the number of endStep calls on the full path, five with
            // the additional information step and four without; the remaining values add up to 100
            // in both calls.
            workerContext.setNumberOfSteps(5, 3, 2, 10, 65, 20);
        }
        else
        {
            workerContext.setNumberOfSteps(4, 3, 2, 10, 85);
        }

        workerContext.working("Collect cyclic nodes", true);
        final Collection<? extends INode<?>> inputNodes = adapter.getNodes();
        assert inputNodes != null && !inputNodes.isEmpty() : "'inputNodes' of method 'FeedbackArcSetComputer' must not be empty";

        LOGGER.debug("Collect initial cyclic nodes from " + inputNodes.size() + " input nodes");
        // A first cycle analysis on the original graph narrows the input to nodes on cycles; its
        // cyclicity and node count become the starting figures of info.
        final FeedbackArcSetCycleAdapter<?> initialCycleAdapter = new FeedbackArcSetCycleAdapter<>(inputNodes);
        CycleAnalyzer.compute(initialCycleAdapter, new FeedbackArcSetNonProgressCompositeWorkerContext(workerContext));
        final Set<? extends INode<?>> cyclicInputNodes = initialCycleAdapter.getCyclicNodes();
        workerContext.endStep();

        if (cyclicInputNodes.isEmpty())
        {
            LOGGER.debug("Skipping FAS computation - no cyclic nodes in input nodes found");
            return;
        }

        if (workerContext.hasBeenCanceled())
        {
            return;
        }
        final FeedbackArcSetInfo info = new FeedbackArcSetInfo();
        info.setCyclicity(initialCycleAdapter.getCyclicity());
        info.setCyclicNodes(cyclicInputNodes.size());

        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // With more than 300 cyclic nodes, FASComputer takes over with the same adapter and info,
        // and none of the steps below run.
        if (cyclicInputNodes.size() > FAS_THRESHOLD)
        {
            FASComputer.compute(workerContext, adapter, info, cyclicInputNodes);
            return;
        }

        workerContext.working("Compute feedback arc set", true);
        LOGGER.debug("Compute FAS for " + cyclicInputNodes.size() + " cyclic nodes");

        final List<Edge> removedEdges = new ArrayList<>();
        final Set<IEdge> edgesToKeep = new LinkedHashSet<>();
        final Set<FeedbackArcSetNode> initialCyclicFeedbackArcSetNodes = new THashSet<>();
        collectData(workerContext, cyclicInputNodes, adapter, info, initialCyclicFeedbackArcSetNodes, edgesToKeep, removedEdges);
        // Each cyclic input node gets exactly one mirror node; the original graph is only read.
        assert initialCyclicFeedbackArcSetNodes.size() == cyclicInputNodes.size() : "Not all FAS nodes are cyclic";
        workerContext.endStep();

        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        final Set<FeedbackArcSetNode> cyclicFeedbackArcSetNodes;
        final boolean edgesHaveBeenManuallyRemoved;
        // Cutting hint-removed edges may already have broken some cycles, so the cyclic set is
        // recomputed before weight reduction; without such edges the mirror set stays as built.
        if (!removedEdges.isEmpty())
        {
            final FeedbackArcSetCycleAdapter<FeedbackArcSetNode> fasNodeCycleAdapter = new FeedbackArcSetCycleAdapter<>(initialCyclicFeedbackArcSetNodes);
            CycleAnalyzer.compute(fasNodeCycleAdapter, new FeedbackArcSetNonProgressCompositeWorkerContext(workerContext));
            cyclicFeedbackArcSetNodes = fasNodeCycleAdapter.getCyclicNodes();
            edgesHaveBeenManuallyRemoved = true;
        }
        else
        {
            cyclicFeedbackArcSetNodes = initialCyclicFeedbackArcSetNodes;
            edgesHaveBeenManuallyRemoved = false;
        }

        if (!cyclicFeedbackArcSetNodes.isEmpty())
        {
            LOGGER.debug("Weight reduction (phase 1 of FAS Algorithm)");
            // Edges cut in phase one are appended after the hint-removed ones, so the re-adding
            // pass handles the hint-removed edges first.
            removedEdges.addAll(reduceWeight(workerContext, cyclicFeedbackArcSetNodes));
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
        LOGGER.debug("Re-adding " + removedEdges.size() + " removed edges without re-introducing cycles (phase 2 of FAS Algorithm) ");
        workerContext.beginBlockOfWork(removedEdges.size());
        // The detector is given all initial mirror nodes rather than the possibly smaller cyclic
        // set used in phase one.
        final FeedbackArcSetCycleDetector cycleDetector = new FeedbackArcSetCycleDetector(initialCyclicFeedbackArcSetNodes, workerContext);
        int totalWeightOfEdgesToBeRemoved = 0;
        final Set<IEdge> feedbackArcSet = new LinkedHashSet<>();

        // Each edge either becomes part of the feedback arc set or, if it can be restored without
        // a cycle, stays attached and is dropped from removedEdges. Afterwards the list holds
        // exactly the feedback arc set edges in processing order, which is the order
        // calculateAdditionalInformation replays.
        for (final Iterator<Edge> removedEdgesIterator = removedEdges.iterator(); removedEdgesIterator.hasNext();)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            final Edge nextOutgoingEdge = removedEdgesIterator.next();

            // Hint-removed edges enter the set unconditionally and are never re-attached; their
            // total uses the original weight of the underlying edge.
            if (nextOutgoingEdge.getWeight() == -1)
            {
                final IEdge nextUnderlyingEdge = nextOutgoingEdge.getUnderlyingEdge();
                feedbackArcSet.add(nextUnderlyingEdge);
                totalWeightOfEdgesToBeRemoved += nextUnderlyingEdge.getWeight();
            }
            else
            {
                nextOutgoingEdge.getFrom().addOutgoingEdge(nextOutgoingEdge);

                // An edge whose return brings back a cycle is detached again and joins the
                // feedback arc set; the check runs after every single edge, so edges restored
                // earlier affect later decisions.
                if (cycleDetector.hasCycles())
                {
                    nextOutgoingEdge.getFrom().removeOutgoingEdge(nextOutgoingEdge);
                    final IEdge nextUnderlyingEdge = nextOutgoingEdge.getUnderlyingEdge();
                    feedbackArcSet.add(nextUnderlyingEdge);
                    totalWeightOfEdgesToBeRemoved += nextUnderlyingEdge.getWeight();
                }
                else
                {
                    removedEdgesIterator.remove();
                }
            }
            workerContext.workItemCompleted();
        }

        workerContext.endStep();

        // Both figures cover only the final set and use original underlying weights, not reduced
        // working weights.
        info.setWeightOfOutgoingEdgesToBeRemoved(totalWeightOfEdgesToBeRemoved);
        info.setOutgoingEdgesToBeRemoved(feedbackArcSet.size());

        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        if (adapter.calculateAdditionalInformation())
        {
            calculateAdditionalInformation(initialCyclicFeedbackArcSetNodes, removedEdges, info, workerContext);
        }

        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // Collects the keep-hinted edges that still ended up in the feedback arc set, in the set's
        // iteration order.
        final LinkedHashSet<IEdge> notKeptEdges = new LinkedHashSet<>(feedbackArcSet.stream().filter(e -> edgesToKeep.contains(e)).collect(Collectors.toList()));

        adapter.feedbackArcSet(info, feedbackArcSet, notKeptEdges);

        if (LOGGER.isDebugEnabled() && !notKeptEdges.isEmpty())
        {
            LOGGER.debug(notKeptEdges.size() + " edge(s) could not be kept");
        }
        LOGGER.debug("Compute FAS for " + cyclicInputNodes.size() + " cyclic nodes - done: " + info);

        // Trace-only cross-check, skipped when hint-removed edges exist: the hint-free overload
        // runs on the original cyclic nodes with its own mirror graph, and every edge of its
        // result that is missing from the adapter-driven set is logged as an error. Only this
        // direction is checked; extra edges in the adapter-driven set are not reported.
        if (LOGGER.isTraceEnabled() && !edgesHaveBeenManuallyRemoved)
        {
            final Set<IEdge> fas = compute(DefaultWorkerContext.INSTANCE, cyclicInputNodes);

            int totalFASWeight = 0;

            for (final IEdge nextEdge : fas)
            {
                totalFASWeight += nextEdge.getWeight();
            }

            LOGGER.trace("FAS/FeedbackArcSet: " + fas.size() + " [" + totalFASWeight + "] / " + feedbackArcSet.size() + " [" + totalWeightOfEdgesToBeRemoved + "]");

            for (final IEdge nextEdge : feedbackArcSet)
            {
                fas.remove(nextEdge);
            }

            if (!fas.isEmpty())
            {
                LOGGER.error("Different FAS results: ");

                for (final IEdge nextEdge : fas)
                {
                    LOGGER.error("" + nextEdge);
                }
                assert false : "Different FAS results";
                return;
            }
        }
    }

    /**
     * Hint-free entry point that returns the feedback arc set as underlying edges for nodes the
     * caller states are all on cycles. It builds its own mirror graph, so the given nodes and
     * edges are only read. It returns an empty set on cancellation and delegates to FASComputer
     * above the threshold.
     */
    public final static Set<IEdge> compute(IWorkerContext workerContext, Set<? extends INode<?>> cyclicNodes)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'compute' must not be null";
        assert cyclicNodes != null && cyclicNodes.size() >= 2 : "Parameter 'cyclicNodes' of method 'compute' must contain at least 2 nodes";

        if (cyclicNodes.size() > FAS_THRESHOLD)
        {
            return FASComputer.compute(workerContext, cyclicNodes);
        }

        final Map<INode<?>, FeedbackArcSetNode> nodeToFasNode = new THashMap<>(cyclicNodes.size());

        for (final INode<?> nextNode : cyclicNodes)
        {
            if (workerContext.hasBeenCanceled())
            {
                return Collections.emptySet();
            }
            nodeToFasNode.put(nextNode, new FeedbackArcSetNode(nextNode));
        }

        for (final Entry<INode<?>, FeedbackArcSetNode> nextEntry : nodeToFasNode.entrySet())
        {
            if (workerContext.hasBeenCanceled())
            {
                return Collections.emptySet();
            }

            final INode<?> nextFromNode = nextEntry.getKey();
            final FeedbackArcSetNode nextFromFeedbackArcSetNode = nextEntry.getValue();

            for (final IEdge nextOutgoingEdge : nextFromNode.getOutgoingEdges())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return Collections.emptySet();
                }

                final INode<?> nextToNode = nextOutgoingEdge.getTo();

                if (nextFromNode == nextToNode)
                {
                    /*
                     * Ignore self-references.
                     */
                    continue;
                }

                if (cyclicNodes.contains(nextToNode))
                {
                    final FeedbackArcSetNode nextToFeedbackArcSetNode = nodeToFasNode.get(nextToNode);
                    assert nextToFeedbackArcSetNode != null : "'nextToFeedbackArcSetNode' of method 'compute' must not be null";

                    final int nextWeight = nextOutgoingEdge.getWeight();
                    final int nextWeightToSet = nextWeight;

                    // Every edge between cyclic nodes keeps its original weight, so no -1 marker
                    // can occur, as the loop below asserts.
                    nextFromFeedbackArcSetNode.addOutgoingEdge(nextToFeedbackArcSetNode, nextOutgoingEdge, nextWeightToSet);
                }
            }

        }

        if (workerContext.hasBeenCanceled())
        {
            return Collections.emptySet();
        }

        // Cycle analysis on the mirror graph; since nothing has been cut yet, every mirror node is
        // expected to be cyclic.
        final FeedbackArcSetCycleAdapter<FeedbackArcSetNode> fasNodeCycleAdapter = new FeedbackArcSetCycleAdapter<>(nodeToFasNode.values());
        CycleAnalyzer.compute(fasNodeCycleAdapter, new FeedbackArcSetNonProgressCompositeWorkerContext(workerContext));

        final Set<FeedbackArcSetNode> cyclicFeedbackArcSetNodes = fasNodeCycleAdapter.getCyclicNodes();
        assert cyclicFeedbackArcSetNodes.size() == cyclicNodes.size() : "Not all nodes are cyclic";

        // Unlike the adapter path, there are no hint-removed edges, so the re-adding list holds
        // only phase-one cuts.
        final List<Edge> removedEdges = reduceWeight(workerContext, cyclicFeedbackArcSetNodes);

        if (workerContext.hasBeenCanceled())
        {
            return Collections.emptySet();
        }

        final FeedbackArcSetCycleDetector cycleDetector = new FeedbackArcSetCycleDetector(cyclicFeedbackArcSetNodes, workerContext);
        final Set<IEdge> feedbackArcSet = new LinkedHashSet<>();

        // Same re-adding pass as in the adapter overload: an edge that closes a cycle is detached
        // again and its underlying edge enters the result; otherwise it stays attached.
        for (final Iterator<Edge> removedEdgesIterator = removedEdges.iterator(); removedEdgesIterator.hasNext();)
        {
            if (workerContext.hasBeenCanceled())
            {
                return Collections.emptySet();
            }

            final Edge nextOutgoingEdge = removedEdgesIterator.next();

            assert nextOutgoingEdge.getWeight() != -1 : "Unexpected manually removed edge: " + nextOutgoingEdge;

            nextOutgoingEdge.getFrom().addOutgoingEdge(nextOutgoingEdge);

            if (cycleDetector.hasCycles())
            {
                nextOutgoingEdge.getFrom().removeOutgoingEdge(nextOutgoingEdge);
                feedbackArcSet.add(nextOutgoingEdge.getUnderlyingEdge());
            }
            else
            {
                removedEdgesIterator.remove();
            }
        }

        return feedbackArcSet;
    }
}
