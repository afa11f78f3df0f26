/*
 * Ranks nodes with a damped random-walk score that flows along edges, repeating rounds until the
 * score settles, then hands each node's score times 100 to the adapter. Each round builds a fresh
 * map from the previous round's values, so updates within a round never see each other. Self-loops
 * are ignored both when counting outgoing links and when summing incoming shares. On cancellation
 * the method returns at once and reports no rank at all.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.map.hash.THashMap;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Determine the rank of the nodes.
 */
public final class NodeRank
{
    private static final double EPS = 0.0001;
    private static final double DAMPING = 0.85;

    public void compute(INodeRankAdapter adapter, IWorkerContext workerContext)
    {
        assert adapter != null : "Parameter 'adapter' of method 'compute' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'compute' must not be null";

        //step 1: initialize rank for each node
        Collection<? extends INode<?>> nodes = adapter.getNodes();
        Map<INode<?>, Double> rankTable = new THashMap<>();
        Map<INode<?>, Long> outgoingLinks = new THashMap<>();
        Double initialRank = 1d / nodes.size();
        nodes.forEach(n -> rankTable.put(n, initialRank));
        // Counts edges, not distinct targets, so parallel edges each carry a separate share of the
        // source's rank.
        nodes.forEach(n -> outgoingLinks.put(n, n.getOutgoingEdges().stream().filter(e -> e.getTo() != n).count()));

        // Sinks have no outgoing edge except self-loops; their rank has nowhere to flow, so it is
        // spread evenly over all nodes in each round.
        List<INode<?>> sinks = outgoingLinks.entrySet().stream()
                .filter(p -> p.getValue().longValue() == 0) // Get sinks
                .map(p -> p.getKey())
                .collect(Collectors.toList());

        // step 2: compute the rank for each node
        double dampingConstant = (1 - DAMPING) / nodes.size();
        Map<INode<?>, Double> rank = rankTable;
        while (!workerContext.hasBeenCanceled())
        {
            Map<INode<?>, Double> nextRank = new THashMap<>();
            Map<INode<?>, Double> previousRank = rank;
            // Example with a single edge A to B: starting at 0.5 each, sink B adds 0.85 * 0.5 / 2
            // = 0.2125 to every node and the base term is 0.15 / 2 = 0.075, so A gets 0.2875 and B
            // gets 0.2875 + 0.85 * 0.5 = 0.7125, keeping the total at 1.
            final double cumulatedSinkRankContribution = DAMPING * sinks.stream().mapToDouble(n -> previousRank.get(n)).sum() / nodes.size();
            double maxDelta = 0.0;
            for (INode<?> node : nodes)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                double newRank = dampingConstant + cumulatedSinkRankContribution;
                for (INode.IEdge edge : node.getIncomingEdges())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    INode<?> from = edge.getFrom();
                    if (from != node) // no self-loops
                    {
                        // from has at least this edge to another node, so its link count is at
                        // least one whenever the edge also appears among from's outgoing edges.
                        newRank += DAMPING * rank.get(from) / outgoingLinks.get(from).longValue();
                    }
                }

                nextRank.put(node, newRank);
                double delta = Math.abs(rank.get(node) - newRank);
                maxDelta = Math.max(delta, maxDelta);
            }
            rank = nextRank;

            // Rounds repeat until no node's rank moved by more than EPS.
            if (maxDelta > EPS)
            {
                continue;
            }

            //step 3: converged, report the scaled ranks
            for (INode<?> node : nodes)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                adapter.setRank(node, 100 * rank.get(node));
            }

            return;
        }
    }
}
